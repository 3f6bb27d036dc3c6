package server;

import java.util.Map;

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
}
