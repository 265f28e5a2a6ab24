/*
 * Extends the banner entry with an app id, name and key, so an app can sit in the same item lists
 * as other banner items; the five shared fields go to the parent and the three app fields are
 * stored here as final values.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo extends BannerItem {
    public final String appId;
    public final String appKey;
    public final String appName;

    /**
     * The parent constructor receives url, name, img, score and desc before any of the null checks
     * below run, because the super call must come first.
     */
    public AppInfo(String appId, String appName, String appKey, String url, String name, String img, String score, String desc) {
        super(url, name, img, score, desc);
        Intrinsics.checkParameterIsNotNull(appId, "lappId");
        Intrinsics.checkParameterIsNotNull(appName, "lappName");
        Intrinsics.checkParameterIsNotNull(appKey, "lappKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(score, "score");
        Intrinsics.checkParameterIsNotNull(desc, "desc");
        this.appId = appId;
        this.appName = appName;
        this.appKey = appKey;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getAppName() {
        return this.appName;
    }
}
