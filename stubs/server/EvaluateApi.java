/*
 * Part of the backend stand-in (see ApiServer): rating a finished order (Evaluate/evaluateOrder),
 * which writes the comment that Evaluate/getComments serves, complaints about an order or appeals
 * against a review (Complaint/*, options from data/complaints.json), and the shares a user reports
 * (user/shareActivity).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
class EvaluateApi {

    /** order_status of a finished order. */
    private static final String FINISHED = "2";
    /** Complaint type of an appeal against a review; the others are about an order. */
    private static final String APPEAL = "2";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"Evaluate/evaluateOrder", "Complaint/getComplaintOpt",
                "Complaint/userComplaint"}) {
            server.add(name, true, handler);
        }
        // A visitor shares too.
        server.add("user/shareActivity", false, handler);
    }

    private static Object answer(Store store, Request request) {
        String uid = request.user() == null ? null : (String) request.user().get("uid");
        switch (request.name) {
        case "evaluate/evaluateorder":
            return evaluate(store, uid, request);
        case "complaint/getcomplaintopt":
            Map<String, Object> options = options(store, request.param("type"));
            return options == null ? ApiServer.error(Store.ERR_PARAM) : ApiServer.ok(options);
        case "complaint/usercomplaint":
            return complain(store, uid, request);
        case "user/shareactivity":
            return share(store, uid, request);
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /**
     * Evaluate/evaluateOrder: orderId, stars (1 to 5), comment. The customer rates the translator
     * of a finished order once; the comment is the newest about him.
     */
    private static Object evaluate(Store store, String uid, Request request) {
        int stars;
        try {
            stars = Integer.parseInt(request.param("stars"));
        } catch (NumberFormatException e) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> order = store.orders.get(request.param("orderId"));
        if (order == null || !uid.equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        if (stars < 1 || stars > 5 || !FINISHED.equals(order.get("order_status")) || order.get("accept_user") == null
                || "1".equals(order.get("is_comment"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("fromUid", uid);
        comment.put("toUid", order.get("accept_user"));
        comment.put("order_id", order.get("order_id"));
        comment.put("stars", String.valueOf(stars));
        comment.put("comment", request.param("comment") == null ? "" : request.param("comment"));
        comment.put("create_time", now());
        comment.put("isComplaint", "0");
        store.comments.add(0, comment);
        order.put("is_comment", "1");
        return ApiServer.ok(null);
    }

    /** The complaint options of a type: option key to its text; null for an unknown type. */
    private static Map<String, Object> options(Store store, String type) {
        return (Map<String, Object>) ((Map<String, Object>) store.data("complaints.json")).get(type);
    }

    /**
     * Complaint/userComplaint: orderId, type, and cuse (an option key of the type) or statement
     * (free text). The customer complains about his order; in an appeal (type "2") the one rated
     * contests the review of the order, which is then marked appealed, once.
     */
    private static Object complain(Store store, String uid, Request request) {
        String type = request.param("type");
        Map<String, Object> options = options(store, type);
        String cause = request.param("cuse");
        String statement = request.param("statement");
        if (options == null || (empty(statement) && (empty(cause) || !options.containsKey(cause)))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String orderId = request.param("orderId");
        Map<String, Object> order = orderId == null ? null : store.orders.get(orderId);
        if (APPEAL.equals(type)) {
            Map<String, Object> review = null;
            for (Map<String, Object> comment : store.commentsAbout(uid)) {
                if (orderId != null && orderId.equals(comment.get("order_id"))) {
                    review = comment;
                }
            }
            if (review == null) {
                return ApiServer.error(Store.ERR_NO_ORDER);
            }
            if ("1".equals(review.get("isComplaint"))) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            review.put("isComplaint", "1");
        } else if (order == null || !uid.equals(order.get("user_id"))) {
            return ApiServer.error(Store.ERR_NO_ORDER);
        }
        Map<String, Object> complaint = new LinkedHashMap<String, Object>();
        complaint.put("uid", uid);
        complaint.put("order_id", orderId);
        complaint.put("type", type);
        complaint.put("cause", empty(statement) ? options.get(cause) : null);
        complaint.put("statement", empty(statement) ? null : statement);
        complaint.put("create_time", now());
        store.complaints.add(complaint);
        return ApiServer.ok(null);
    }

    /**
     * user/shareActivity: flag (the platform), time (the day, yyyy-MM-dd), sign (the MD5 of flag
     * and time) and shareType (what was shared). Keeps the share the user reports (a visitor's
     * with no uid).
     */
    private static Object share(Store store, String uid, Request request) {
        String flag = request.param("flag");
        String time = request.param("time");
        if (empty(flag) || empty(time) || !md5(flag + time).equals(request.param("sign"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("uid", uid);
        share.put("flag", flag);
        share.put("time", time);
        share.put("shareType", request.param("shareType"));
        store.shares.add(share);
        return ApiServer.ok(null);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
