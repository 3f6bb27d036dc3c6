package com.netease.nimlib.sdk.media.record;

/** Stand-in for the NetEase NIM SDK (not served): the recording format; AMR is AMR narrow band, .amr files. */
public enum RecordType {
    AMR
}
