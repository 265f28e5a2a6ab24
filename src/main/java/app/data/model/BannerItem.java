/*
 * Holds one scraped item as immutable fields, readable either directly or through the getters.
 * Nothing is checked, so each field holds whatever the caller passed, null included.
 */
package app.data.model;

/**
 * One scraped light-app item (a banner, a cell of a video row, a search result): the page it links
 * to, its title and picture, a mark (score or tag) and a sub title.
 */
public class BannerItem {
    public final String url;
    public final String title;
    public final String imageUrl;
    public final String mark;
    public final String subTitle;

    public BannerItem(String url, String title, String imageUrl, String mark, String subTitle) {
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.mark = mark;
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMark() {
        return mark;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
