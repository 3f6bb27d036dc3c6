package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.StatusCode;

/** Stand-in for the NetEase NIM SDK (not served): observes the online status set by AuthService. */
public class AuthServiceObserver {
    final ObserverList<StatusCode> onlineStatus = new ObserverList<StatusCode>();

    AuthServiceObserver() {
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.register(observer, register);
    }
}
