package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM SDK (not served): the kind of session; only one-to-one chats here. */
public enum SessionTypeEnum {
    P2P
}
