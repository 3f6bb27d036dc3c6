package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM SDK (not served): folds the three outcomes into one onResult.
 * code is 200 on success, the failure code on failure and 1000 on an exception.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
