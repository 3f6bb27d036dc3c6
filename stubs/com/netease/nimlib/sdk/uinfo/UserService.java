package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): a local user table. With no server every account
 * exists; an account gets its entry the first time it is looked up.
 */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<String, NimUserInfo>();

    UserService() {
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new InvocationFuture<List<NimUserInfo>>(200, getUserInfoList(accounts));
    }

    public synchronized NimUserInfo getUserInfo(String account) {
        NimUserInfo info = users.get(account);
        if (info == null) {
            info = new NimUserInfo(account);
            users.put(account, info);
        }
        return info;
    }

    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<NimUserInfo>();
        for (String account : accounts) {
            list.add(getUserInfo(account));
        }
        return list;
    }
}
