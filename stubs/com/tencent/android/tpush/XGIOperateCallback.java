package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): result of registerPush/unregisterPush,
 * called on the main thread.
 */
public interface XGIOperateCallback {

    /** data is the device token after a registration, null after an unregistration. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
