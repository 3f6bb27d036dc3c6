package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM SDK (not served): the sending state of a message. */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
