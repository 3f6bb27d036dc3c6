package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK (not served): the app's receiver of push results. It must
 * be declared for XGPushManager.ACTION_FEEDBACK; the stand-in reports registrations,
 * unregistrations and shown notifications (error code 0, it does not fail).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object result = intent.getSerializableExtra(XGPushManager.EXTRA_RESULT);
        switch (intent.getIntExtra(XGPushManager.EXTRA_TYPE, 0)) {
        case XGPushManager.TYPE_REGISTER:
            onRegisterResult(context, 0, (XGPushRegisterResult) result);
            break;
        case XGPushManager.TYPE_UNREGISTER:
            onUnregisterResult(context, 0);
            break;
        case XGPushManager.TYPE_SHOWED:
            onNotifactionShowedResult(context, (XGPushShowedResult) result);
            break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
