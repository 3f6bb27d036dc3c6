/*
 * Part of the backend stand-in (see ApiServer): written-translation orders (type "5"). A user
 * publishes one, translators apply for it with a quote (money for a word count), the user hires one
 * of them, and the order is paid through Pay/payOrderPrev (OrderApi), the quote being its price.
 * The orders live with the others in the Store (orders, accepters) and go through the same states
 * (see OrderApi): "-1" published, "104" applied for, "105" translator hired, not paid, "106" paid,
 * "0" cancelled.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
class WrittenOrderApi {

    static final String WRITTEN = "5";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"WrittenOrder/pushOrder", "WrittenOrder/checkInOrder",
                "WrittenOrder/getAccepterUsers", "WrittenOrder/selectAcceptUser"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        if ("writtenorder/pushorder".equals(request.name)) {
            return pushOrder(store, request, user);
        }
        Map<String, Object> order = request.param("orderId") == null ? null : store.orders.get(request.param("orderId"));
        if (order == null || !WRITTEN.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        if ("writtenorder/checkinorder".equals(request.name)) {
            return checkIn(store, request, order, user);
        }
        if (!user.get("uid").equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        if ("writtenorder/getaccepterusers".equals(request.name)) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("accepters", store.accepters.get(order.get("order_id")));
            Map<String, Object> chosen = OrderApi.accepter(store, order, (String) order.get("accept_user"));
            data.put("selectUser", chosen == null ? "" : chosen.get("accept_user"));
            data.put("selectPhone", chosen == null ? "" : chosen.get("phone"));
            data.put("order", order);
            return ApiServer.ok(data);
        }
        return select(store, order, request.param("acceptUser"));
    }

    /**
     * WrittenOrder/pushOrder: title, fromLang, toLang (two languages), wrType, label (an area id),
     * the services pm, translate, proofread (one at least "1"), endTime (s), format, wordCount,
     * pageNumber, nativeProofreading, trialTranslation, composition, remarks, contact. The
     * publisher needs a bound phone.
     */
    private static Object pushOrder(Store store, Request request, Map<String, Object> user) {
        String from = request.param("fromLang");
        String to = request.param("toLang");
        if (empty(from) || empty(to) || from.equals(to) || empty(request.param("wrType"))
                || OrderApi.money(request.param("endTime")).signum() <= 0 || empty(request.param("contact"))
                || !("1".equals(request.param("pm")) || "1".equals(request.param("translate"))
                        || "1".equals(request.param("proofread")))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (user.get("phone") == null) {
            return ApiServer.error(Store.ERR_BIND_PHONE);
        }
        Map<String, Object> order = OrderApi.newOrder(store, "BY", WRITTEN, user);
        String id = (String) order.get("order_id");
        order.put("title", request.param("title"));
        order.put("from_lang", from);
        order.put("to_lang", to);
        order.put("wr_type", request.param("wrType"));
        order.put("label", request.param("label"));
        order.put("end_time", request.param("endTime"));
        String[][] fields = {{"format", "format"}, {"pm", "pm"}, {"translate", "translate"},
                {"proofread", "proofread"}, {"native_proofreading", "nativeProofreading"},
                {"trial_translation", "trialTranslation"}, {"composition", "composition"},
                {"word_count", "wordCount"}, {"page_number", "pageNumber"}, {"remarks", "remarks"},
                {"contact", "contact"}};
        for (String[] field : fields) {
            order.put(field[0], request.param(field[1]) == null ? "" : request.param(field[1]));
        }
        order.put("proofread_user", "0");
        order.put("coupon", "0");
        order.put("other_money", "0");
        store.accepters.put(id, new ArrayList<Map<String, Object>>());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", id);
        return ApiServer.ok(data);
    }

    /** WrittenOrder/checkInOrder by a translator: orderId, his quote money for wCount words, items (a note). */
    private static Object checkIn(Store store, Request request, Map<String, Object> order, Map<String, Object> user) {
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"-1".equals(status) && !"104".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        String uid = (String) user.get("uid");
        if (uid.equals(order.get("user_id")) || OrderApi.accepter(store, order, uid) != null
                || OrderApi.money(request.param("money")).signum() <= 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> accepter = new LinkedHashMap<String, Object>();
        accepter.put("accept_user", uid);
        accepter.put("name", OrderApi.name(user));
        accepter.put("sex", user.get("sex"));
        accepter.put("avatar", user.get("avatar"));
        accepter.put("phone", user.get("phone"));
        Map<String, String> langs = new LinkedHashMap<String, String>();
        langs.put((String) order.get("from_lang"), "1");
        langs.put((String) order.get("to_lang"), "1");
        accepter.put("lang", langs);
        accepter.put("items", request.param("items"));
        String money = OrderApi.text(OrderApi.money(request.param("money")));
        Map<String, String> bid = new LinkedHashMap<String, String>();
        bid.put("money", money);
        bid.put("wCount", request.param("wCount"));
        accepter.put("bid", bid);
        accepter.put("earnest", money);
        store.accepters.get(order.get("order_id")).add(accepter);
        order.put("order_status", "104");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderId", order.get("order_id"));
        return ApiServer.ok(data);
    }

    /** WrittenOrder/selectAcceptUser: acceptUser, one who applied; his quote becomes the price to pay. */
    private static Object select(Store store, Map<String, Object> order, String acceptUser) {
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"104".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        Map<String, Object> accepter = OrderApi.accepter(store, order, acceptUser);
        if (accepter == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String money = (String) accepter.get("earnest");
        order.put("accept_user", acceptUser);
        order.put("accept_time", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("price", money);
        order.put("order_money", money);
        order.put("earnest", money);
        order.put("translater_money", money);
        order.put("last_money", "0");
        order.put("order_status", "105");
        return ApiServer.ok(null);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
