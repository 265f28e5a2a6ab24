/*
 * Holds a named list of cache entries, each a CachedFile with media metadata, and can report
 * whether any entry has an image MIME type.
 */
package app.cache.model;

import java.util.ArrayList;
import java.util.List;

public class CacheIndex {


    public List<Entry> entries = new ArrayList<>();

    public String name;

    public CacheIndex() {

    }

    public CacheIndex(String name) {
        this.name = name;
    }

    /**
     * true when no entry has an "image" content type, also when there are no entries
     */
    public boolean containsNoImage() {
        boolean allNoImage = true;
        for (Entry entry : entries) {
            // The scan stops at the first entry whose type contains "image", so [video/mp4,
            // image/png] returns false after two checks. Matching is case-sensitive, so
            // "IMAGE/PNG" does not count.
            if (!entry.mimeType.contains("image")) {
                allNoImage = true;
                continue;
            }
            allNoImage = false;
            break;
        }
        return allNoImage;
    }


    public static class Entry extends CachedFile {


        public String mimeType;

        public long size;

        public String path;

        public String name;

        public String bucketName;

        public int dateAdded;

        public String thumbnailPath;


    }

}
