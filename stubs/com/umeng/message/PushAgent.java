package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (not served). There is no push server: the device registers locally (a token made once per install and kept),
 * push is on or off, tags and aliases are kept on the device, and deliver (stand-in only) hands a
 * message to the message handler as the push server would, while push is on. Callbacks run on
 * the main thread.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private IUmengRegisterCallback registerCallback;
    private IUmengUnregisterCallback unregisterCallback;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Turns push on, registering the device first if it never was. */
    public void enable(final IUmengRegisterCallback callback) {
        if (!isRegistered()) {
            prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        prefs.edit().putBoolean("enabled", true).commit();
        final IUmengRegisterCallback told = callback != null ? callback : registerCallback;
        if (told != null) {
            final String token = getRegistrationId();
            main.post(new Runnable() {
                @Override
                public void run() {
                    told.onRegistered(token);
                }
            });
        }
    }

    public void disable(final IUmengUnregisterCallback callback) {
        prefs.edit().putBoolean("enabled", false).commit();
        final IUmengUnregisterCallback told = callback != null ? callback : unregisterCallback;
        if (told != null) {
            final String token = getRegistrationId();
            main.post(new Runnable() {
                @Override
                public void run() {
                    told.onUnregistered(token);
                }
            });
        }
    }

    /** App-start statistics: counts the starts reported, on the device. */
    public void onAppStart() {
        prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).commit();
    }

    public boolean isRegistered() {
        return !getRegistrationId().isEmpty();
    }

    public String getRegistrationId() {
        return prefs.getString("token", "");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public void setUnregisterCallback(IUmengUnregisterCallback callback) {
        unregisterCallback = callback;
    }

    public TagManager getTagManager() {
        return new TagManager(prefs);
    }

    /** Sets the device's alias of that type; false when either is empty. */
    public boolean addAlias(String alias, String type) throws Exception {
        if (alias == null || alias.isEmpty() || type == null || type.isEmpty()) {
            return false;
        }
        prefs.edit().putString("alias." + type, alias).commit();
        return true;
    }

    /** Stand-in only: the push server sends msg to this device; false while push is off. */
    public boolean deliver(final UMessage msg) {
        if (!prefs.getBoolean("enabled", false)) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(context, msg);
            }
        });
        return true;
    }

    /** Stand-in only: the user opens the shown message msg, whose action the app handles. */
    public void open(final UMessage msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                notificationClickHandler.dealWithCustomAction(context, msg);
            }
        });
    }
}
