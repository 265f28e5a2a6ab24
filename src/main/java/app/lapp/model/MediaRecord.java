/*
 * Holds a media item's url, name, picture, key, md5 string, duration, download time, playable flag
 * and last-played time as final fields. Its constructors mirror the media entry: the full one
 * stores twelve values as given, and the six-string one derives mediaMd5 and fills defaults.
 * matchesMd5 recomputes the md5 from the stored lappId, mediaUrl and mediaKey each time it is
 * called. It does not read the mediaMd5 field.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class MediaRecord {
    public final long serial;
    public final String lappId;
    public final String mediaKey;
    public final String mediaMd5;
    public final long duration;
    public final String mediaName;
    public final String mediaPic;

    /**
     * Every string argument is checked for null before any assignment; numbers and the playable
     * flag are kept as passed.
     */
    public MediaRecord(long serial, String lappId, String lappName, String mediaUrl, String mediaName, String mediaPic, String mediaKey, String mediaMd5, long duration, long downloadTime, boolean playable, long lastPlayed) {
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

    public final String mediaUrl;

    public final long getDownloadTime() {
        return this.downloadTime;
    }

    public final String getMediaKey() {
        return this.mediaKey;
    }

    public final String getMediaMd5() {
        return this.mediaMd5;
    }

    public final long downloadTime;

    public final boolean isPlayable() {
        return this.playable;
    }

    public final boolean playable;

    public final long getSerial() {
        return serial;
    }

    // Compares against the md5 of lappId + mediaUrl + mediaKey
    public final boolean matchesMd5(String targetMd5) {
        // The value is rebuilt from the current fields instead of reading mediaMd5, so for a
        // record built with the full constructor and a caller-chosen mediaMd5,
        // matchesMd5(getMediaMd5()) can be false. areEqual also handles a null result from
        // string2md5 without throwing.
        Intrinsics.checkNotNullParameter(targetMd5, "targetMd5");
        return Intrinsics.areEqual((Object) Miscellaneous.string2md5(this.lappId + this.mediaUrl + this.mediaKey), (Object) targetMd5);
    }

    public final String lappName;

    public final String getLappName() {
        return this.lappName;
    }

    /**
     * Uses string2md5(lappId + mediaUrl + mediaKey) for mediaMd5, the same input matchesMd5
     * builds, so a record made here matches its own mediaMd5. Serial, duration and downloadTime
     * are 0, playable is true and lastPlayed is the current time.
     */
    public MediaRecord(String lappId, String lappName, String mediaUrl, String mediaName, String mediaPic, String mediaKey) {
        this(0, lappId, lappName, mediaUrl, mediaName, mediaPic, mediaKey, Miscellaneous.string2md5(lappId + mediaUrl + mediaKey), 0, 0, true, System.currentTimeMillis());
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(mediaUrl, "mediaUrl");
        Intrinsics.checkNotNullParameter(mediaName, "mediaName");
        Intrinsics.checkNotNullParameter(mediaPic, "mediaPic");
        Intrinsics.checkNotNullParameter(mediaKey, "mediaKey");
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getLappId() {
        return this.lappId;
    }

    public final String getMediaName() {
        return this.mediaName;
    }

    public final String getMediaPic() {
        return this.mediaPic;
    }

    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    public final long getLastPlayed() {
        return this.lastPlayed;
    }

    /**
     * Set once at construction, and to the current clock by the six-string constructor.
     */
    public final long lastPlayed;
}
