/*
 * Part of the backend stand-in (see ApiServer): customer orders and paying them. An accompany order
 * (type "3") is published by a user, taken by translators with their prices, one of them is picked,
 * and the order is paid from the account balance (with a coupon) or through a billing service
 * (WeChat, Alipay, PayPal), which never confirms here: such an order stays unpaid. The translator
 * then asks for the rest (a pay invite, answered by User/heartbeat) and the user pays it. The user
 * home (index/index) lists the user's orders in progress.
 *
 * Order states (order_status): "-1" published, "104" taken (choose a translator), "105" translator
 * chosen, not paid, "106" paid, in service, "1" the translator asked for the rest, "2" finished,
 * "0" cancelled.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
class OrderApi {

    static final String ACCOMPANY = "3";
    private static final BigDecimal DAY = new BigDecimal(24 * 60 * 60);

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"OfflineOrder/pushOrder", "FanyiOrder/checkInOrder",
                "OfflineOrder/getAccepterUsers", "OfflineOrder/selectAcceptUser", "OfflineOrder/inviteJoin",
                "OfflineOrder/confirmFinishOrder", "OfflineOrder/launchPayInvite", "Order/getOrderInfo",
                "Order/getOffGoingOrders", "Pay/payOffline", "Pay/payOrderPrev", "Pay/payOrderLeft",
                "Coupon/getUserCoupon", "OfflineOrder/hideLaunchPayInvite", "WrittenOrder/hideLaunchPayInvite",
                "TourOrder/hideLaunchPayInvite", "TourOrder/launchPayInvite", "WrittenOrder/launchPayInvite"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        switch (request.name) {
        case "offlineorder/pushorder":
            return pushOrder(store, request, user);
        case "fanyiorder/checkinorder":
            return checkIn(store, request, user);
        case "offlineorder/invitejoin":
            return inviteJoin(store, uid, request.param("inviteId"));
        case "coupon/getusercoupon":
            return WalletApi.page(coupons(store, uid, request.param("type")), request.param("currentPage"));
        case "order/getoffgoingorders":
            return ApiServer.ok(inProgress(store, uid, request.param("orderType")));
        case "offlineorder/hidelaunchpayinvite":
        case "writtenorder/hidelaunchpayinvite":
        case "tourorder/hidelaunchpayinvite":
            return hidePayInvites(store, uid, request.param("orderId"));
        default:
            break;
        }
        // The rest name one order.
        String orderId = request.param("orderId") != null ? request.param("orderId") : request.param("orderSn");
        Map<String, Object> order = orderId == null ? null : store.orders.get(orderId);
        if (order == null) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        boolean owner = uid.equals(order.get("user_id"));
        switch (request.name) {
        case "order/getorderinfo":
            // The customer, the translators who took it and those invited to it see it.
            if (!owner && !uid.equals(order.get("accept_user")) && accepter(store, order, uid) == null
                    && (store.invited.get(orderId) == null || !store.invited.get(orderId).contains(uid))) {
                return ApiServer.error(Store.ERR_NO_ORDER);
            }
            return ApiServer.ok(view(store, order, uid));
        case "offlineorder/launchpayinvite":
        case "tourorder/launchpayinvite":
        case "writtenorder/launchpayinvite":
            return launchPayInvite(store, order, user, request.param("otherMoney"));
        default:
            break;
        }
        if (!owner) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        switch (request.name) {
        case "offlineorder/getaccepterusers":
            return ApiServer.ok(accepters(store, order, uid));
        case "offlineorder/selectacceptuser":
            return select(store, order, request.param("acceptUser"));
        case "offlineorder/confirmfinishorder":
            return confirmFinish(store, order);
        case "pay/payoffline":
        case "pay/payorderprev":
            // The whole price of the chosen translator, paid before the service.
            return pay(store, request, order, "105", "106");
        case "pay/payorderleft":
            // What the translator asked for after the service.
            return pay(store, request, order, "1", "2");
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /**
     * OfflineOrder/pushOrder: title, fromLang, toLang, startTime (s), serviceTime (s), destination
     * (a city id), areas, sex, remarks, offType, car. The publisher needs a bound phone.
     */
    private static Object pushOrder(Store store, Request request, Map<String, Object> user) {
        String from = request.param("fromLang");
        String to = request.param("toLang");
        BigDecimal seconds = money(request.param("serviceTime"));
        if (empty(from) || empty(to) || from.equals(to) || empty(request.param("destination"))
                || seconds.signum() <= 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (user.get("phone") == null) {
            return ApiServer.error(Store.ERR_BIND_PHONE);
        }
        Map<String, Object> order = newOrder(store, "PY", ACCOMPANY, user);
        String id = (String) order.get("order_id");
        order.put("title", request.param("title"));
        order.put("from_lang", from);
        order.put("to_lang", to);
        order.put("start_time", request.param("startTime"));
        order.put("call_time", text(seconds.setScale(0, RoundingMode.HALF_UP)));
        order.put("destination", request.param("destination"));
        order.put("areas", request.param("areas") == null ? "" : request.param("areas"));
        order.put("sex", request.param("sex"));
        order.put("remarks", request.param("remarks"));
        order.put("off_type", request.param("offType"));
        order.put("car", request.param("car"));
        store.accepters.put(id, new ArrayList<Map<String, Object>>());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", id);
        return ApiServer.ok(data);
    }

    /**
     * FanyiOrder/checkInOrder of an accompany order (and TourOrder/checkInOrder of a tour order, HallApi): orderId and the translator's prices per day
     * (dailyWage and, for an order with a car, carPrice; accommodation and diningFee, "1" when the
     * customer provides them, workHours, overTime and the other car fields are kept as offered).
     * The order's price is the lowest offer per day until the customer picks one.
     */
    static Object checkIn(Store store, Request request, Map<String, Object> user) {
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        String uid = (String) user.get("uid");
        if (order != null && OnlineOrderApi.ONLINE.equals(order.get("order_type"))) {
            return OnlineOrderApi.checkIn(store, order, uid);
        }
        if (order == null || (!ACCOMPANY.equals(order.get("order_type")) && !TourOrderApi.TOUR.equals(order.get("order_type")))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"-1".equals(status) && !"104".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        if (uid.equals(order.get("user_id")) || accepter(store, order, uid) != null
                || empty(request.param("dailyWage"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        BigDecimal perDay = money(request.param("dailyWage"));
        if (!"-1".equals(order.get("car"))) {
            perDay = perDay.add(money(request.param("carPrice")));
        }
        Map<String, Object> accepter = new LinkedHashMap<String, Object>();
        accepter.put("accept_user", uid);
        accepter.put("name", name(user));
        accepter.put("sex", user.get("sex"));
        accepter.put("avatar", user.get("avatar"));
        accepter.put("phone", user.get("phone"));
        Map<String, String> langs = new LinkedHashMap<String, String>();
        langs.put((String) order.get("from_lang"), "1");
        langs.put((String) order.get("to_lang"), "1");
        accepter.put("lang", langs);
        accepter.put("price", text(perDay));
        String total = text(perDay.multiply(days(order)));
        accepter.put("totalPrice", total);
        accepter.put("earnest", total);
        Map<String, String> offer = new LinkedHashMap<String, String>();
        for (String key : new String[] {"dailyWage", "workHours", "accommodation", "diningFee", "overTime",
                "carPrice", "seats", "carHours", "tolls", "fuelCosts", "carOverTime"}) {
            if (request.param(key) != null) {
                offer.put(key, request.param(key));
            }
        }
        accepter.put("offer", offer);
        store.accepters.get(order.get("order_id")).add(accepter);
        if (order.get("price") == null || perDay.compareTo(money(order.get("price"))) < 0) {
            order.put("price", text(perDay));
        }
        order.put("order_status", "104");
        return ApiServer.ok(null);
    }

    /** OfflineOrder/getAccepterUsers: who took the order, whom the customer picked, and the order. */
    private static Map<String, Object> accepters(Store store, Map<String, Object> order, String uid) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("accepters", store.accepters.get(order.get("order_id")));
        Map<String, Object> chosen = accepter(store, order, (String) order.get("accept_user"));
        data.put("selectUser", chosen == null ? "" : chosen.get("accept_user"));
        data.put("selectPhone", chosen == null ? "" : chosen.get("phone"));
        data.put("order", view(store, order, uid));
        return data;
    }

    /**
     * OfflineOrder/selectAcceptUser: acceptUser, one who took the order. The order takes that
     * translator's price; data is the time left to pay, in seconds.
     */
    private static Object select(Store store, Map<String, Object> order, String acceptUser) {
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"104".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        Map<String, Object> accepter = accepter(store, order, acceptUser);
        if (accepter == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        order.put("accept_user", acceptUser);
        order.put("accept_time", now());
        order.put("price", accepter.get("price"));
        order.put("order_money", accepter.get("totalPrice"));
        order.put("earnest", accepter.get("totalPrice"));
        order.put("last_money", "0");
        order.put("other_money", "0");
        order.put("order_status", "105");
        return ApiServer.ok(String.valueOf(((Map<String, Object>) store.data("config.json")).get("offCancleTime")));
    }

    /**
     * OfflineOrder/inviteJoin: inviteId, a translator the customer asks to take the customer's
     * accompany orders that are still open.
     */
    private static Object inviteJoin(Store store, String uid, String inviteId) {
        if (inviteId == null || !store.users.containsKey(inviteId) || inviteId.equals(uid)) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        boolean any = false;
        for (Map<String, Object> order : store.orders.values()) {
            if (uid.equals(order.get("user_id")) && ACCOMPANY.equals(order.get("order_type"))
                    && ("-1".equals(order.get("order_status")) || "104".equals(order.get("order_status")))) {
                List<String> invited = store.invited.get(order.get("order_id"));
                if (invited == null) {
                    invited = new ArrayList<String>();
                    store.invited.put((String) order.get("order_id"), invited);
                }
                if (!invited.contains(inviteId)) {
                    invited.add(inviteId);
                }
                any = true;
            }
        }
        return any ? ApiServer.ok(null) : ApiServer.error(Store.ERR_NO_ORDER);
    }

    /** OfflineOrder/confirmFinishOrder: the customer says the service is over, with nothing left to pay. */
    private static Object confirmFinish(Store store, Map<String, Object> order) {
        String status = (String) order.get("order_status");
        if (!"106".equals(status) && !("1".equals(status) && due(order, "1").signum() == 0)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        order.put("order_status", "2");
        WalletApi.earn(store, order);
        return ApiServer.ok(null);
    }

    /**
     * OfflineOrder/launchPayInvite by the chosen translator of a paid order: otherMoney, what the
     * service cost beyond the price. The customer is asked to pay it (User/heartbeat). The price
     * was paid in full, so the extra costs are all that is left: My orders pays them as an
     * accompany or tour order's last_money (the rest with other_money in it) and as a written
     * order's other_money; the invite's pop-up pays lastMoney (the rest of the price, none) and
     * otherMoney, or a written order's otherMoney, which it shows as lastMoney.
     */
    private static Object launchPayInvite(Store store, Map<String, Object> order, Map<String, Object> user,
            String otherMoney) {
        String status = (String) order.get("order_status");
        if (!user.get("uid").equals(order.get("accept_user")) || (!"106".equals(status) && !"1".equals(status))
                || money(otherMoney).signum() < 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        boolean written = WrittenOrderApi.WRITTEN.equals(order.get("order_type"));
        order.put("other_money", text(money(otherMoney)));
        if (!written) {
            order.put("last_money", order.get("other_money"));
        }
        order.put("order_status", "1");
        Map<String, Object> invite = new LinkedHashMap<String, Object>();
        invite.put("orderId", order.get("order_id"));
        invite.put("orderType", order.get("order_type"));
        invite.put("name", name(user));
        invite.put("lastMoney", written ? order.get("other_money") : "0");
        invite.put("otherMoney", order.get("other_money"));
        store.payInvites.put((String) order.get("order_id"), invite);
        return ApiServer.ok(null);
    }

    /** The first pay invite the user has not answered (the launchPay of User/heartbeat), or null. */
    static Map<String, Object> payInvite(Store store, String uid) {
        for (Map<String, Object> invite : store.payInvites.values()) {
            if (uid.equals(store.orders.get(invite.get("orderId")).get("user_id"))) {
                return invite;
            }
        }
        return null;
    }

    /**
     * hideLaunchPayInvite: the user saw the invite of orderId (without it: the one his heartbeat
     * shows) and answers it no more.
     */
    private static Object hidePayInvites(Store store, String uid, String orderId) {
        Map<String, Object> shown = payInvite(store, uid);
        if (orderId == null && shown != null) {
            orderId = (String) shown.get("orderId");
        }
        if (orderId != null && store.payInvites.containsKey(orderId) && uid.equals(store.orders.get(orderId).get("user_id"))) {
            store.payInvites.remove(orderId);
        }
        return ApiServer.ok(null);
    }

    /**
     * Pays an order in state "from", which becomes "to": orderSn, type ("0" balance, "1" Alipay,
     * "2" WeChat, "3" PayPal), cash (from the balance), pay (through the service), coupon (an id).
     * The balance pays at once when cash and coupon cover what is due; a billing service gets a
     * prepay order to pay, and nothing is paid until it confirms, which it never does here.
     */
    private static Object pay(Store store, Request request, Map<String, Object> order, String from, String to) {
        if (!from.equals(order.get("order_status"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String uid = (String) order.get("user_id");
        BigDecimal due = due(order, from);
        Map<String, Object> coupon = null;
        BigDecimal couponValue = BigDecimal.ZERO;
        if (!empty(request.param("coupon"))) {
            coupon = coupon(store, uid, request.param("coupon"));
            if (coupon == null || !usable(coupon, (String) order.get("order_type"))) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            String cond = (String) coupon.get("cond");
            if (!"-1".equals(cond) && money(cond).compareTo(due) > 0) {
                return ApiServer.error(Store.ERR_COUPON_COND);
            }
            couponValue = money(coupon.get("values")).min(due);
        }
        BigDecimal cash = money(request.param("cash"));
        String type = request.param("type");
        if (!"0".equals(type)) {
            if (cash.add(money(request.param("pay"))).add(couponValue).compareTo(due) < 0) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            return ApiServer.ok(prepay(store, type, request.param("pay")));
        }
        if (cash.add(couponValue).compareTo(due) < 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> account = store.account(uid);
        BigDecimal charge = due.subtract(couponValue);
        BigDecimal balance = money(account.get("totalMoney"));
        if (balance.compareTo(charge) < 0) {
            return ApiServer.error(Store.ERR_BALANCE);
        }
        WalletApi.charge(store, uid, charge, (String) order.get("order_id"));
        if (coupon != null) {
            coupon.put("status", "2");
            order.put("coupon", text(money(order.get("coupon")).add(couponValue)));
        }
        order.put("order_status", to);
        if ("1".equals(from)) {
            // Paid in full; other_money stays in the order's cost.
            order.put("last_money", "0");
            store.payInvites.remove(order.get("order_id"));
            WalletApi.earn(store, order);
        }
        return ApiServer.ok(null);
    }

    /**
     * What is due in state "105" (the price) or "1" (the rest with the extra costs: a written
     * order's other_money, the last_money of the others).
     */
    private static BigDecimal due(Map<String, Object> order, String status) {
        if ("105".equals(status)) {
            return money(order.get("order_money"));
        }
        return money(order.get(WrittenOrderApi.WRITTEN.equals(order.get("order_type")) ? "other_money" : "last_money"));
    }

    /** A prepay order for the billing service of this type: what the app hands to its SDK. */
    static Map<String, Object> prepay(Store store, String type, String amount) {
        String trade = store.newNumber("T");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = now();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("appid", "1".equals(type) ? "alipay" : "3".equals(type) ? "paypal" : "YOUR_WECHAT_APP_ID");
        data.put("partnerid", "api.example");
        data.put("prepayid", "P" + trade + "-" + text(money(amount)));
        data.put("packageValue", "Sign=WXPay");
        data.put("noncestr", nonce);
        data.put("timestamp", timestamp);
        data.put("sign", Integer.toHexString((trade + nonce + timestamp).hashCode()));
        data.put("out_trade_no", trade);
        return data;
    }

    /** Coupon/getUserCoupon: the user's coupons, those for the order type "type" when it is given. */
    private static List<Object> coupons(Store store, String uid, String type) {
        List<Object> list = new ArrayList<Object>();
        List<Map<String, Object>> own = store.coupons.get(uid);
        if (own != null) {
            for (Map<String, Object> coupon : own) {
                if (empty(type) || "0".equals(coupon.get("scope")) || type.equals(coupon.get("scope"))) {
                    list.add(coupon);
                }
            }
        }
        return list;
    }

    private static Map<String, Object> coupon(Store store, String uid, String id) {
        List<Map<String, Object>> own = store.coupons.get(uid);
        if (own != null) {
            for (Map<String, Object> coupon : own) {
                if (id.equals(coupon.get("coupon_id"))) {
                    return coupon;
                }
            }
        }
        return null;
    }

    /** Unused and for this order type ("0" any); its condition (a minimum; "-1" none) is checked apart. */
    private static boolean usable(Map<String, Object> coupon, String orderType) {
        String scope = (String) coupon.get("scope");
        return "1".equals(coupon.get("status")) && ("0".equals(scope) || orderType.equals(scope));
    }

    /**
     * Order/getOffGoingOrders: the user's orders of orderType in progress. Accompany orders are
     * in progress until paid: a translator is still to be chosen or paid.
     */
    private static List<Object> inProgress(Store store, String uid, String orderType) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : store.orders.values()) {
            if (uid.equals(order.get("user_id")) && order.get("order_type").equals(orderType)
                    && inProgress(order)) {
                list.add(view(store, order, uid));
            }
        }
        return list;
    }

    private static boolean inProgress(Map<String, Object> order) {
        String status = (String) order.get("order_status");
        if (ACCOMPANY.equals(order.get("order_type"))) {
            return "-1".equals(status) || "104".equals(status) || "105".equals(status);
        }
        return !"0".equals(status) && !"2".equals(status);
    }

    /** The inOrders of index/index: the user's orders in progress of each type. */
    static Map<String, Object> homeOrders(Store store, Map<String, Object> user) {
        Map<String, Object> inOrders = new LinkedHashMap<String, Object>();
        for (String type : new String[] {OnlineOrderApi.ONLINE, ACCOMPANY, WrittenOrderApi.WRITTEN, FreeOrderApi.FREE}) {
            inOrders.put("type_" + type, user == null ? new ArrayList<Object>()
                    : inProgress(store, (String) user.get("uid"), type));
        }
        return inOrders;
    }

    /** The order as the viewer sees it: with how many took it, and whether the viewer took it or was invited. */
    static Map<String, Object> view(Store store, Map<String, Object> order, String viewer) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(order);
        List<Map<String, Object>> accepters = store.accepters.get(order.get("order_id"));
        view.put("jionNum", String.valueOf(accepters == null ? 0 : accepters.size()));
        view.put("isReg", accepter(store, order, viewer) == null ? "0" : "1");
        List<String> invited = store.invited.get(order.get("order_id"));
        view.put("invite", invited != null && invited.contains(viewer) ? "1" : "0");
        return view;
    }

    /** The offer of uid among those who took the order, or null. */
    static Map<String, Object> accepter(Store store, Map<String, Object> order, String uid) {
        List<Map<String, Object>> accepters = store.accepters.get(order.get("order_id"));
        if (accepters != null && uid != null) {
            for (Map<String, Object> accepter : accepters) {
                if (uid.equals(accepter.get("accept_user"))) {
                    return accepter;
                }
            }
        }
        return null;
    }

    /** The service days of an order (call_time is in seconds). */
    private static BigDecimal days(Map<String, Object> order) {
        return money(order.get("call_time")).divide(DAY, 2, RoundingMode.HALF_UP);
    }

    static String name(Map<String, Object> user) {
        Object name = user.get("name");
        return name != null ? (String) name : (String) user.get("phone");
    }

    /**
     * A new order of this type by the user, kept in the store: its number (of this prefix), type,
     * publisher and his name, open ("-1") from now.
     */
    static Map<String, Object> newOrder(Store store, String prefix, String type, Map<String, Object> user) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("order_id", store.newNumber(prefix));
        order.put("order_type", type);
        order.put("user_id", user.get("uid"));
        order.put("userName", name(user));
        order.put("order_status", "-1");
        order.put("create_time", now());
        store.orders.put((String) order.get("order_id"), order);
        return order;
    }

    /** An amount of the app's strings ("600", "600.0"); empty or missing is 0. */
    static BigDecimal money(Object value) {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String text(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
