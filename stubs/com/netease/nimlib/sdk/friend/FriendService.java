package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM SDK (not served): the logged-in account's friends. The relations are
 * kept by the IM service (see ImServer), friends both ways; the account's list is synced from it
 * after each login and after each change, and isMyFriend and getFriendAccounts read that copy.
 * DIRECT_ADD makes a friend at once; VERIFY_REQUEST sends a request that the peer answers (here
 * receiveAddFriendReply). Each change fires observeFriendChangedNotify. Calls made while nobody is
 * logged in fail with 403; the service answers 404 for an unknown account or a friend to delete
 * that isn't one, 414 for oneself, and 408 when it can't be reached.
 */
public class FriendService {
    /** Whose friends the copy holds: null until the first sync. */
    private String owner;
    private List<String> friends = new ArrayList<String>();

    FriendService() {
    }

    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String account = account();
        if (account == null) {
            return new InvocationFuture<Void>(403, null);
        }
        boolean direct = data.getVerifyType() == VerifyType.DIRECT_ADD;
        int code = ImServer.post("friend/add", "accid", account, "faccid", data.getAccount(), "type", direct ? "1" : "2").code;
        if (code == 200 && direct) {
            changed(account);
        }
        return new InvocationFuture<Void>(code, null);
    }

    public InvocationFuture<Void> deleteFriend(String friend) {
        String account = account();
        if (account == null) {
            return new InvocationFuture<Void>(403, null);
        }
        int code = ImServer.post("friend/delete", "accid", account, "faccid", friend).code;
        if (code == 200) {
            changed(account);
        }
        return new InvocationFuture<Void>(code, null);
    }

    public boolean isMyFriend(String friend) {
        return friends().contains(friend);
    }

    public List<String> getFriendAccounts() {
        return new ArrayList<String>(friends());
    }

    /**
     * Test hook (there is no server): the peer answers the logged-in account's friend request as
     * its own app would, through the IM service. Agreeing makes them friends and fires
     * observeFriendChangedNotify; an answer to no request changes nothing.
     */
    public void receiveAddFriendReply(String peer, boolean agree) {
        String account = account();
        if (account != null && ImServer.post("friend/ack", "accid", peer, "faccid", account, "agree", String.valueOf(agree)).code == 200
                && agree) {
            changed(account);
        }
    }

    private static String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    /** The copy of the logged-in account's friends, synced when another account is logged in. */
    private synchronized List<String> friends() {
        String account = account();
        if (account == null) {
            return new ArrayList<String>();
        }
        if (!account.equals(owner)) {
            sync(account);
        }
        return account.equals(owner) ? friends : new ArrayList<String>();
    }

    private synchronized void sync(String account) {
        ImServer.Answer answer = ImServer.post("friends", "accid", account);
        if (answer.code == 200) {
            JSONArray data = (JSONArray) answer.data;
            friends = new ArrayList<String>();
            for (int i = 0; i < data.length(); i++) {
                friends.add(data.optString(i));
            }
            owner = account;
        }
    }

    private void changed(String account) {
        sync(account);
        NIMClient.getService(FriendServiceObserve.class).friendChanged.dispatch(new FriendChangedNotify());
    }
}
