package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NetEase NIM SDK (not served): there is no server, so login succeeds for any
 * account and only sets who is logged in. Status changes go to AuthServiceObserver.
 */
public class AuthService {
    private String account;

    AuthService() {
    }

    /** Fails with 414 when no LoginInfo or account is given. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().length() == 0) {
            return new InvocationFuture<LoginInfo>(414, null);
        }
        account = info.getAccount();
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.dispatch(StatusCode.LOGINED);
        return new InvocationFuture<LoginInfo>(200, info);
    }

    public void logout() {
        if (account != null) {
            account = null;
            NIMClient.getService(AuthServiceObserver.class).onlineStatus.dispatch(StatusCode.UNLOGIN);
        }
    }

    /** Stand-in internal: the logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
