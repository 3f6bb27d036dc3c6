package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM SDK (not served): whether a message was sent (Out) or received (In). */
public enum MsgDirectionEnum {
    Out,
    In
}
