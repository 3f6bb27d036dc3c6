/*
 * Part of the backend stand-in (see ApiServer): the translator's order hall and settlement. A
 * translator sees the open accompany and tour-guide orders of others (Order/getCanAcceptOrder),
 * takes one with his prices (FanyiOrder/checkInOrder in OrderApi, TourOrder/checkInOrder here)
 * or withdraws while the customer has not picked anyone (*\/cancleReg); order/getBillingOrders
 * lists the paid orders he serves, for which he asks the rest (*\/launchPayInvite in OrderApi).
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
                "TourOrder/checkInOrder", "TourOrder/cancleReg", "order/getBillingOrders"}) {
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
        String type = "tourorder/cancleReg".equalsIgnoreCase(request.name) ? TourOrderApi.TOUR : OrderApi.ACCOMPANY;
        if (order == null || !type.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        return cancelReg(store, order, uid);
    }

    /**
     * Order/getCanAcceptOrder: the page "start" (from 0) of the orders of orderType that others
     * published and nobody has been picked for; an order sent to one guide only shows to him.
     */
    private static List<Object> open(Store store, String uid, String orderType, String start) {
        List<Object> list = new ArrayList<Object>();
        if (!OrderApi.ACCOMPANY.equals(orderType) && !TourOrderApi.TOUR.equals(orderType)) {
            return list;
        }
        for (Map<String, Object> order : store.orders.values()) {
            String status = (String) order.get("order_status");
            List<String> invited = store.invited.get(order.get("order_id"));
            if (orderType.equals(order.get("order_type")) && !uid.equals(order.get("user_id"))
                    && ("-1".equals(status) || "104".equals(status))
                    && (!"1".equals(order.get("is_passive")) || (invited != null && invited.contains(uid)))) {
                list.add(OrderApi.view(store, order, uid));
            }
        }
        int from = Math.min(list.size(), PAGE * OrderApi.money(start).intValue());
        return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + PAGE)));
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

    /** order/getBillingOrders: the paid accompany and tour orders the translator serves, still to settle. */
    private static List<Object> billing(Store store, String uid) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : store.orders.values()) {
            String type = (String) order.get("order_type");
            String status = (String) order.get("order_status");
            if (uid.equals(order.get("accept_user")) && ("106".equals(status) || "1".equals(status))
                    && (OrderApi.ACCOMPANY.equals(type) || TourOrderApi.TOUR.equals(type))) {
                list.add(OrderApi.view(store, order, uid));
            }
        }
        return list;
    }
}
