package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM SDK (not served): per-message switches, all on by default. Only
 * enableUnreadCount has an effect locally: when false a received message adds no unread count.
 */
public class CustomMessageConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
}
