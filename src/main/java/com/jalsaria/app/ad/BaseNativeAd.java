/*
 * Defines the common shape of a loaded native ad. It has public display fields that wrappers fill
 * in, abstract binding, validity, exposure and cursor methods that each wrapper supplies, and the
 * Parcelable contract.
 */
package com.jalsaria.app.ad;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

/**
 * A filled native ad as the ad wrappers (chuanshanji) hold it: its display texts and the cursor
 * operations over the wrapper's ad list.
 */
public abstract class BaseNativeAd implements Parcelable {
    public String title;
    public String iconUrl;
    public String description;
    public String imageUrl;
    public String buttonText;
    public String nativeData;
    public String extraInfo;
    public String source;
    public String tag;

    /**
     * Leaves every field null until a subclass or wrapper assigns it.
     */
    public BaseNativeAd() {
    }

    public abstract void bindView(Activity activity, View view);

    public abstract boolean isValid();

    public abstract boolean isExpired();

    public abstract void reportExposure();

    public abstract void switchToNext();
}
