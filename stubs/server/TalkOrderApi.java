/*
 * Part of the backend stand-in (see ApiServer): the older screens' talk orders (type 4: a topic
 * label, answered by the certified translators signed in, or by the one user invited), a call
 * invitation refused, the open order of a call peer, and the voice messages of an order
 * (WeixinOrder/*: each message is a media id with its length and who sent it).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TalkOrderApi {

    static final String TALK = "4";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"ChatOrder/pushOrder", "order/refuseInviteOrder", "order/getOrderByPhone",
                "WeixinOrder/getOrderChats", "WeixinOrder/sendChat"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        switch (request.name) {
        case "chatorder/pushorder":
            return pushOrder(store, request, user);
        case "order/refuseinviteorder":
            return refuse(store, uid);
        case "order/getorderbyphone":
            return byPhone(store, uid, request.param("phone"));
        default:
            break;
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        if (order == null || !uid.equals(order.get("user_id")) && !uid.equals(order.get("accept_user"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        List<Map<String, Object>> chats = store.chats.get(order.get("order_id"));
        if (chats == null) {
            chats = new ArrayList<Map<String, Object>>();
            store.chats.put((String) order.get("order_id"), chats);
        }
        if ("weixinorder/getorderchats".equals(request.name)) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("chats", chats);
            data.put("order_status", order.get("order_status"));
            data.put("call_time", OrderApi.money(order.get("call_time")).longValue());
            data.put("order_money", OrderApi.money(order.get("order_money")));
            return ApiServer.ok(data);
        }
        // WeixinOrder/sendChat: mediaId, mediaTime (seconds).
        if (request.param("mediaId") == null || request.param("mediaId").isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> chat = new LinkedHashMap<String, Object>();
        chat.put("userId", uid);
        chat.put("name", OrderApi.name(user));
        chat.put("avatar", user.get("avatar"));
        chat.put("sex", user.get("sex"));
        chat.put("role", uid.equals(order.get("user_id")) ? "1" : "2");
        chat.put("mediaId", request.param("mediaId"));
        chat.put("duration", String.valueOf(OrderApi.money(request.param("mediaTime")).intValue()));
        chat.put("time", System.currentTimeMillis());
        chats.add(chat);
        return ApiServer.ok(null);
    }

    /**
     * ChatOrder/pushOrder: labels (the topic's label ids), inviteUser (the phone of a user asked by
     * name: the only one told). Answers the order and how many translators were told, one count
     * after another.
     */
    private static Object pushOrder(Store store, Request request, Map<String, Object> user) {
        String labels = request.param("labels");
        if (labels == null || labels.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> invited = null;
        if (request.param("inviteUser") != null && !request.param("inviteUser").isEmpty()) {
            invited = store.findAccount(request.param("inviteUser"));
            if (invited == null) {
                return ApiServer.error(Store.ERR_NO_ACCOUNT);
            }
        }
        Map<String, Object> order = OrderApi.newOrder(store, "PY", TALK, user);
        String id = (String) order.get("order_id");
        order.put("userAvatar", user.get("avatar"));
        order.put("labels", labels);
        order.put("is_passive", invited == null ? "0" : "1");
        order.put("invite_user", invited == null ? null : invited.get("uid"));
        store.refusals.put(id, new ArrayList<String>());
        List<String> told = new ArrayList<String>();
        for (Map<String, Object> other : store.users.values()) {
            String otherId = (String) other.get("uid");
            boolean wanted = invited != null ? other == invited
                    : "2".equals(other.get("authRole")) && store.tokens.containsKey(otherId);
            if (wanted && !otherId.equals(user.get("uid"))) {
                told.add(String.valueOf(told.size() + 1));
            }
        }
        if (told.isEmpty()) {
            told.add("0");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", id);
        data.put("order", order);
        data.put("list", told);
        return ApiServer.ok(data);
    }

    /**
     * order/refuseInviteOrder: the invitations of the user end: an open online or talk order he was
     * invited to is refused by him, one he sent to a translator is withdrawn.
     */
    private static Object refuse(Store store, String uid) {
        boolean ended = false;
        for (Map<String, Object> order : store.orders.values()) {
            boolean invitee = uid.equals(order.get("invite_user"));
            boolean inviter = uid.equals(order.get("user_id")) && order.get("invite_user") != null;
            if (isCall(order) && "-1".equals(order.get("order_status")) && (invitee || inviter)) {
                if (invitee) {
                    store.refusals.get(order.get("order_id")).add(uid);
                }
                order.put("order_status", "0");
                ended = true;
            }
        }
        return ended ? ApiServer.ok(null) : ApiServer.error(Store.ERR_NO_ORDER);
    }

    /**
     * order/getOrderByPhone: phone (the peer of a call). The latest open online or talk order
     * between the two, as the older screens' OrderInfo reads it; is_passive is 1 for the one who
     * was asked.
     */
    private static Object byPhone(Store store, String uid, String phone) {
        Map<String, Object> peer = store.findAccount(phone);
        if (peer == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        Map<String, Object> found = null;
        for (Map<String, Object> order : store.orders.values()) {
            String status = (String) order.get("order_status");
            if (isCall(order) && ("-1".equals(status) || "101".equals(status) || "102".equals(status))
                    && (between(order, uid, (String) peer.get("uid")) || between(order, (String) peer.get("uid"), uid))) {
                found = order;
            }
        }
        if (found == null) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        Map<String, Object> owner = store.users.get(found.get("user_id"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"order_id", "order_type", "user_id", "grade", "price", "from_lang", "to_lang",
                "labels"}) {
            data.put(key, found.get(key));
        }
        data.put("name", OrderApi.name(owner));
        data.put("avatar", owner.get("avatar"));
        data.put("sex", owner.get("sex"));
        data.put("is_passive", uid.equals(found.get("user_id")) ? 0 : 1);
        return ApiServer.ok(data);
    }

    private static boolean isCall(Map<String, Object> order) {
        return TALK.equals(order.get("order_type")) || OnlineOrderApi.ONLINE.equals(order.get("order_type"));
    }

    /** True when customer published the order and translator was asked or took it. */
    private static boolean between(Map<String, Object> order, String customer, String translator) {
        return customer.equals(order.get("user_id"))
                && (translator.equals(order.get("invite_user")) || translator.equals(order.get("accept_user")));
    }
}
