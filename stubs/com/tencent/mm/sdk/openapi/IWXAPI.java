package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the app's link to the WeChat
 * client.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to the WeChat client; false if it could not be sent. */
    boolean sendReq(PayReq req);
}
