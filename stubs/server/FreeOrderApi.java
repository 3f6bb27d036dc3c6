/*
 * Part of the backend stand-in (see ApiServer): free translations (order type "6"). A user asks
 * for a short text or a voice clip (uploaded first with Attachment/uploadeWav) to be translated
 * between a language pair open for free translation; translators answer it in text
 * (freeOrder/replayOrder, what the translator's app sends, when his free languages hold both of
 * the request's; freeOrder/editReplay rewrites it while the request is open); the user picks the best answer, which
 * finishes the request, or cancels the request while no answer is picked. The requests are orders
 * of the Store (so index/index lists the open ones) and the answers its accepters.
 *
 * Order states (order_status, as OrderApi's): "-1" open, "2" an answer picked, "0" cancelled.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class FreeOrderApi {

    static final String FREE = "6";
    private static final int PAGE = 10;

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"Attachment/uploadeWav", "FreeOrder/pushOrder", "FreeOrder/getTranslateList",
                "freeOrder/getAccepterUsers", "freeOrder/replayOrder", "freeOrder/selectAcceptUser",
                "FreeOrder/cancleOrder", "freeOrder/editReplay"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        switch (request.name) {
        case "attachment/uploadewav":
            return uploadVoice(store, request);
        case "freeorder/pushorder":
            return pushOrder(store, request, uid);
        case "freeorder/gettranslatelist":
            return ApiServer.ok(list(store, uid, request.param("isFinished"), "1".equals(request.param("isTranslate")),
                    request.param("start")));
        default:
            break;
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        if (order == null || !FREE.equals(order.get("order_type"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        if (request.name.equals("freeorder/getaccepterusers")) {
            return ApiServer.ok(accepters(store, order));
        }
        String status = (String) order.get("order_status");
        if ("0".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_CANCELLED);
        }
        if (!"-1".equals(status)) {
            return ApiServer.error(Store.ERR_ORDER_TAKEN);
        }
        boolean owner = uid.equals(order.get("user_id"));
        if (request.name.equals("freeorder/replayorder")) {
            String text = request.param("replayText");
            if (owner || answer(store, order, uid) != null || text == null || text.trim().isEmpty()
                    || !ServiceApi.speaksFree(store, uid, order)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("order_id", order.get("order_id"));
            answer.put("accept_user", uid);
            answer.put("accept_time", now());
            answer.put("replay_text", text.trim());
            answer.put("selected", 0);
            store.accepters.get(order.get("order_id")).add(answer);
            return ApiServer.ok(null);
        }
        if (request.name.equals("freeorder/editreplay")) {
            // The translator rewrites his own answer while the request is open.
            Map<String, Object> answer = answer(store, order, uid);
            String text = request.param("replayText");
            if (answer == null || text == null || text.trim().isEmpty()) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            answer.put("replay_text", text.trim());
            answer.put("accept_time", now());
            return ApiServer.ok(null);
        }
        if (!owner) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        if (request.name.equals("freeorder/selectacceptuser")) {
            Map<String, Object> answer = answer(store, order, request.param("acceptUser"));
            if (answer == null) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            answer.put("selected", 1);
            order.put("accept_user", answer.get("accept_user"));
            order.put("accept_time", now());
            order.put("order_status", "2");
        } else {
            order.put("order_status", "0");
        }
        order.put("over_time", now());
        return ApiServer.ok(null);
    }

    /** Attachment/uploadeWav: the recorded file ("file") and its duration in whole seconds. */
    private static Object uploadVoice(Store store, Request request) {
        Request.Upload file = request.files.get("file");
        String duration = request.param("duration");
        if (file == null || file.bytes.length == 0 || duration == null || !duration.matches("\\d+")) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        // The app reads the duration back from the name: what follows its last "_".
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("url", store.saveFile("voice_" + duration + ".amr", file.bytes));
        return ApiServer.ok(data);
    }

    /**
     * FreeOrder/pushOrder: fromLang and toLang, a pair open for free translation, and the text, the
     * voice (an uploaded file's URL) or an image with its description.
     */
    private static Object pushOrder(Store store, Request request, String uid) {
        String from = request.param("fromLang");
        String to = request.param("toLang");
        String text = request.param("text") == null ? "" : request.param("text").trim();
        String voice = request.param("voice") == null ? "" : request.param("voice");
        String img = request.param("img") == null ? "" : request.param("img");
        List<Object> open = Store.list(((Map<String, Object>) store.data("openlangs.json")).get(FREE));
        if (!open.contains(from + "_" + to) || (text.isEmpty() && voice.isEmpty() && img.isEmpty())) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> order = OrderApi.newOrder(store, "FR", FREE, store.users.get(uid));
        String id = (String) order.get("order_id");
        order.put("from_lang", from);
        order.put("to_lang", to);
        order.put("translate_text", text);
        order.put("translate_voice", voice);
        order.put("translate_img", img);
        order.put("translate_count", String.valueOf(text.length()));
        store.accepters.put(id, new ArrayList<Map<String, Object>>());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", id);
        return ApiServer.ok(data);
    }

    /**
     * FreeOrder/getTranslateList: the user's own requests (isTranslate "0") or those the user
     * answered ("1"), open (isFinished "0"), with an answer picked ("1") or all ("2"); newest
     * first, PAGE from the offset start.
     */
    private static List<Object> list(Store store, String uid, String finished, boolean answered, String start) {
        List<Object> all = new ArrayList<Object>();
        for (Map<String, Object> order : store.orders.values()) {
            String status = (String) order.get("order_status");
            boolean mine = answered ? answer(store, order, uid) != null : uid.equals(order.get("user_id"));
            boolean state = "2".equals(finished) || ("1".equals(finished) ? "2".equals(status) : "-1".equals(status));
            if (FREE.equals(order.get("order_type")) && mine && state) {
                all.add(0, row(store, order));
            }
        }
        int from = start != null && start.matches("\\d+") ? Math.min(Integer.parseInt(start), all.size()) : 0;
        return new ArrayList<Object>(all.subList(from, Math.min(from + PAGE, all.size())));
    }

    /** A request as the lists show it: with its asker, how many answered, and the picked translator. */
    static Map<String, Object> row(Store store, Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(order);
        Map<String, Object> asker = store.users.get(order.get("user_id"));
        row.put("userName", name(asker));
        row.put("userAvatar", asker.get("avatar"));
        row.put("userSex", asker.get("sex"));
        row.put("userPhone", asker.get("phone"));
        List<Map<String, Object>> answers = store.accepters.get(order.get("order_id"));
        row.put("jionNum", answers.size());
        if (!answers.isEmpty()) {
            row.put("firstAvatar", store.users.get(answers.get(0).get("accept_user")).get("avatar"));
        }
        Map<String, Object> picked = store.users.get(order.get("accept_user"));
        if (picked != null) {
            row.put("accepterName", name(picked));
            row.put("accepterAvatar", picked.get("avatar"));
            row.put("accepterPhone", picked.get("phone"));
        }
        return row;
    }

    /** freeOrder/getAccepterUsers: the answers with who gave them, the request, and the one picked. */
    private static Map<String, Object> accepters(Store store, Map<String, Object> order) {
        List<Object> answers = new ArrayList<Object>();
        for (Map<String, Object> answer : store.accepters.get(order.get("order_id"))) {
            Map<String, Object> translator = store.users.get(answer.get("accept_user"));
            Map<String, Object> view = new LinkedHashMap<String, Object>(answer);
            view.put("name", name(translator));
            view.put("avatar", translator.get("avatar"));
            view.put("sex", translator.get("sex"));
            view.put("phone", translator.get("phone"));
            view.put("stars", store.stars((String) answer.get("accept_user")));
            answers.add(view);
        }
        Map<String, Object> picked = store.users.get(order.get("accept_user"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("accepters", answers);
        data.put("order", order);
        data.put("selectUser", picked == null ? "" : name(picked));
        data.put("selectPhone", picked == null ? "" : picked.get("phone"));
        return data;
    }

    private static Map<String, Object> answer(Store store, Map<String, Object> order, String uid) {
        for (Map<String, Object> answer : store.accepters.get(order.get("order_id"))) {
            if (answer.get("accept_user").equals(uid)) {
                return answer;
            }
        }
        return null;
    }

    private static String name(Map<String, Object> user) {
        Object name = user.get("name");
        return name != null ? (String) name : (String) user.get("phone");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
