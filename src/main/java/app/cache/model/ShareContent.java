/*
 * Plain mutable holder for share data; text starts as an empty string, and the other fields start
 * null.
 */
package app.cache.model;

public class ShareContent {

    public String title;

    public String summary;

    public String text = "";

    public String imageUrl;

    public String targetUrl;

    public String tag;
}
