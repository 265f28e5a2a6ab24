/*
 * Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.umsdk:share-core), which no registry
 * here serves. It keeps the platform keys it is given; nothing reads them.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /**
     * Keyed by strings here, while the SDK keys its configs by SHARE_MEDIA.
     */
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qzone", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }
}
