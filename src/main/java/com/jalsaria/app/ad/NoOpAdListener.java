/*
 * Supplies a native-ad listener for callers that must pass one but ignore loaded ads.
 */
package com.jalsaria.app.ad;

import app.resource.ids.ad.AdLoadCallbacks;

//不做任何处理的广告监听器

public final class NoOpAdListener implements AdLoadCallbacks.NativeAdListener {
    @Override
    public void onAdLoaded(BaseNativeAd baseNativeAd) {

    }

    public NoOpAdListener() {
    }
}
