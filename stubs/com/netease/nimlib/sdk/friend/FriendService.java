package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): friend lists kept in memory per logged-in
 * account. DIRECT_ADD makes a friend at once; VERIFY_REQUEST only sends a request, which no peer
 * answers here. Each change fires observeFriendChangedNotify. Calls made while nobody is logged
 * in fail with 403; deleting someone who is not a friend fails with 404.
 */
public class FriendService {
    private final Map<String, List<String>> friends = new HashMap<String, List<String>>();

    FriendService() {
    }

    public synchronized InvocationFuture<Void> addFriend(AddFriendData data) {
        List<String> list = friends();
        if (list == null) {
            return new InvocationFuture<Void>(403, null);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD && !list.contains(data.getAccount())) {
            list.add(data.getAccount());
            notifyChanged();
        }
        return new InvocationFuture<Void>(200, null);
    }

    public synchronized InvocationFuture<Void> deleteFriend(String account) {
        List<String> list = friends();
        if (list == null) {
            return new InvocationFuture<Void>(403, null);
        }
        if (!list.remove(account)) {
            return new InvocationFuture<Void>(404, null);
        }
        notifyChanged();
        return new InvocationFuture<Void>(200, null);
    }

    public synchronized boolean isMyFriend(String account) {
        List<String> list = friends();
        return list != null && list.contains(account);
    }

    public synchronized List<String> getFriendAccounts() {
        List<String> list = friends();
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** The logged-in account's friends, or null when nobody is logged in. */
    private List<String> friends() {
        String owner = NIMClient.getService(AuthService.class).getAccount();
        if (owner == null) {
            return null;
        }
        List<String> list = friends.get(owner);
        if (list == null) {
            list = new ArrayList<String>();
            friends.put(owner, list);
        }
        return list;
    }

    private void notifyChanged() {
        NIMClient.getService(FriendServiceObserve.class).friendChanged.dispatch(new FriendChangedNotify());
    }
}
