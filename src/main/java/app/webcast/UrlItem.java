/*
 * Value type for one visited address: url, title, visit and typed counts, and last visit time.
 * equals and hashCode cover all five fields, and all of them can be changed after construction. An
 * item changed while used as a hash key or set member will no longer be found.
 */
package app.webcast;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class UrlItem {

    @NonNull
    public String url;

    @NonNull
    public String title;

    public int visitCount;

    public int typedCount;

    public long lastVisitTime;

    public UrlItem(
            @NonNull
            String url,
            @NonNull
            String title,
            int visitCount,
            int typedCount,
            long lastVisitTime) {
        // A null url or title makes the constructor throw at once.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        this.url = url;
        this.title = title;
        this.visitCount = visitCount;
        this.typedCount = typedCount;
        this.lastVisitTime = lastVisitTime;
    }

    @NonNull
    public final String getTitle() {
        return this.title;
    }

    public final void setLastVisitTime(long j) {
        this.lastVisitTime = j;
    }

    public final void setTitle(
            @NonNull
            String str) {
        // "<set-?>" is the parameter name shown in the failure message.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.title = str;
    }

    @NonNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(
            @NonNull
            String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.url = str;
    }

    public final int getVisitCount() {
        return this.visitCount;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UrlItem) {
                UrlItem item = (UrlItem) other;
                if (Intrinsics.areEqual(this.url, item.url) && Intrinsics.areEqual(this.title, item.title)) {
                    if (this.visitCount == item.visitCount) {
                        if (this.typedCount == item.typedCount) {
                            if (this.lastVisitTime == item.lastVisitTime) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.url;
        // Standard 31-multiplier fold over url, title, visitCount, typedCount and lastVisitTime.
        // Example: empty url and title, visitCount 1 and zeros elsewhere give ((0+1)*31+0)*31+0 =
        // 961.
        int hashCode = ((str != null ? str.hashCode() : 0) * 31);
        String title = this.title;
        int hashCode2 = (hashCode + (title != null ? title.hashCode() : 0)) * 31;
        int visitCount = this.visitCount;
        int typedCount = this.typedCount;
        return ((hashCode2 + visitCount) * 31 + typedCount) * 31 + Long.hashCode(this.lastVisitTime);
    }

    public String toString() {
        // Labels use snake_case names such as visit_count, which differ from the field names.
        return "URLItem(url=" + this.url + ", title=" + this.title + ", visit_count=" + this.visitCount + ", typed_count=" + this.typedCount + ", last_visit_time=" + this.lastVisitTime + ")";
    }
}
