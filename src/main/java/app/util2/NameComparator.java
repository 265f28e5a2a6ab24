/*
 * Orders ShareContent items by the natural String order of their tag field; a null tag on either
 * side throws.
 */
package app.util2;

import java.util.Comparator;

import app.cache.model.ShareContent;

public class NameComparator implements Comparator<ShareContent> {

    @Override
    public int compare(ShareContent lhs, ShareContent rhs) {
        return lhs.tag.compareTo(rhs.tag);
    }
}
