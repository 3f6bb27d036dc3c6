package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NetEase NIM SDK (not served): QUERY_OLD pages before the anchor, QUERY_NEW after it. */
public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
