package server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Accounts that a test needs to exist on the backend stand-in before the app logs in. */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** A user who registered with this phone and password; returns its uid. */
    public static String phoneUser(String phone, String password) {
        Map<String, Object> user = ApiServer.store().newUser(password);
        if (phone != null) {
            user.put("phone", phone);
        }
        return (String) user.get("uid");
    }

    /** A user who registered with this e-mail address and password; returns its uid. */
    public static String emailUser(String email, String password) {
        Map<String, Object> user = ApiServer.store().newUser(password);
        user.put("email", email);
        return (String) user.get("uid");
    }

    /** A certified translator who registered with this phone and named himself; returns its uid. */
    public static String translator(String phone, String name) {
        Map<String, Object> user = ApiServer.store().users.get(phoneUser(phone, "secret1"));
        user.put("authRole", "2");
        user.put("name", name);
        user.put("firstname", name);
        user.put("lastname", name);
        return (String) user.get("uid");
    }

    /** A session for the user, as a login gives: uid, token and sig. */
    public static Map<String, Object> login(String uid) {
        return ApiServer.store().login(ApiServer.store().users.get(uid));
    }

    public static String password(String uid) {
        return ApiServer.store().passwords.get(uid);
    }

    public static String uidOfPhone(String phone) {
        Map<String, Object> user = ApiServer.store().findAccount(phone);
        return user == null ? null : (String) user.get("uid");
    }

    /** The token of the user's current session, or null. */
    public static String session(String uid) {
        return ApiServer.store().tokens.get(uid);
    }

    public static void endSession(String uid) {
        ApiServer.store().logout(uid);
    }

    /**
     * Posts to the stand-in as this user's app would (e.g. a translator's): the endpoint, then
     * name, value pairs; returns the answer.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String uid, String name, String... params) {
        try {
            StringBuilder form = new StringBuilder("uid=" + uid + "&token=" + session(uid));
            for (int i = 0; i < params.length; i += 2) {
                form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/V1.0/" + name).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Money the user has put on the account (a recharge that went through). */
    public static void deposit(String uid, String amount) {
        Map<String, Object> account = ApiServer.store().account(uid);
        account.put("totalMoney", OrderApi.text(OrderApi.money(account.get("totalMoney")).add(OrderApi.money(amount))));
    }

    public static String balance(String uid) {
        return (String) ApiServer.store().account(uid).get("totalMoney");
    }

    /** A coupon the user holds: its value, order type ("0" any) and minimum ("-1" none); returns its id. */
    public static String coupon(String uid, String value, String scope, String cond) {
        Map<String, Object> coupon = new LinkedHashMap<String, Object>();
        String id = ApiServer.store().newNumber("C");
        coupon.put("coupon_id", id);
        coupon.put("name", value + " off");
        coupon.put("values", value);
        coupon.put("scope", scope);
        coupon.put("cond", cond);
        coupon.put("status", "1");
        List<Map<String, Object>> list = ApiServer.store().coupons.get(uid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            ApiServer.store().coupons.put(uid, list);
        }
        list.add(coupon);
        return id;
    }

    /** A field of the order as the server keeps it (order_status, accept_user, price...). */
    public static String order(String orderId, String field) {
        return (String) ApiServer.store().orders.get(orderId).get(field);
    }

    /** The pay invite the user's heartbeat brings, or null. */
    public static Map<String, Object> payInvite(String uid) {
        return OrderApi.payInvite(ApiServer.store(), uid);
    }

    /** The ids of the user's orders, oldest first. */
    public static List<String> ordersOf(String uid) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> order : ApiServer.store().orders.values()) {
            if (uid.equals(order.get("user_id"))) {
                ids.add((String) order.get("order_id"));
            }
        }
        return ids;
    }

    // Guides, their photos and the comments about them, as certification and ratings leave them.

    /**
     * A translator certified as a guide of the city (an id of cities.json) who speaks the languages
     * (ids, ','-separated) and asks laborCost a day, without a car; returns its uid.
     */
    public static String guide(String phone, String name, String cityId, String lang, String laborCost) {
        String uid = translator(phone, name);
        Map<String, Object> guide = new LinkedHashMap<String, Object>();
        guide.put("uid", uid);
        guide.put("serviceCity", cityId);
        guide.put("lang", lang);
        guide.put("tourProvideId", "1,2");
        guide.put("experience", "2");
        guide.put("laborCost", laborCost);
        guide.put("carCost", "0");
        guide.put("updatetime", System.currentTimeMillis() / 1000);
        ApiServer.store().guides.put(uid, guide);
        Map<String, String> certs = new HashMap<String, String>();
        certs.put("serviceTo", "1");
        ApiServer.store().certs.put(uid, certs);
        return uid;
    }

    /** A picture in the user's album ("0") or scenery photos ("7"); returns its URL. */
    public static String photo(String uid, String kind) {
        return (String) ApiServer.store().addPhoto(uid, kind, "photo.png", png()).get("picPath");
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** A rating that the user gave the translator, the newest so far. */
    public static void comment(String fromUid, String toUid, String stars, String text) {
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("fromUid", fromUid);
        comment.put("toUid", toUid);
        comment.put("stars", stars);
        comment.put("comment", text);
        comment.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.put("isComplaint", "0");
        ApiServer.store().comments.add(0, comment);
    }

    // Ratings, complaints and shares.

    /** The complaints the user made (order_id, type, cause or statement), oldest first. */
    public static List<Map<String, Object>> complaints(String uid) {
        return madeBy(ApiServer.store().complaints, uid);
    }

    /** The shares the user (null: visitors) reported (flag, time, shareType), oldest first. */
    public static List<Map<String, Object>> shares(String uid) {
        return madeBy(ApiServer.store().shares, uid);
    }

    private static List<Map<String, Object>> madeBy(List<Map<String, Object>> all, String uid) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : all) {
            if (java.util.Objects.equals(uid, item.get("uid"))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The tour-guide invitation or answer the user's heartbeat brings, or null. */
    public static Map<String, Object> tourInvite(String uid) {
        return TourOrderApi.invite(ApiServer.store(), uid);
    }

    // Orders that other jobs leave (an online call, a tour), for the list of my orders.

    /** An order of the user of this type ("1" call, "7" guide) in this state, priced 100; returns its id. */
    public static String placedOrder(String uid, String type, String status) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        String id = ApiServer.store().newNumber("T");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        order.put("order_id", id);
        order.put("order_type", type);
        order.put("user_id", uid);
        order.put("title", "Order " + id);
        order.put("from_lang", "22");
        order.put("to_lang", "18");
        order.put("areas", "1");
        order.put("destination", "1001");
        order.put("people_num", "2");
        order.put("start_time", now);
        order.put("call_time", "3600");
        order.put("order_money", "100");
        order.put("coupon", "0");
        order.put("order_status", status);
        order.put("create_time", now);
        ApiServer.store().orders.put(id, order);
        return id;
    }

    /** The text of the uid's answer to a free request, or null. */
    public static String freeAnswer(String orderId, String uid) {
        for (Map<String, Object> answer : ApiServer.store().accepters.get(orderId)) {
            if (uid.equals(answer.get("accept_user"))) {
                return (String) answer.get("replay_text");
            }
        }
        return null;
    }

    /** The uid certified for a service (serviceIn, serviceAc, serviceTr, serviceTo), as certification leaves him. */
    public static void certify(String uid, String service) {
        Map<String, String> certs = ApiServer.store().certs.get(uid);
        if (certs == null) {
            certs = new HashMap<String, String>();
            ApiServer.store().certs.put(uid, certs);
        }
        certs.put(service, "1");
    }

    /** The back office accepts the user's certifications under review. */
    public static void approve(String uid) {
        ServiceAuthApi.approve(ApiServer.store(), uid);
    }

    /** The user's status of a service as User/getCertStatus gives it (serviceIn, serviceTo...). */
    public static String certStatus(String uid, String service) {
        Map<String, String> certs = ApiServer.store().certs.get(uid);
        return certs == null || certs.get(service) == null ? "0" : certs.get(service);
    }

    // The order hall and settlement.

    /** The uids of those who took the order, in the order they took it. */
    public static List<String> accepters(String orderId) {
        List<String> uids = new ArrayList<String>();
        for (Map<String, Object> accepter : ApiServer.store().accepters.get(orderId)) {
            uids.add((String) accepter.get("accept_user"));
        }
        return uids;
    }

    // The wallet, coupon codes and promo pop-ups.

    /** Money the translator earned from his orders, which he may withdraw. */
    public static void earned(String uid, String amount) {
        WalletApi.credit(ApiServer.store(), uid, OrderApi.money(amount));
    }

    /** A field of the user's account (totalMoney, withdraw, totalWithdraw...). */
    public static String account(String uid, String field) {
        return (String) ApiServer.store().account(uid).get(field);
    }

    /** The back office pays out the user's withdrawal under review, or fails it; returns its number. */
    public static String payOut(String uid, boolean paid) {
        return WalletApi.decide(ApiServer.store(), uid, paid);
    }

    /** A coupon code of the back office, which gives a coupon like coupon(...). */
    public static void couponCode(String code, String value, String scope, String cond) {
        Map<String, Object> template = new LinkedHashMap<String, Object>();
        template.put("name", value + " off");
        template.put("values", value);
        template.put("scope", scope);
        template.put("cond", cond);
        ApiServer.store().couponCodes.put(code.toUpperCase(), template);
    }

    /**
     * The back office puts up a promo pop-up of this type ("1" a page at url, "2" a share of url)
     * with a picture, or takes it down with null; returns its id.
     */
    public static String promo(String type, String url, String shareType) {
        if (type == null) {
            ApiServer.store().promo = null;
            return null;
        }
        Map<String, Object> promo = new LinkedHashMap<String, Object>();
        String id = ApiServer.store().newNumber("A");
        promo.put("id", id);
        promo.put("type", type);
        promo.put("img", ApiServer.store().saveFile("promo.png", png()));
        promo.put("url", url);
        promo.put("shareContent", "Spring offer");
        promo.put("shareType", shareType);
        promo.put("shareImg", promo.get("img"));
        ApiServer.store().promo = promo;
        return id;
    }
}
