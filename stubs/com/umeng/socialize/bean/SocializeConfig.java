package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the older Umeng social SDK (not served): the share settings. Third-party sign-in
 * is not rebuilt, so no single-sign-on is ever started and no request code has a handler.
 */
public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
