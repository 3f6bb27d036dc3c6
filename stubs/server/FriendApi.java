/*
 * Part of the backend stand-in (see ApiServer): the friend checks, requests and
 * search of UserFriend/*, and the IM service's side of users and friends on the stand-in-only
 * paths /nim/... There is no NIM server: the backend registers each account with the IM service
 * (its name and avatar), and the friend relations the IM service keeps are what the backend checks.
 * The NIM stand-in (com.netease.nimlib.sdk.ImServer) reaches these paths over HTTP.
 */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendApi {

    /** IM service answers: a request it can't take (missing or own account), an unknown account. */
    private static final String NIM_PARAM = "414";
    private static final String NIM_NOT_FOUND = "404";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"UserFriend/friendCheck", "UserFriend/searchUser", "UserFriend/applyFriend"}) {
            server.add(name, true, handler);
        }
        for (String name : new String[] {"/nim/users", "/nim/friends", "/nim/friend/add", "/nim/friend/ack",
                "/nim/friend/delete"}) {
            server.add(name, false, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        switch (request.name) {
        case "userfriend/friendcheck":
            return friendCheck(store, request);
        case "userfriend/searchuser":
            return searchUser(store, request);
        case "userfriend/applyfriend":
            return applyFriend(store, request);
        case "/nim/users":
            return nimUsers(store, request);
        case "/nim/friends":
            return ApiServer.ok(new ArrayList<String>(related(store.friends, request.param("accid"))));
        case "/nim/friend/add":
            return nimAdd(store, request);
        case "/nim/friend/ack":
            return nimAck(store, request);
        case "/nim/friend/delete":
            return nimDelete(store, request);
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** UserFriend/friendCheck: toUid. "1" when the IM service has them as friends, else "0". */
    private static Object friendCheck(Store store, Request request) {
        String other = request.param("toUid");
        if (other == null || other.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        return ApiServer.ok(store.areFriends((String) request.user().get("uid"), other) ? "1" : "0");
    }

    /** UserFriend/searchUser: toUser, a phone, e-mail or uid. Answers the uid found. */
    private static Object searchUser(Store store, Request request) {
        Map<String, Object> found = store.findAccount(request.param("toUser"));
        if (found == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        if (found == request.user()) {
            return ApiServer.error(Store.ERR_ADD_SELF);
        }
        return ApiServer.ok(found.get("uid"));
    }

    /**
     * UserFriend/applyFriend: userId. The signed-in user's friend request to userId, which he
     * answers as any IM friend request (/nim/friend/ack). Answers 1 when sent.
     */
    private static Object applyFriend(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        String other = request.param("userId");
        if (checkPair(store, uid, other) != null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        related(store.friendRequests, uid).add(other);
        return ApiServer.ok(1);
    }

    /** /nim/users: accids, comma-separated. The name and avatar registered for each known one. */
    private static Object nimUsers(Store store, Request request) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String accids = request.param("accids");
        for (String accid : accids == null ? new String[0] : accids.split(",")) {
            Map<String, Object> user = store.users.get(accid);
            if (user != null) {
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("accid", accid);
                info.put("name", user.get("name"));
                info.put("icon", user.get("avatar"));
                list.add(info);
            }
        }
        return ApiServer.ok(list);
    }

    /**
     * /nim/friend/add: accid asks faccid; type "1" adds at once, "2" sends a request that faccid
     * answers with /nim/friend/ack. Friends are friends both ways.
     */
    private static Object nimAdd(Store store, Request request) {
        String accid = request.param("accid");
        String faccid = request.param("faccid");
        String refused = checkPair(store, accid, faccid);
        if (refused != null) {
            return ApiServer.error(refused);
        }
        if ("1".equals(request.param("type"))) {
            befriend(store, accid, faccid);
        } else {
            related(store.friendRequests, accid).add(faccid);
        }
        return ApiServer.ok(null);
    }

    /** /nim/friend/ack: accid answers the request of faccid, agreeing or not ("agree"). */
    private static Object nimAck(Store store, Request request) {
        String accid = request.param("accid");
        String faccid = request.param("faccid");
        if (!related(store.friendRequests, faccid).remove(accid)) {
            return ApiServer.error(NIM_NOT_FOUND);
        }
        if ("true".equals(request.param("agree"))) {
            befriend(store, accid, faccid);
        }
        return ApiServer.ok(null);
    }

    /** /nim/friend/delete: accid and faccid are friends no more. */
    private static Object nimDelete(Store store, Request request) {
        String accid = request.param("accid");
        String faccid = request.param("faccid");
        if (!related(store.friends, accid).remove(faccid)) {
            return ApiServer.error(NIM_NOT_FOUND);
        }
        related(store.friends, faccid).remove(accid);
        return ApiServer.ok(null);
    }

    /** Why accid can't befriend faccid (an IM service code), or null. */
    private static String checkPair(Store store, String accid, String faccid) {
        if (accid == null || faccid == null || accid.equals(faccid)) {
            return NIM_PARAM;
        }
        return store.users.containsKey(accid) && store.users.containsKey(faccid) ? null : NIM_NOT_FOUND;
    }

    private static void befriend(Store store, String a, String b) {
        related(store.friends, a).add(b);
        related(store.friends, b).add(a);
    }

    /** The accounts this one is related to in the table, made empty at first use. */
    private static Set<String> related(Map<String, Set<String>> table, String accid) {
        Set<String> set = table.get(accid);
        if (set == null) {
            set = new HashSet<String>();
            table.put(accid, set);
        }
        return set;
    }
}
