package com.netease.nimlib.sdk.friend.constant;

/** Stand-in for the NetEase NIM SDK (not served): add a friend at once, or ask for approval. */
public enum VerifyType {
    DIRECT_ADD,
    VERIFY_REQUEST
}
