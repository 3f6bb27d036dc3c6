package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

/**
 * Stand-in for the Tencent XG push SDK (not served). Registration is local: the device gets a
 * token (XGPushConfig) and the account it registered under is remembered ("*" binds none).
 * Callbacks come on the main looper, and results go to the app's XGPushBaseReceiver as
 * broadcasts of ACTION_FEEDBACK. There is no push server: a test delivers a notification with
 * pushNotifaction.
 */
public class XGPushManager {

    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_TYPE = "xg_type";
    static final String EXTRA_RESULT = "xg_result";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_SHOWED = 3;

    private static boolean registered;
    private static String account;
    private static XGPushNotifactionCallback notifactionCallback;
    private static long lastMsgId;

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final Context appContext = context.getApplicationContext();
        final String token = XGPushConfig.obtainToken(appContext);
        registered = true;
        XGPushManager.account = "*".equals(account) ? null : account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                sendFeedback(appContext, TYPE_REGISTER, new XGPushRegisterResult(token));
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        final Context appContext = context.getApplicationContext();
        registered = false;
        account = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
                sendFeedback(appContext, TYPE_UNREGISTER, null);
            }
        });
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /** Counts the app as opened for the push statistics; nothing to record locally. */
    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }

    /**
     * Test hook standing in for the push server. Delivers a notification if this device is
     * registered and, when account is not null, registered under that account: the notification
     * goes to the callback set with setNotifactionCallback, then its shown-result to the
     * receivers. Returns the message id, or 0 when nothing is delivered.
     */
    public static long pushNotifaction(Context context, String account, final String title,
            final String content, final String customContent) {
        if (!registered || (account != null && !account.equals(XGPushManager.account))) {
            return 0;
        }
        final Context appContext = context.getApplicationContext();
        final long msgId = ++lastMsgId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (notifactionCallback != null) {
                    notifactionCallback.handleNotify(new XGNotifaction(title, content, customContent));
                }
                sendFeedback(appContext, TYPE_SHOWED, new XGPushShowedResult(msgId, title, content, customContent));
            }
        });
        return msgId;
    }

    private static void sendFeedback(Context context, int type, Serializable result) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_RESULT, result);
        context.sendBroadcast(intent);
    }
}
