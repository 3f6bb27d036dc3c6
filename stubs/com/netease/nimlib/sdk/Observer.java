package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): an event listener registered with the observe* methods. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
