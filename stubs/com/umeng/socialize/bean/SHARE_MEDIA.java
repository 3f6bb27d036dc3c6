package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served): the platforms the app shares to or signs in
 * with.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS, FACEBOOK
}
