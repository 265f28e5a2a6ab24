/*
 * Holds a video link with its owning item id, a title, a selection flag, a creation time, a sort
 * key, an integer state and an md5 string, all editable through setters. Strings start as "" so
 * they stay non-null. The five-argument constructor normalises lappId, stores the url and title
 * untrimmed, and computes md5 from the trimmed url only when isValid holds. Later setUrl or
 * setTitle calls leave md5 unchanged.
 */
package app.lapp.model;

import android.text.TextUtils;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VideoItem {
    public int state;
    public long sortKey;
    public String md5;
    public boolean selected;
    public long createdTime;
    public String lappId;
    public String title;
    public String url;

    public VideoItem() {
        this.md5 = "";
        this.lappId = "";
        this.title = "";
        this.url = "";
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    public final void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public final long getSortKey() {
        return this.sortKey;
    }

    public final void setMd5(String md5) {
        Intrinsics.checkNotNullParameter(md5, "<set-?>");
        this.md5 = md5;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * TextUtils.isEmpty is true for null or length 0, so this needs both url and title to be
     * non-empty. Whitespace counts: a url of "  " passes.
     */
    public final boolean isValid() {
        if (!TextUtils.isEmpty(this.url)) {
            return !TextUtils.isEmpty(this.title);
        }
        return false;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final long getCreatedTime() {
        return this.createdTime;
    }

    public final void setLappId(String lappId) {
        Intrinsics.checkNotNullParameter(lappId, "<set-?>");
        this.lappId = lappId;
    }

    public final String getLappId() {
        return this.lappId;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * lappId has no null check; null or "" both become "". videoUrl and videoTitle must be
     * non-null.
     */
    public VideoItem(String lappId, String videoUrl, String videoTitle, boolean selected, long createdTime) {
        this();
        Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        Intrinsics.checkNotNullParameter(videoTitle, "videoTitle");
        this.sortKey = 0;
        this.createdTime = createdTime;
        String id = "";
        if (!TextUtils.isEmpty(lappId)) {
            id = lappId;
        }
        this.lappId = id;
        this.title = videoTitle;
        this.selected = selected;
        this.url = videoUrl;
        // md5 stays empty unless both url and title are set
        String md5 = "";
        if (isValid()) {
            // Only the md5 input is trimmed; url keeps its spaces. For a videoUrl of " v1 ", url
            // is " v1 " and md5 is string2md5("v1"). A url of only spaces passes isValid and
            // yields string2md5("").
            md5 = Miscellaneous.string2md5(StringsKt.trim((CharSequence) videoUrl).toString());
            Intrinsics.checkExpressionValueIsNotNull((Object) md5, "Miscellaneous.string2md5(videoUrl.trim())");
        }
        this.md5 = md5;
    }
}
