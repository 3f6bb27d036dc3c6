package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): the event that the friend list changed. */
public class FriendChangedNotify implements Serializable {
}
