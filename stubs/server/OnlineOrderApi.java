/*
 * Part of the backend stand-in (see ApiServer): online (phone) interpretation orders, type "1". A
 * user publishes an order and gets the translators to invite (certified, signed in), in waves; one
 * of them takes it (FanyiOrder/checkInOrder, through OrderApi) and calls the user; the call starts
 * (Qcloud/establish), is kept alive by heartbeats and stops (UserOrder/stopOrder), which charges
 * the user's balance by the call's length at the prices of lang/getSystemCfg, less a coupon, and
 * credits the translator with his share (WalletApi.earn).
 *
 * Order states (order_status): "-1" published, "101" taken, "102" call going on, "2" finished,
 * "0" cancelled.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class OnlineOrderApi {

    static final String ONLINE = "1";
    /** Translators invited at once, and the seconds between two waves. */
    private static final int WAVE = 5;
    private static final int WAVE_SECONDS = 10;

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"UserOrder/pushOrder", "UserOrder/getAccepter", "UserOrder/stopOrder",
                "UserOrder/cancleOrder", "userOrder/resetOrder", "UserOrder/refuseCalling", "order/orderHeartBeat",
                "order/getOrderRelation", "Qcloud/establish"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        if ("userorder/pushorder".equals(request.name)) {
            return pushOrder(store, request, user);
        }
        if ("order/getorderrelation".equals(request.name)) {
            return ApiServer.ok(relation(store, uid, request.param("orderUserId")));
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        if ("userorder/cancleorder".equals(request.name) && order != null && !ONLINE.equals(order.get("order_type"))) {
            return MyOrderApi.cancel(store, request);
        }
        if ("userorder/getaccepter".equals(request.name)) {
            return accepter(store, order, uid);
        }
        if (order == null || !ONLINE.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        String status = (String) order.get("order_status");
        boolean owner = uid.equals(order.get("user_id"));
        boolean accepter = uid.equals(order.get("accept_user"));
        switch (request.name) {
        case "userorder/refusecalling":
            store.refusals.get(order.get("order_id")).add(uid);
            return ApiServer.ok(null);
        case "order/orderheartbeat":
            return owner || accepter ? ApiServer.ok("102".equals(status) ? "1" : "0") : ApiServer.error(Store.ERR_NO_ORDER);
        case "qcloud/establish":
            if (!owner && !accepter || !"101".equals(status) && !"102".equals(status)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            if ("101".equals(status)) {
                order.put("start_time", String.valueOf(System.currentTimeMillis() / 1000));
                order.put("order_status", "102");
            }
            return ApiServer.ok(null);
        case "userorder/stoporder":
            return owner || accepter ? stop(store, order) : ApiServer.error(Store.ERR_NO_ORDER);
        default:
            break;
        }
        if (!owner) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        switch (request.name) {
        case "userorder/cancleorder":
            if (!"-1".equals(status) && !"101".equals(status)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            order.put("order_status", "0");
            return ApiServer.ok(null);
        case "userorder/resetorder":
            // Published again, for the translators who have not had it.
            if (!"0".equals(status)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            if (order.get("accept_user") != null) {
                store.refusals.get(order.get("order_id")).add((String) order.remove("accept_user"));
            }
            order.put("order_status", "-1");
            return ApiServer.ok(released(store, order));
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** UserOrder/getAccepter: the translator the customer hired for his order, of any type. */
    private static Object accepter(Store store, Map<String, Object> order, String uid) {
        Map<String, Object> translator = order == null || !uid.equals(order.get("user_id")) ? null
                : store.users.get(order.get("accept_user"));
        if (translator == null) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userId", translator.get("uid"));
        data.put("accept_user", translator.get("uid"));
        data.put("name", OrderApi.name(translator));
        data.put("avatar", translator.get("avatar"));
        return ApiServer.ok(data);
    }

    /**
     * UserOrder/pushOrder: fromLang, toLang (a pair open for the type), grade ("1" or "3"), areas,
     * inviteUser (a translator asked by name: the only one invited). The balance and the largest
     * coupon must cover twice the price per minute.
     */
    private static Object pushOrder(Store store, Request request, Map<String, Object> user) {
        String from = request.param("fromLang");
        String to = request.param("toLang");
        Map<String, Object> price = price(store, request.param("grade"));
        List<Object> open = (List<Object>) ((Map<String, Object>) store.data("openlangs.json")).get(ONLINE);
        if (price == null || !open.contains(from + "_" + to)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> account = store.account((String) user.get("uid"));
        if (OrderApi.money(account.get("totalMoney")).add(OrderApi.money(account.get("maxCoupon")))
                .compareTo(OrderApi.money(price.get("price")).multiply(new BigDecimal(2))) < 0) {
            return ApiServer.error(Store.ERR_BALANCE);
        }
        String invite = request.param("inviteUser");
        Map<String, Object> order = OrderApi.newOrder(store, "PY", ONLINE, user);
        String id = (String) order.get("order_id");
        order.put("userAvatar", user.get("avatar"));
        order.put("from_lang", from);
        order.put("to_lang", to);
        order.put("grade", request.param("grade"));
        order.put("price", price.get("price"));
        order.put("areas", request.param("areas") == null ? "" : request.param("areas"));
        order.put("is_passive", invite == null ? "0" : "1");
        order.put("invite_user", invite);
        store.refusals.put(id, new ArrayList<String>());
        return ApiServer.ok(released(store, order));
    }

    /**
     * The order and whom to invite: the translator asked by name, or the certified translators
     * signed in now, but not the publisher nor those who refused or failed it, WAVE at a time.
     */
    private static Map<String, Object> released(Store store, Map<String, Object> order) {
        List<String> refused = store.refusals.get(order.get("order_id"));
        List<List<String>> waves = new ArrayList<List<String>>();
        List<String> timeKey = new ArrayList<String>();
        waves.add(new ArrayList<String>());
        timeKey.add("0");
        for (Map<String, Object> other : store.users.values()) {
            String id = (String) other.get("uid");
            boolean wanted = order.get("invite_user") != null ? id.equals(order.get("invite_user"))
                    : "2".equals(other.get("authRole")) && store.tokens.containsKey(id);
            if (wanted && !id.equals(order.get("user_id")) && !refused.contains(id)) {
                if (waves.get(waves.size() - 1).size() == WAVE) {
                    timeKey.add(String.valueOf(WAVE_SECONDS * waves.size()));
                    waves.add(new ArrayList<String>());
                }
                waves.get(waves.size() - 1).add(id);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", order.get("order_id"));
        data.put("order", order);
        data.put("callUsers", waves);
        data.put("timeKey", timeKey);
        return data;
    }

    /**
     * FanyiOrder/checkInOrder of an online order: the first translator who answers takes it. He
     * claims it again from the calling screen when he took it in the order hall.
     */
    static Object checkIn(Store store, Map<String, Object> order, String uid) {
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if ("101".equals(status) && uid.equals(order.get("accept_user"))) {
            return ApiServer.ok(null);
        }
        if (!"-1".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        if (uid.equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        order.put("accept_user", uid);
        order.put("accept_time", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("order_status", "101");
        return ApiServer.ok(null);
    }

    /**
     * UserOrder/stopOrder: the call ends (again: the same answer). Its seconds are charged at the
     * price bands of the grade ("from|to|per minute", to -1 open), less the user's best coupon.
     */
    private static Object stop(Store store, Map<String, Object> order) {
        String status = (String) order.get("order_status");
        if ("101".equals(status) || "102".equals(status)) {
            long seconds = "102".equals(status)
                    ? System.currentTimeMillis() / 1000 - Long.parseLong((String) order.get("start_time")) : 0;
            Map<String, Object> price = price(store, (String) order.get("grade"));
            BigDecimal cost = BigDecimal.ZERO;
            for (String band : new String[] {"free", "bet", "after"}) {
                String[] parts = ((String) price.get(band)).split("\\|");
                long end = Long.parseLong(parts[1]) < 0 ? Long.MAX_VALUE : Long.parseLong(parts[1]);
                long inBand = Math.max(0, Math.min(seconds, end) - Long.parseLong(parts[0]));
                cost = cost.add(new BigDecimal(inBand).multiply(OrderApi.money(parts[2])));
            }
            cost = cost.divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
            BigDecimal coupon = BigDecimal.ZERO;
            List<Map<String, Object>> own = store.coupons.get(order.get("user_id"));
            Map<String, Object> best = null;
            for (Map<String, Object> c : own == null ? new ArrayList<Map<String, Object>>() : own) {
                if ("1".equals(c.get("status")) && ("0".equals(c.get("scope")) || ONLINE.equals(c.get("scope")))
                        && ("-1".equals(c.get("cond")) || OrderApi.money(c.get("cond")).compareTo(cost) <= 0)
                        && cost.signum() > 0 && (best == null || OrderApi.money(c.get("values")).compareTo(OrderApi.money(best.get("values"))) > 0)) {
                    best = c;
                }
            }
            if (best != null) {
                best.put("status", "2");
                coupon = OrderApi.money(best.get("values")).min(cost);
            }
            WalletApi.charge(store, (String) order.get("user_id"), cost.subtract(coupon), (String) order.get("order_id"));
            order.put("call_time", String.valueOf(seconds));
            order.put("order_money", OrderApi.text(cost));
            order.put("coupon", OrderApi.text(coupon));
            order.put("order_status", "2");
            WalletApi.earn(store, order);
        } else if (!"2".equals(status)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("callTime", order.get("call_time"));
        data.put("orderMoney", order.get("order_money"));
        data.put("coupon", order.get("coupon"));
        return ApiServer.ok(data);
    }

    /**
     * order/getOrderRelation: orderUserId, a translator. The user's last online order that this
     * translator took, and the languages of the translator's online orders with their best grade.
     */
    private static Map<String, Object> relation(Store store, String uid, String translator) {
        Map<String, Object> last = null;
        Map<String, String> langs = new LinkedHashMap<String, String>();
        for (Map<String, Object> order : store.orders.values()) {
            if (ONLINE.equals(order.get("order_type")) && translator != null && translator.equals(order.get("accept_user"))) {
                for (String lang : new String[] {(String) order.get("from_lang"), (String) order.get("to_lang")}) {
                    if (!"3".equals(langs.get(lang))) {
                        langs.put(lang, (String) order.get("grade"));
                    }
                }
                if (uid.equals(order.get("user_id"))) {
                    last = order;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order", last);
        data.put("langs", langs);
        return data;
    }

    private static Map<String, Object> price(Store store, String grade) {
        for (Object price : (List<Object>) ((Map<String, Object>) store.data("config.json")).get("prices")) {
            Map<String, Object> p = (Map<String, Object>) price;
            if (ONLINE.equals(p.get("orderType")) && p.get("grade").equals(grade)) {
                return p;
            }
        }
        return null;
    }
}
