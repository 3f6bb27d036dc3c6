/*
 * Part of the backend stand-in (see ApiServer): tour-guide orders (type "7"). A user publishes an
 * order for a city, or sends it to one guide (inviteUser). The invited guide hears of it through
 * his heartbeat (User/heartbeat's tourOrder, status "1") and accepts it with his prices or refuses
 * it; the user hears the answer the same way (status "3" accepted, "2" refused) until he hides it.
 * The user then picks one who took the order and pays it (Pay/payOrderPrev, in OrderApi, which
 * also answers Order/getOrderInfo and Order/getOffGoingOrders for these orders).
 *
 * Order states as in OrderApi: "-1" published, "104" taken, "105" guide chosen, not paid, "106"
 * paid, "0" cancelled (a refused invitation cancels its order).
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TourOrderApi {

    static final String TOUR = "7";
    private static final BigDecimal DAY = new BigDecimal(24 * 60 * 60);
    /** The price fields a guide offers (TransPriceInfo). */
    private static final String[] OFFER = {"dailyWage", "workHours", "accommodation", "diningFee", "overTime",
            "carPrice", "seats", "carHours", "tolls", "fuelCosts", "carOverTime"};
    /** The fields of a guide's price template (UpdatePriceInfo). */
    private static final String[] TEMPLATE = {"laborCost", "foodCost", "accommodation", "carCost", "seating",
            "tolls", "fuel", "overtimeCostLabor", "costHours", "overtimeCostCar", "carHours"};

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"TourOrder/pushOrder", "TourOrder/acceptRefuseInvite",
                "TourOrder/hideInviteDialog", "TourOrder/getAccepterUsers", "TourOrder/selectAcceptUser",
                "ServiceAuth/getTemplateOffer"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        if ("tourorder/pushorder".equals(request.name)) {
            return pushOrder(store, request, user);
        }
        if ("serviceauth/gettemplateoffer".equals(request.name)) {
            return template(store, uid, request.param("orderType"));
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        if (order == null || !TOUR.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        Map<String, Object> invite = store.tourInvites.get(order.get("order_id"));
        if ("tourorder/acceptrefuseinvite".equals(request.name)) {
            if (invite == null || !uid.equals(invite.get("inviteUser")) || !"1".equals(invite.get("status"))) {
                return ApiServer.error(Store.ERR_NO_ORDER);
            }
            return answerInvite(store, request, order, invite, user);
        }
        if (!uid.equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        switch (request.name) {
        case "tourorder/hideinvitedialog":
            // The user has seen the guide's answer.
            if (invite == null || "1".equals(invite.get("status"))) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            store.tourInvites.remove(order.get("order_id"));
            return ApiServer.ok(null);
        case "tourorder/getaccepterusers":
            return ApiServer.ok(accepters(store, order));
        case "tourorder/selectacceptuser":
            return select(store, order, request.param("acceptUser"));
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /**
     * TourOrder/pushOrder: title, fromLang (the guide's language), startTime (s), serviceTime (s),
     * destination (a city id), sex, car, peopleNum, name and phone of the contact, and inviteUser,
     * a guide the order goes to alone. The publisher needs a bound phone.
     */
    private static Object pushOrder(Store store, Request request, Map<String, Object> user) {
        String lang = request.param("fromLang");
        BigDecimal seconds = OrderApi.money(request.param("serviceTime"));
        String guide = request.param("inviteUser");
        if (empty(lang) || empty(request.param("destination")) || seconds.signum() <= 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (user.get("phone") == null) {
            return ApiServer.error(Store.ERR_BIND_PHONE);
        }
        if (guide != null && (!store.guides.containsKey(guide) || guide.equals(user.get("uid")))) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        Map<String, Object> order = OrderApi.newOrder(store, "PY", TOUR, user);
        String id = (String) order.get("order_id");
        order.put("userSex", user.get("sex"));
        order.put("title", request.param("title"));
        order.put("from_lang", lang);
        order.put("to_lang", lang);
        order.put("start_time", request.param("startTime"));
        order.put("call_time", OrderApi.text(seconds.setScale(0, RoundingMode.HALF_UP)));
        order.put("destination", request.param("destination"));
        order.put("sex", request.param("sex"));
        order.put("car", request.param("car"));
        order.put("people_num", request.param("peopleNum"));
        order.put("name", request.param("name"));
        order.put("phone", request.param("phone"));
        order.put("is_passive", guide == null ? "0" : "1");
        store.accepters.put(id, new ArrayList<Map<String, Object>>());
        if (guide != null) {
            List<String> invited = new ArrayList<String>();
            invited.add(guide);
            store.invited.put(id, invited);
            Map<String, Object> invite = new LinkedHashMap<String, Object>();
            invite.put("orderId", id);
            invite.put("userId", user.get("uid"));
            invite.put("userName", OrderApi.name(user));
            invite.put("inviteUser", guide);
            invite.put("inviteName", OrderApi.name(store.users.get(guide)));
            invite.put("status", "1");
            store.tourInvites.put(id, invite);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", id);
        return ApiServer.ok(data);
    }

    /**
     * TourOrder/acceptRefuseInvite by the invited guide: isAccept "1" with his prices per day
     * (dailyWage and, for an order with a car, carPrice; the rest, the meal and lodging flags among
     * them, kept as offered), which takes the order; "0" refuses it, which cancels it.
     */
    private static Object answerInvite(Store store, Request request, Map<String, Object> order,
            Map<String, Object> invite, Map<String, Object> user) {
        if ("0".equals(order.get("order_status"))) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"1".equals(request.param("isAccept"))) {
            order.put("order_status", "0");
            order.put("cancle_time", String.valueOf(System.currentTimeMillis() / 1000));
            invite.put("status", "2");
            return ApiServer.ok(null);
        }
        if (empty(request.param("dailyWage"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        BigDecimal perDay = OrderApi.money(request.param("dailyWage"));
        if (!"-1".equals(order.get("car"))) {
            perDay = perDay.add(OrderApi.money(request.param("carPrice")));
        }
        String total = OrderApi.text(perDay.multiply(OrderApi.money(order.get("call_time")))
                .divide(DAY, 2, RoundingMode.HALF_UP));
        Map<String, Object> accepter = new LinkedHashMap<String, Object>();
        accepter.put("accept_user", user.get("uid"));
        accepter.put("name", OrderApi.name(user));
        accepter.put("sex", user.get("sex"));
        accepter.put("avatar", user.get("avatar"));
        Map<String, String> langs = new LinkedHashMap<String, String>();
        langs.put((String) order.get("from_lang"), "1");
        accepter.put("lang", langs);
        accepter.put("totalPrice", total);
        accepter.put("earnest", total);
        Map<String, String> offer = new LinkedHashMap<String, String>();
        for (String key : OFFER) {
            if (request.param(key) != null) {
                offer.put(key, request.param(key));
            }
        }
        accepter.put("items", offer);
        store.accepters.get(order.get("order_id")).add(accepter);
        order.put("price", OrderApi.text(perDay));
        order.put("order_status", "104");
        invite.put("status", "3");
        return ApiServer.ok(null);
    }

    /**
     * TourOrder/getAccepterUsers: the guides who took the order, whom the user picked, and the
     * order. A guide's phone is given once the order is paid.
     */
    private static Map<String, Object> accepters(Store store, Map<String, Object> order) {
        String status = (String) order.get("order_status");
        boolean paid = "106".equals(status) || "1".equals(status) || "2".equals(status);
        List<Object> list = new ArrayList<Object>();
        String selectPhone = "";
        for (Map<String, Object> accepter : store.accepters.get(order.get("order_id"))) {
            Map<String, Object> shown = new LinkedHashMap<String, Object>(accepter);
            if (paid && accepter.get("accept_user").equals(order.get("accept_user"))) {
                selectPhone = (String) store.users.get(order.get("accept_user")).get("phone");
                shown.put("phone", selectPhone);
            }
            list.add(shown);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("accepters", list);
        data.put("selectUser", order.get("accept_user") == null ? "" : order.get("accept_user"));
        data.put("selectPhone", selectPhone);
        data.put("order", order);
        return data;
    }

    /** TourOrder/selectAcceptUser: acceptUser, a guide who took the order; its price is then due. */
    private static Object select(Store store, Map<String, Object> order, String acceptUser) {
        if ("0".equals(order.get("order_status"))) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"104".equals(order.get("order_status"))) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        for (Map<String, Object> accepter : store.accepters.get(order.get("order_id"))) {
            if (accepter.get("accept_user").equals(acceptUser)) {
                order.put("accept_user", acceptUser);
                order.put("accept_time", String.valueOf(System.currentTimeMillis() / 1000));
                order.put("order_money", accepter.get("totalPrice"));
                order.put("earnest", accepter.get("earnest"));
                order.put("last_money", "0");
                order.put("other_money", "0");
                order.put("order_status", "105");
                return ApiServer.ok(null);
            }
        }
        return ApiServer.error(Store.ERR_PARAM);
    }

    /**
     * ServiceAuth/getTemplateOffer: the caller's price template for orderType: a guide's ("7"), the
     * prices his certification or setTemplateOffer (ServiceApi) left, or an accompanying
     * interpreter's ("3"), the prices he set or else those his certification left.
     */
    private static Object template(Store store, String uid, String orderType) {
        if (OrderApi.ACCOMPANY.equals(orderType) && store.offers.get(uid) != null) {
            return ApiServer.ok(store.offers.get(uid));
        }
        if (OrderApi.ACCOMPANY.equals(orderType) && ServiceAuthApi.escortOffer(store, uid) != null) {
            Map<String, Object> template = new LinkedHashMap<String, Object>(ServiceAuthApi.escortOffer(store, uid));
            template.put("orderType", orderType);
            return ApiServer.ok(template);
        }
        Map<String, Object> guide = store.guides.get(uid);
        if (!TOUR.equals(orderType) || guide == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> template = new LinkedHashMap<String, Object>();
        for (String key : TEMPLATE) {
            if (guide.get(key) != null) {
                template.put(key, guide.get(key));
            }
        }
        template.put("orderType", TOUR);
        return ApiServer.ok(template);
    }

    /**
     * The tourOrder of User/heartbeat: an invitation waiting for this guide's answer, or a guide's
     * answer this user has not hidden; null when there is none.
     */
    static Map<String, Object> invite(Store store, String uid) {
        for (Map<String, Object> invite : store.tourInvites.values()) {
            if ("1".equals(invite.get("status")) ? uid.equals(invite.get("inviteUser")) : uid.equals(invite.get("userId"))) {
                return invite;
            }
        }
        return null;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
