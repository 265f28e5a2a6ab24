/*
 * Holds a splash ad's text and image fields with a list of AdItem entries and a cursor that
 * selects the current one. Nine strings and then currentIndex go through the Parcel. adList and
 * currentAd are not written, so an unparceled instance has an empty list and no current ad.
 * isValid and isExpired return true regardless of state.
 */
package com.jalsaria.app.ad.chuanshanji;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.jalsaria.app.ad.BaseNativeAd;

import app.resource.ids.ad.AdItem;

import java.util.ArrayList;
import java.util.List;

public class CSJSplashAd extends BaseNativeAd implements Parcelable {
    public  List<AdItem> adList= new ArrayList<>();

    public  AdItem currentAd;
    public  int currentIndex = -1;
    /**
     * Reads in the order writeToParcel writes; keep the two in step.
     */
    public CSJSplashAd(Parcel in) {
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
        return true;
    }
    @Override
    public boolean isExpired(){
        return true;
    }
    @Override
    public void reportExposure(){
        // Empties the list and clears the cursor and current ad together.
        adList = new ArrayList<>();
        currentAd = null;
        currentIndex =-1;
    }

    @Override
    public void switchToNext(){
        // Wraps around: with three items, index 2 becomes 0. With an empty list, the index becomes
        // 0 and currentAd is left untouched by the guard below.
        currentIndex = (++currentIndex < adList.size()) ? currentIndex : 0;
        if(currentIndex < adList.size()){
            // Keeps currentAd matching the chosen index.
            currentAd = adList.get(currentIndex);
        }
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
        // The index follows the nine strings.
        dest.writeInt(currentIndex);
    }

    public static final Creator<CSJSplashAd> CREATOR = new Creator<CSJSplashAd>() {
        @Override
        public CSJSplashAd createFromParcel(Parcel in) {
            return new CSJSplashAd(in);
        }

        @Override
        public CSJSplashAd[] newArray(int size) {
            return new CSJSplashAd[size];
        }
    };
}
