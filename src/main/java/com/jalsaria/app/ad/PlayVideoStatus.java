/*
 * Carries the result of a video push between components as a Parcelable with six immutable fields,
 * written and read back in one fixed order.
 */
package com.jalsaria.app.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a web-video push handed to PushVideoActivity: status 1 success, 2 failure (with
 * errorCode); videoUrl/videoTitle are the page pushed from, videoId the WebView's current url.
 */
public class PlayVideoStatus implements Parcelable {
    public final int status;
    public final String errorCode;
    public final String statKey;
    public final String videoUrl;
    public final String videoTitle;
    public final String videoId;

    public PlayVideoStatus(int status, String errorCode, String statKey, String videoUrl, String videoTitle, String videoId) {
        this.status = status;
        this.errorCode = errorCode;
        this.statKey = statKey;
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        this.videoId = videoId;
    }

    protected PlayVideoStatus(Parcel in) {
        // Java evaluates the arguments left to right, so the fields are read in the order
        // writeToParcel writes them. Changing either order alone mixes up the values.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        // writeString and readString carry null strings through as null, so absent fields survive
        // the round trip.
        dest.writeString(errorCode);
        dest.writeString(statKey);
        dest.writeString(videoUrl);
        dest.writeString(videoTitle);
        dest.writeString(videoId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags stay 0.
        return 0;
    }

    public static final Creator<PlayVideoStatus> CREATOR = new Creator<PlayVideoStatus>() {
        @Override
        public PlayVideoStatus createFromParcel(Parcel in) {
            return new PlayVideoStatus(in);
        }

        @Override
        public PlayVideoStatus[] newArray(int size) {
            return new PlayVideoStatus[size];
        }
    };
}
