/*
 * An immutable engine record; id is what SearchSourceManager stores as the choice and matches
 * against later.
 */
package app.tv.core.feature.browser.engine;

/**
 * A search engine of the address bar: url is its search page with %s where the word goes.
 */
public class SearchEngine {
    /**
     * Compared with equals, so ids are case-sensitive.
     */
    public final String id;
    public final String name;
    public final String iconUrl;
    public final String url;

    public SearchEngine(String id, String name, String iconUrl, String url) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
