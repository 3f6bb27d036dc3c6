package com.netease.nimlib.sdk.avchat.constant;

/** Stand-in for the NetEase NIM SDK (not served): an incoming call was not accepted in time. */
public enum AVChatTimeOutEvent {
    INCOMING_TIMEOUT
}
