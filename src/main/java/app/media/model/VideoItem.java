/*
 * Holds a video: MediaBase's URL and MIME type, plus a title, header JSON text, page URL, page
 * icon and a list of LivePlayUrl entries. Every stored argument is checked for null. The list is
 * kept by reference, and getPlayUrlList returns that same ArrayList, so changes made through the
 * list show in the item.
 */
package app.media.model;

import com.jalsaria.app.live.LivePlayUrl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class VideoItem extends MediaBase {
    public final String title;
    public final String headerJson;
    public final String pageUrl;
    public final String pageIcon;
    public final ArrayList<LivePlayUrl> playUrlList;

    /**
     * Each mask bit marks an omitted argument. Bit 4 gives "video/mp4", bits 8, 16 and 32 give
     * empty strings for the header JSON, page URL and page icon, and bit 128 gives a new empty
     * list. For example, mask 132 (4|128) keeps the given header and page data but uses
     * "video/mp4" and a fresh list. URL and title have no default bit.
     */
    public /* synthetic */ VideoItem(String url, String title, String mimeType, String headerJson, String pageUrl, String pageIcon, long unused, ArrayList playUrlList, int mask, DefaultConstructorMarker marker) {
        this(url, title, (mask & 4) != 0 ? "video/mp4" : mimeType, (mask & 8) != 0 ? "" : headerJson, (mask & 16) != 0 ? "" : pageUrl, (mask & 32) != 0 ? "" : pageIcon, unused, (mask & 128) != 0 ? new ArrayList() : playUrlList);
    }

    public VideoItem(String url, String title, String mimeType, String headerJson, String pageUrl, String pageIcon, long unused, ArrayList<LivePlayUrl> playUrlList) {
        super(url, mimeType, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(headerJson, "headerJson");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        Intrinsics.checkNotNullParameter(pageIcon, "pageIcon");
        Intrinsics.checkNotNullParameter(playUrlList, "playUrlList");
        this.title = title;
        this.headerJson = headerJson;
        this.pageUrl = pageUrl;
        this.pageIcon = pageIcon;
        this.playUrlList = playUrlList;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getHeaderJson() {
        return this.headerJson;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }

    public final String getPageIcon() {
        return this.pageIcon;
    }

    public final ArrayList<LivePlayUrl> getPlayUrlList() {
        return this.playUrlList;
    }
}
