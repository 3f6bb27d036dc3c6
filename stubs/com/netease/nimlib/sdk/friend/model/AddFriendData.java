package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM SDK (not served): a request to add account as a friend. The
 * request message is not kept, as no peer reads it.
 */
public class AddFriendData implements Serializable {
    private final String account;
    private final VerifyType verifyType;

    public AddFriendData(String account, VerifyType verifyType, String msg) {
        this.account = account;
        this.verifyType = verifyType;
    }

    public String getAccount() {
        return account;
    }

    public VerifyType getVerifyType() {
        return verifyType;
    }
}
