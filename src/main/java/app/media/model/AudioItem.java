/*
 * Holds an audio track: the URL and MIME type kept by MediaBase, plus a title, artist and album
 * picture. Every argument is required to be non-null. The four-argument constructor and the mask
 * constructor both fill in "audio/mpeg" as the MIME type.
 */
package app.media.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioItem extends MediaBase {
    public final String title;
    public final String artist;
    public final String albumPic;

    /**
     * Bit 16 set means the fifth argument, mimeType, was omitted, so "audio/mpeg" replaces it. For
     * example, mask 16 ignores the mimeType passed in, and mask 0 keeps it.
     */
    public /* synthetic */ AudioItem(String url, String title, String albumPic, String artist, String mimeType, int mask, DefaultConstructorMarker marker) {
        this(url, title, albumPic, artist, (mask & 16) != 0 ? "audio/mpeg" : mimeType);
    }

    public AudioItem(String url, String title, String albumPic, String artist) {
        this(url, title, albumPic, artist, "audio/mpeg");
    }

    /**
     * Java requires the super call first, so MediaBase stores the URL and MIME type before the
     * null checks here run. A null still throws before the object can be used.
     */
    public AudioItem(String url, String title, String albumPic, String artist, String mimeType) {
        super(url, mimeType, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(albumPic, "albumPic");
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        this.title = title;
        this.artist = artist;
        this.albumPic = albumPic;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getAlbumPic() {
        return this.albumPic;
    }
}
