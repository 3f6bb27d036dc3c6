package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): one call, with the account of the other side. */
public class AVChatData implements Serializable {
    private final String account;

    public AVChatData(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
