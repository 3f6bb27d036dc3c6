package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM SDK (not served): a user's profile. Nothing sets a nickname
 * locally, so getName() returns null.
 */
public class NimUserInfo implements Serializable {
    private final String account;
    private String name;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }
}
