package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (String) ApiServer.store().addPhoto(uid, kind, "photo.png", png.toByteArray()).get("picPath");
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
}
