package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: the outcome of a call that yields a value. */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
