package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NetEase NIM SDK (not served): the already computed result of a local call.
 * The callback set on it is run on the main thread. Code 200 means success.
 */
public class InvocationFuture<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
