package com.netease.nimlib.sdk.avchat;

/** Stand-in for the NetEase NIM SDK (not served): the outcome of an AV chat call, on the main thread. */
public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
