package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): lets the app show an arriving notification
 * itself instead of the SDK.
 */
public interface XGPushNotifactionCallback {

    void handleNotify(XGNotifaction xgNotifaction);
}
