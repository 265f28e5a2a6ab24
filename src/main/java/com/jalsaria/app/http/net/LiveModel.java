/*
 * Parcelable holder for one live channel: name, icon, id, a play URL, the current show, sort,
 * type, an enabled flag and a list of LivePlayUrl entries. The no-arg constructor sets all five
 * strings to empty and creates the list, and both other constructors chain to it, so these fields
 * start non-null. The CREATOR rebuilds instances through the Parcel constructor, which mirrors
 * writeToParcel field by field.
 */
package com.jalsaria.app.http.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalsaria.app.live.LivePlayUrl;

import java.util.ArrayList;

public final class LiveModel implements Parcelable {
    
    public String liveIcon;
    
    public String liveId;
    
    public String liveName;
    
    public int sort;
    
    public int type;
    
    /**
     * Travels as a single byte, 1 for true and 0 for false, and any non-zero byte reads back as
     * true.
     */
    public boolean enabled;
    public ArrayList<LivePlayUrl> playUrls;
    
    public static final LiveModel.LiveModelCreator CREATOR = new LiveModel.LiveModelCreator();
    
    public final String getLiveIcon() {
        return this.liveIcon;
    }
    
    public final String getLiveId() {
        return this.liveId;
    }
    
    public final String getLiveName() {
        return this.liveName;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: name, icon, play URL, current show, id, enabled,
        // type, list, sort. Inserting or swapping a write here without the same change in the
        // Parcel constructor shifts every later read.
        dest.writeString(this.liveName);
        dest.writeString(this.liveIcon);
        dest.writeString(this.livePlayUrl);
        dest.writeString(this.liveCurrentShow);
        dest.writeString(this.liveId);
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeList(this.playUrls);
        dest.writeInt(this.sort);
    }

    /**
     * Returns false for both a null and an empty id, so the default empty id from the no-arg
     * constructor counts as having no id.
     */
    public final boolean hasLiveId() {
        return !TextUtils.isEmpty(this.liveId);
    }
    
    public String liveCurrentShow;
    
    public String livePlayUrl;
    
    // reads the values in the order writeToParcel writes them
    public LiveModel(Parcel parcel) {
        this();
        this.liveName = parcel.readString();
        this.liveIcon = parcel.readString();
        this.livePlayUrl = parcel.readString();
        this.liveCurrentShow = parcel.readString();
        this.liveId = parcel.readString();
        this.enabled = parcel.readByte() != 0;
        this.type = parcel.readInt();
        // readList appends into the list that this() created, so that list must exist before this
        // call; the elements are rebuilt with LivePlayUrl's class loader.
        parcel.readList(this.playUrls, LivePlayUrl.class.getClassLoader());
        this.sort = parcel.readInt();
    }
    
    public LiveModel(String liveName, String liveIcon, String livePlayUrl, String liveCurrentShow, String liveId) {
        this();
        this.liveName = liveName;
        this.liveIcon = liveIcon;
        this.livePlayUrl = livePlayUrl;
        this.liveCurrentShow = liveCurrentShow;
        this.liveId = liveId;
    }
    
    public LiveModel() {
        this.liveCurrentShow = "";
        this.liveIcon = "";
        this.liveId = "";
        this.liveName = "";
        this.livePlayUrl = "";
        this.playUrls = new ArrayList<>();
    }
    
    public static final class LiveModelCreator implements Parcelable.Creator<LiveModel> {
        
        @Override
        public LiveModel createFromParcel(Parcel parcel) {
            return new LiveModel(parcel);
        }
        
        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    }
}
