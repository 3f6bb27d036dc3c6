package com.netease.nimlib.sdk;

/** Stand-in for the NetEase NIM SDK (not served): the online status of the client. */
public enum StatusCode {
    UNLOGIN,
    LOGINED
}
