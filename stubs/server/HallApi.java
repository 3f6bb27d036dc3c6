/*
 * Part of the backend stand-in (see ApiServer): the translator's order hall and settlement. A
 * translator sees the open orders of others by type (Order/getCanAcceptOrder): online calls,
 * accompany, written and tour-guide orders and the free requests he may answer; he takes one with
 * his prices (FanyiOrder/checkInOrder in OrderApi, WrittenOrder/checkInOrder in WrittenOrderApi,
 * TourOrder/checkInOrder here) or withdraws while the customer has not picked anyone
 * (*\/cancleReg); order/getBillingOrders lists the paid orders he serves, for which he asks the
 * rest (*\/launchPayInvite in OrderApi).
 */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class HallApi {

    private static final int PAGE = 10;

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"Order/getCanAcceptOrder", "offlineOrder/cancleReg",
                "TourOrder/checkInOrder", "TourOrder/cancleReg", "WrittenOrder/cancleReg", "order/getBillingOrders"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        switch (request.name) {
        case "order/getcanacceptorder":
            return ApiServer.ok(open(store, uid, request.param("orderType"), request.param("start")));
        case "order/getbillingorders":
            return ApiServer.ok(billing(store, uid));
        case "tourorder/checkinorder":
            return OrderApi.checkIn(store, request, request.user());
        default:
            break;
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        String type = "tourorder/cancleReg".equalsIgnoreCase(request.name) ? TourOrderApi.TOUR
                : "writtenorder/cancleReg".equalsIgnoreCase(request.name) ? WrittenOrderApi.WRITTEN : OrderApi.ACCOMPANY;
        if (order == null || !type.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        return cancelReg(store, order, uid);
    }

    /**
     * Order/getCanAcceptOrder: the page "start" (from 0) of the orders of orderType that others
     * published and the translator may still take; a free request as its own lists show it.
     */
    private static List<Object> open(Store store, String uid, String orderType, String start) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : store.orders.values()) {
            if (order.get("order_type").equals(orderType) && !uid.equals(order.get("user_id")) && takes(store, order, uid)) {
                Map<String, Object> view = OrderApi.view(store, order, uid);
                if (FreeOrderApi.FREE.equals(orderType)) {
                    view.putAll(FreeOrderApi.row(store, order));
                    view.put("acceptAvatar", view.get("firstAvatar"));
                }
                list.add(view);
            }
        }
        int from = Math.min(list.size(), PAGE * OrderApi.money(start).intValue());
        return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    /**
     * Whether the order is open to the translator: a free request while open, in his free
     * languages; a call while nobody took it, unless it asks someone else or he refused it; the
     * others until the customer picks someone, an order sent to chosen translators only to them.
     */
    private static boolean takes(Store store, Map<String, Object> order, String uid) {
        String status = (String) order.get("order_status");
        if (FreeOrderApi.FREE.equals(order.get("order_type"))) {
            return "-1".equals(status) && ServiceApi.speaksFree(store, uid, order);
        }
        if (OnlineOrderApi.ONLINE.equals(order.get("order_type"))) {
            return "-1".equals(status) && (order.get("invite_user") == null || uid.equals(order.get("invite_user")))
                    && (store.refusals.get(order.get("order_id")) == null || !store.refusals.get(order.get("order_id")).contains(uid));
        }
        List<String> invited = store.invited.get(order.get("order_id"));
        return ("-1".equals(status) || "104".equals(status))
                && (!"1".equals(order.get("is_passive")) || (invited != null && invited.contains(uid)));
    }

    /** *\/cancleReg: the translator withdraws his offer while the customer has not picked anyone. */
    private static Object cancelReg(Store store, Map<String, Object> order, String uid) {
        if (!"104".equals(order.get("order_status"))) {
            return ApiServer.error("0".equals(order.get("order_status")) ? Store.ERR_ORDER_CANCELLED : Store.ERR_ORDER_TAKEN);
        }
        List<Map<String, Object>> accepters = store.accepters.get(order.get("order_id"));
        BigDecimal lowest = null;
        boolean found = false;
        for (Iterator<Map<String, Object>> it = accepters.iterator(); it.hasNext();) {
            Map<String, Object> accepter = it.next();
            if (uid.equals(accepter.get("accept_user"))) {
                it.remove();
                found = true;
            } else if (accepter.get("price") != null
                    && (lowest == null || OrderApi.money(accepter.get("price")).compareTo(lowest) < 0)) {
                lowest = OrderApi.money(accepter.get("price"));
            }
        }
        if (!found) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (accepters.isEmpty()) {
            order.remove("price");
            order.put("order_status", "-1");
        } else if (lowest != null) {
            order.put("price", OrderApi.text(lowest));
        }
        return ApiServer.ok(null);
    }

    /** order/getBillingOrders: the paid accompany, written and tour orders the translator serves, still to settle. */
    private static List<Object> billing(Store store, String uid) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : store.orders.values()) {
            String type = (String) order.get("order_type");
            String status = (String) order.get("order_status");
            if (uid.equals(order.get("accept_user")) && ("106".equals(status) || "1".equals(status))
                    && (OrderApi.ACCOMPANY.equals(type) || WrittenOrderApi.WRITTEN.equals(type) || TourOrderApi.TOUR.equals(type))) {
                list.add(OrderApi.view(store, order, uid));
            }
        }
        return list;
    }
}
