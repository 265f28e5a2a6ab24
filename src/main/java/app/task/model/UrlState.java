/*
 * Holds the paging position for a task: the URL last loaded, the next one to load, a hasMore flag,
 * and a map from id to URLs already loaded. LappTask's recordPage overwrites the two URLs and
 * hasMore on each page and appends to the list kept under its own id.
 */
package app.task.model;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration"})
public final class UrlState {

    public String currUrl;
    public String nextUrl;

    public boolean hasMore;

    // Kept as passed in, so LappTask.reset clearing it also clears the caller's map.
    public final Map<String, ArrayList<String>> urlMap;

    public final String getCurrUrl() {

        return this.currUrl;
    }

    public final void setCurrUrl(String value) {
        this.currUrl = value;
    }

    public final void setHasMore(boolean value) {

        this.hasMore = value;
    }

    public final void setNextUrl(String value) {
        this.nextUrl = value;
    }

    public UrlState(
            boolean hasMore,
            String currUrl,
            String nextUrl,
            Map<String, ArrayList<String>> pairs
    ) {
        this.hasMore = hasMore;
        this.currUrl = currUrl;
        this.nextUrl = nextUrl;
        this.urlMap = pairs;
    }

    public final boolean isHasMore() {
        return this.hasMore;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    public final Map<String, ArrayList<String>> getUrlMap() {
        return this.urlMap;
    }
}
