/*
 * Holds one media item tied to an installed item: its url, name, picture, a key, an md5 string,
 * duration, download time, a playable flag and a last-played time. All fields are final and set in
 * the twelve-argument constructor. The six-string constructor derives mediaMd5 from lappId,
 * mediaUrl and mediaKey joined together. It fills the numeric and flag fields with defaults.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class MediaEntry {
    public final long serial;
    public final String lappId;
    public final String mediaKey;
    public final String mediaMd5;
    public final long duration;
    public final long downloadTime;
    public final boolean playable;
    public final String mediaName;
    public final String mediaUrl;

    public final long getSerial() {
        return serial;
    }

    public final String getLappId() {
        return lappId;
    }

    public final String getLappName() {
        return lappName;
    }

    public final long getDownloadTime() {
        return downloadTime;
    }

    public final String getMediaKey() {
        return mediaKey;
    }

    public final String getMediaMd5() {
        return mediaMd5;
    }

    public final String lappName;

    /**
     * mediaMd5 comes from string2md5 of the plain concatenation lappId + mediaUrl + mediaKey, e.g.
     * "a", "b", "k" become the input "abk". Serial, duration and downloadTime are passed as 0,
     * playable as true and the current time as lastPlayed. The concatenation runs before the null
     * checks here.
     */
    public MediaEntry(String lappId, String lappName, String mediaUrl, String mediaName, String mediaPic, String mediaKey) {
        this(0, lappId, lappName, mediaUrl, mediaName, mediaPic, mediaKey, Miscellaneous.string2md5(lappId + mediaUrl + mediaKey), 0, 0, true, System.currentTimeMillis());
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(mediaUrl, "mediaUrl");
        Intrinsics.checkNotNullParameter(mediaName, "mediaName");
        Intrinsics.checkNotNullParameter(mediaPic, "mediaPic");
        Intrinsics.checkNotNullParameter(mediaKey, "mediaKey");
    }

    public final long getDuration() {
        return duration;
    }

    public final String getMediaName() {
        return mediaName;
    }

    public final String getMediaPic() {
        return mediaPic;
    }

    public final String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * When the six-string constructor is used, this receives System.currentTimeMillis() while
     * downloadTime stays 0.
     */
    public final long lastPlayed;

    public final String mediaPic;

    public final long getLastPlayed() {
        return lastPlayed;
    }

    public final boolean isPlayable() {
        return playable;
    }

    /**
     * All seven string parameters must be non-null or the constructor throws before assigning
     * anything; mediaMd5 is stored as passed, not recomputed.
     */
    public MediaEntry(long serial, String lappId, String lappName, String mediaUrl, String mediaName, String mediaPic, String mediaKey, String mediaMd5, long duration, long downloadTime, boolean playable, long lastPlayed) {
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(mediaUrl, "mediaUrl");
        Intrinsics.checkNotNullParameter(mediaName, "mediaName");
        Intrinsics.checkNotNullParameter(mediaPic, "mediaPic");
        Intrinsics.checkNotNullParameter(mediaKey, "mediaKey");
        Intrinsics.checkNotNullParameter(mediaMd5, "mediaMd5");
        this.serial = serial;
        this.lappId = lappId;
        this.lappName = lappName;
        this.mediaUrl = mediaUrl;
        this.mediaName = mediaName;
        this.mediaPic = mediaPic;
        this.mediaKey = mediaKey;
        this.mediaMd5 = mediaMd5;
        this.duration = duration;
        this.downloadTime = downloadTime;
        this.playable = playable;
        this.lastPlayed = lastPlayed;
    }
}
