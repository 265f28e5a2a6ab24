// Stand-in for the ad SDK's load rules and callbacks (CSJ/Pangle wrapper), which no registry serves.
// Ads never fill: nothing is loaded, loads report failure, no share or skip rule applies.
package app.resource.ids.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalsaria.app.ad.BaseNativeAd;

public final class AdLoadCallbacks {
    private AdLoadCallbacks() {
    }

    /** Hears of a filled native ad; callers name the method onAdLoaded, onAdReady or onAd. */
    public interface NativeAdListener {
        default void onAdLoaded(BaseNativeAd ad) {
        }

        default void onAdReady(BaseNativeAd ad) {
        }

        default void onAd(BaseNativeAd ad) {
        }
    }

    public interface AdEventListener {
        void onLoaded();

        void onAd(BaseNativeAd ad);

        void onFailed();
    }

    public static boolean shouldSkipAd(Context context) {
        return false;
    }

    public static boolean shouldShowShare(Context context) {
        return false;
    }

    public static boolean isAdLoaded(Context context) {
        return false;
    }

    public static void preload(Context context) {
    }

    public static void loadAd(Activity activity, String slot, AdEventListener listener, int type) {
        listener.onFailed();
    }

    /** Loads the next ad of the slot into the view that showed the last one; there is none. */
    public static void loadAd(Activity activity, View view, String slot) {
    }
}
