package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the older Umeng social SDK (not served): the single-sign-on of one platform,
 * which takes the answer of the platform's app from onActivityResult.
 */
public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
