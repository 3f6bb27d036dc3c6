package com.obletro.stb.ui.wangyi.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 云信用户资料: names from the IM user info kept on the device, fetched from the IM service the
 * first time an account is asked for.
 */
public class NimUserInfoCache {

    private static NimUserInfoCache instance;

    public static synchronized NimUserInfoCache getInstance() {
        if (instance == null) {
            instance = new NimUserInfoCache();
        }
        return instance;
    }

    /**
     * The nickname known locally, or the account itself when there is none. An account with no
     * local entry yet is fetched once.
     */
    public String getUserNameFromLocal(String account) {
        UserService service = NIMClient.getService(UserService.class);
        NimUserInfo info = service.getUserInfo(account);
        if (info == null) {
            service.fetchUserInfo(Collections.singletonList(account));
            info = service.getUserInfo(account);
        }
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }

    /**
     * 我的好友的资料, fetched anew.
     */
    public List<NimUserInfo> getAllUsersOfMyFriend() {
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        NIMClient.getService(UserService.class).fetchUserInfo(accounts);
        return NIMClient.getService(UserService.class).getUserInfoList(accounts);
    }
}
