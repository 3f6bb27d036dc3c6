package com.netease.nimlib.sdk;

/** Stand-in for the NetEase NIM SDK (not served): the outcome of a call, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
