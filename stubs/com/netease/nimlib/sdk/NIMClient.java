package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): entry point of a local, in-memory IM with no
 * server. It keeps the options, logs in automatically when given a LoginInfo, and hands out one
 * instance of each service class (AVChatManager included). init starts from an empty state, as a
 * new process would: the services made before it, and all they hold, are dropped.
 */
public class NIMClient {
    private static SDKOptions options;
    private static boolean notificationEnabled = true;
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    public static void init(Context context, LoginInfo autoLogin, SDKOptions options) {
        synchronized (NIMClient.class) {
            services.clear();
        }
        NIMClient.options = options != null ? options : new SDKOptions();
        if (autoLogin != null) {
            getService(AuthService.class).login(autoLogin);
        }
    }

    /**
     * Each service class is created once, through its non-public no-argument constructor.
     */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("not a NIM service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    /** Only records whether notifications are wanted; the stand-in shows none. */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    /** Stand-in internal: the options given to init (empty ones before init). */
    public static SDKOptions getOptions() {
        return options != null ? options : new SDKOptions();
    }
}
