package com.netease.nimlib.sdk.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): user info. fetchUserInfo asks the IM service
 * (see ImServer) for the name and avatar that the app's backend registered for each account and
 * keeps them in a local table, which getUserInfo and getUserInfoList read. Accounts the service
 * does not know are left out of the answer; 408 when it can't be reached.
 */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<String, NimUserInfo>();

    UserService() {
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        ImServer.Answer answer = ImServer.post("users", "accids", TextUtils.join(",", accounts));
        if (answer.code != 200) {
            return new InvocationFuture<List<NimUserInfo>>(answer.code, null);
        }
        JSONArray data = (JSONArray) answer.data;
        List<NimUserInfo> list = new ArrayList<NimUserInfo>();
        synchronized (this) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                NimUserInfo info = new NimUserInfo(item.optString("accid"), item.optString("name", null),
                        item.optString("icon", null));
                users.put(info.getAccount(), info);
                list.add(info);
            }
        }
        return new InvocationFuture<List<NimUserInfo>>(200, list);
    }

    /** The local entry of the account, or null when it was never fetched. */
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    /** The local entries of those accounts that have one. */
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<NimUserInfo>();
        for (String account : accounts) {
            if (users.containsKey(account)) {
                list.add(users.get(account));
            }
        }
        return list;
    }
}
