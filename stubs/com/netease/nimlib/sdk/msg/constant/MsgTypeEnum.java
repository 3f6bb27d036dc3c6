package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase NIM SDK (not served): message types; undef is the empty query anchor. */
public enum MsgTypeEnum {
    undef,
    text,
    image,
    audio,
    avchat,
    custom
}
