package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served). WeChat Pay is a service that is
 * not rebuilt: there is no WeChat client to take a request, so sendReq sends nothing and returns
 * false, and no pay result ever comes back (the order stays unpaid).
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi();
    }

    private static class WXApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
