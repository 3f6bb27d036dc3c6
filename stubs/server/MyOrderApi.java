/*
 * Part of the backend stand-in (see ApiServer): a user's own orders of every type (Order/getMyOrders)
 * and cancelling one (UserOrder/cancleOrder). The orders are those the order APIs keep in the Store.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MyOrderApi {

    /** Orders on a page of Order/getMyOrders. */
    static final int PAGE = 10;

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        server.add("Order/getMyOrders", true, handler);
    }

    private static Object answer(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        return ApiServer.ok(myOrders(store, uid, request.param("orderType"), !"2".equals(request.param("isTranslate")),
                request.param("start")));
    }

    /** UserOrder/cancleOrder of an order other than an online call (OnlineOrderApi takes the calls). */
    static Object cancel(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        Map<String, Object> order = request.param("orderId") == null ? null : store.orders.get(request.param("orderId"));
        if (order == null || !uid.equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        // Published, applied for, or a translator chosen but not yet paid.
        if (!"-1".equals(status) && !"104".equals(status) && !"105".equals(status)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        order.put("order_status", "0");
        order.put("cancle_time", String.valueOf(System.currentTimeMillis() / 1000));
        return ApiServer.ok(null);
    }

    /**
     * Order/getMyOrders: the orders of orderType that the user published (as a customer) or was
     * hired for (as a translator, isTranslate "2"), newest first, page "start" (0 the first).
     */
    private static List<Object> myOrders(Store store, String uid, String orderType, boolean customer, String start) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : store.orders.values()) {
            boolean own = customer ? uid.equals(order.get("user_id"))
                    : uid.equals(order.get("accept_user")) || uid.equals(order.get("proofread_user"));
            if (own && String.valueOf(order.get("order_type")).equals(orderType)) {
                mine.add(0, order);
            }
        }
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(start));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = page * PAGE; i < mine.size() && i < (page + 1) * PAGE; i++) {
            list.add(item(store, mine.get(i)));
        }
        return list;
    }

    /** The order as a row of the list shows it (OrderItemInfo): with its customer and translators. */
    private static Map<String, Object> item(Store store, Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(order);
        person(item, "user", store.users.get(order.get("user_id")));
        person(item, "accepter", store.users.get(order.get("accept_user")));
        person(item, "proofread", store.users.get(order.get("proofread_user")));
        for (String key : new String[] {"order_money", "coupon", "other_money", "is_comment"}) {
            if (item.get(key) == null) {
                item.put(key, "0");
            }
        }
        if (item.get("areas") == null) {
            item.put("areas", "");
        }
        return item;
    }

    private static void person(Map<String, Object> item, String role, Map<String, Object> user) {
        if (user != null) {
            item.put(role + "Name", OrderApi.name(user));
            item.put(role + "Avatar", user.get("avatar"));
            item.put(role + "Sex", user.get("sex"));
            if ("user".equals(role)) {
                item.put("userPhone", user.get("phone"));
            }
        }
    }
}
