package com.umeng.socialize.bean;

/** Stand-in for Umeng share's SHARE_MEDIA (com.umeng.umsdk, not served): the share targets. */
public enum SHARE_MEDIA {
    /**
     * Only five targets, where the SDK's enum lists many more.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
