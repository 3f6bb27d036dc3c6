package server;

import java.util.Map;

/** Accounts that a test needs to exist on the backend stand-in before the app logs in. */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** A user who registered with this phone and password; returns its uid. */
    public static String phoneUser(String phone, String password) {
        Map<String, Object> user = ApiServer.store().newUser(password);
        user.put("phone", phone);
        return (String) user.get("uid");
    }
}
