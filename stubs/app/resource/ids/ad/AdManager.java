// Stand-in for the ad SDK's ad manager (CSJ/Pangle wrapper), which no registry serves.
// Ads never fill here: every load reports failure (onAdFailed), nothing is ever rendered,
// so each screen goes on to its content.
package app.resource.ids.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    public AdManager() {
    }

    // Callbacks the screens override.
    public void onAdStart() {
    }

    public void onAdEnd() {
    }

    public void onAdLoaded() {
    }

    public void onAdReady() {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed() {
    }

    public void init(Activity activity, String slot, int widthDp) {
    }

    public void load(Activity activity, String slot, int width, int height) {
        onAdFailed();
    }

    public void loadAd(Activity activity, String slot, int width) {
        load(activity, slot, width, 0);
    }

    public void loadAd(Activity activity, String slot, int width, int height) {
        load(activity, slot, width, height);
    }

    /** Kotlin's default-argument bridge of loadAd(activity, slot, width, height = 0). */
    public static void loadAd$default(AdManager manager, Activity activity, String slot, int width, int height,
                                      int mask, Object marker) {
        manager.loadAd(activity, slot, width, (mask & 8) != 0 ? 0 : height);
    }

    public void loadBanner(Activity activity, String slot, int width, int height) {
        load(activity, slot, width, height);
    }

    /** Loads the slot given to init; the listener hears only of a filled ad, which never comes. */
    public void loadAd(ViewGroup container, AdLoadCallbacks.NativeAdListener listener) {
        onAdFailed();
    }

    // A filled ad would be handed to the listener; none ever is.
    public void show(ViewGroup container, AdLoadCallbacks.NativeAdListener listener) {
    }

    public void bindNativeAd(ViewGroup container, AdLoadCallbacks.NativeAdListener listener) {
    }

    public void showAd(ViewGroup container, AdLoadCallbacks.NativeAdListener listener) {
    }

    public void showInto(ViewGroup container, AdLoadCallbacks.NativeAdListener listener) {
    }

    // Rendering a filled ad into a container; with no ad nothing is added.
    public void showAd(ViewGroup container) {
    }

    public void renderAd(ViewGroup container) {
    }

    public void attach(ViewGroup container) {
    }

    public void showInto(ViewGroup container) {
    }

    public void showNativeAd(ViewGroup container, int layoutRes) {
    }

    public void renderAd(ViewGroup container, int layoutRes) {
    }

    public void showInto(ViewGroup container, int layoutRes) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void destroy() {
    }
}
