package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

/** Stand-in for the NetEase NIM SDK (not served): observes the friend changes made by FriendService. */
public class FriendServiceObserve {
    final ObserverList<FriendChangedNotify> friendChanged = new ObserverList<FriendChangedNotify>();

    FriendServiceObserve() {
    }

    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        friendChanged.register(observer, register);
    }
}
