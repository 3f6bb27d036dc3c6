package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM SDK (not served): the transfer state of a message's attachment. */
public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
