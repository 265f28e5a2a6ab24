/*
 * Parcelable stream entry holding a play URL, a quality number, a name and a headers string.
 * writeToParcel writes them in that order, and LivePlayUrlCreator reads them back in the same
 * order straight into the constructor's arguments, which Java evaluates left to right.
 */
package com.jalsaria.app.live;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"ParcelCreator"})
public final class LivePlayUrl implements Parcelable {
    
    public int quality;
    public String playUrl;
    public String name;
    public String headers;
    
    public final String getHeaders() {
        return this.headers;
    }
    public final String getName() {
        return this.name;
    }
    
    public final String getPlayUrl() {
        return this.playUrl;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.playUrl);
        parcel.writeInt(this.quality);
        parcel.writeString(this.name);
        parcel.writeString(this.headers);
    }
    
    public LivePlayUrl(String playUrl, int quality, String name, String headers) {
        this.playUrl = playUrl;
        this.quality = quality;
        this.name = name;
        this.headers = headers;
    }
    
    public static final class LivePlayUrlCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new LivePlayUrl(in.readString(), in.readInt(), in.readString(), in.readString());
        }
        
        @Override
        public final Object[] newArray(int size) {
            return new LivePlayUrl[size];
        }
    }
    
    // Parcel finds this static field by name when LiveModel's readList rebuilds entries; it is
    // raw-typed, so createFromParcel returns Object.
    public static final Parcelable.Creator CREATOR = new LivePlayUrl.LivePlayUrlCreator();
}
