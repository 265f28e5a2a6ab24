/*
 * Holds a titled url with a sort key and an md5 string, all mutable through setters. The
 * two-argument constructor derives md5 from the url, but setUrl leaves md5 as it was.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class UrlItem {
    public long sortKey;

    /**
     * Starts every string as "" so getters never return null; sortKey keeps its default 0.
     */
    public UrlItem() {
        this.title = "";
        this.url = "";
        this.md5 = "";
    }

    public final void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public final long getSortKey() {
        return this.sortKey;
    }

    public String title;

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public String url;

    /**
     * md5 is not refreshed here; callers changing the url must call setMd5 as well if they rely on
     * it.
     */
    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public String md5;

    public final void setMd5(String md5) {
        Intrinsics.checkNotNullParameter(md5, "<set-?>");
        this.md5 = md5;
    }

    public final String getMd5() {
        return this.md5;
    }

    public UrlItem(String title, String url) {
        this();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        this.sortKey = 0;
        this.title = title;
        this.url = url;
        // checkExpressionValueIsNotNull throws if string2md5 returns null, so md5 never ends up
        // null.
        String md5 = Miscellaneous.string2md5(url);
        Intrinsics.checkExpressionValueIsNotNull((Object) md5, "Miscellaneous.string2md5(url)");
        this.md5 = md5;
    }
}
