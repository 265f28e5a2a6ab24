/*
 * Holds a native ad's text and image fields together with a list of AdItem entries and a cursor
 * into it. The fields travel through a Parcel as nine strings followed by currentIndex. adList and
 * currentAd are not written, so an instance rebuilt from a Parcel has an empty list and a null
 * currentAd, and isValid returns false for it.
 */
package com.jalsaria.app.ad.chuanshanji;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.jalsaria.app.ad.BaseNativeAd;

import app.resource.ids.ad.AdItem;

import java.util.ArrayList;
import java.util.List;

public class CSJAd extends BaseNativeAd implements Parcelable {


    public  List<AdItem>  adList= new ArrayList<>();
    public  AdItem currentAd;
    public int currentIndex = -1;


    /**
     * Reads in exactly the order writeToParcel writes; changing one side requires changing the
     * other.
     */
    public CSJAd(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        this.buttonText = in.readString();
        this.nativeData = in.readString();
        this.extraInfo = in.readString();
        this.source = in.readString();
        this.tag = in.readString();
        this.currentIndex = in.readInt();
    }


    @Override
    public void bindView(Activity activity, View view) {

    }

    @Override
    public boolean isValid() {
        // Needs a current ad plus non-empty title, description, button text and image URL.
        return currentAd != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(buttonText) && !TextUtils.isEmpty(imageUrl);
    }

    @Override
    public boolean isExpired(){
        return true;
    }
    @Override
    public void reportExposure() {
        // Clears the cursor and current ad but keeps adList.
        currentAd = null;
        currentIndex =-1;
    }

    @Override
    public void switchToNext() {
        // Wraps around: with three items, index 2 becomes 0; with an empty list, -1 becomes 0.
        // Only the index moves, and currentAd stays as it was.
        currentIndex = (++currentIndex < adList.size()) ? currentIndex : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(buttonText);
        dest.writeString(nativeData);
        dest.writeString(extraInfo);
        dest.writeString(source);
        dest.writeString(tag);
        // The index goes last, after the nine strings.
        dest.writeInt(currentIndex);
    }

    public static final Creator<CSJAd> CREATOR = new Creator<CSJAd>() {
        @Override
        public CSJAd createFromParcel(Parcel in) {
            return new CSJAd(in);
        }

        @Override
        public CSJAd[] newArray(int size) {
            return new CSJAd[size];
        }
    };
}
