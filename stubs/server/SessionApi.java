/*
 * Part of the backend stand-in (see ApiServer): accounts and sessions. Sign-up by phone (SMS code)
 * or e-mail; login by password, SMS code or a WeChat/QQ/Facebook identity; password reset and
 * change; phone binding; logout; the profile, the money account and the certification status.
 */
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

class SessionApi {

    /** What privilege/sverify sends a code for (the app's "type"). */
    private static final String CODE_REGISTER = "1";
    private static final String CODE_FORGET = "2";
    private static final String CODE_WITHDRAW = "3";
    private static final String CODE_LOGIN = "5";

    /** The key the app signs third-party logins with (LoginActivity.dealAuthLogin). */
    private static final String AUTH_KEY = "YOUR_AUTH_KEY";

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"privilege/sverify", "privilege/register", "Privilege/applyByEmail",
                "privilege/login", "privilege/loginByCode", "ThirdAuth/authLogin", "privilege/getPassword",
                "privilege/updatePassword", "Privilege/resetPwWithEmail"}) {
            server.add(name, false, handler);
        }
        for (String name : new String[] {"user/bindPhone", "user/changePassword", "user/logout", "user/updateInfo",
                "user/modifyInfo", "user/saveAvatar", "User/getUserInfo", "pay/getAccount", "User/getCertStatus"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        // The server hands over the name in lower case.
        switch (request.name) {
        case "privilege/sverify":
            return sendCode(store, request);
        case "privilege/register":
            return registerByPhone(store, request);
        case "privilege/applybyemail":
            return registerByEmail(store, request);
        case "privilege/login":
            return login(store, request);
        case "privilege/loginbycode":
            return loginByCode(store, request);
        case "thirdauth/authlogin":
            return authLogin(store, request);
        case "privilege/getpassword":
            return getPassword(store, request);
        case "privilege/updatepassword":
            return updatePassword(store, request);
        case "privilege/resetpwwithemail":
            return resetByEmail(store, request);
        case "user/bindphone":
            return bindPhone(store, request);
        case "user/changepassword":
            return changePassword(store, request);
        case "user/logout":
            store.logout((String) request.user().get("uid"));
            return ApiServer.ok(null);
        case "user/updateinfo":
        case "user/modifyinfo":
            return updateInfo(store, request);
        case "user/saveavatar":
            return saveAvatar(store, request);
        case "user/getuserinfo":
            return ApiServer.ok(store.profile(request.user()));
        case "pay/getaccount":
            return account(store, request.user());
        case "user/getcertstatus":
            return certStatus(store, request.user());
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** privilege/sverify: mobile, type, code (calling code). Texts the phone a code. */
    private static Object sendCode(Store store, Request request) {
        String mobile = request.param("mobile");
        if (empty(mobile)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String type = request.param("type");
        boolean known = store.findAccount(mobile) != null;
        if (CODE_REGISTER.equals(type) && known) {
            return ApiServer.error(Store.ERR_REGISTERED);
        }
        if ((CODE_FORGET.equals(type) || CODE_WITHDRAW.equals(type) || CODE_LOGIN.equals(type)) && !known) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        // Binding ("4") may name a registered phone: user/bindPhone then moves to that account.
        store.sendCode(mobile);
        return ApiServer.ok(null);
    }

    /** privilege/register: mobile, verif, pwd. A new user, signed in. */
    private static Object registerByPhone(Store store, Request request) {
        String mobile = request.param("mobile");
        String password = request.param("pwd");
        if (empty(mobile) || empty(password)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (store.findAccount(mobile) != null) {
            return ApiServer.error(Store.ERR_REGISTERED);
        }
        if (!store.checkCode(mobile, request.param("verif"))) {
            return ApiServer.error(Store.ERR_CODE);
        }
        Map<String, Object> user = store.newUser(password);
        user.put("phone", mobile);
        return ApiServer.ok(store.login(user));
    }

    /**
     * Privilege/applyByEmail: email, pwd. The account can be used at once: the app sends the user
     * on to log in with it.
     */
    private static Object registerByEmail(Store store, Request request) {
        String email = request.param("email");
        String password = request.param("pwd");
        if (empty(email) || empty(password)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (store.findAccount(email) != null) {
            return ApiServer.error(Store.ERR_REGISTERED);
        }
        store.newUser(password).put("email", email);
        return ApiServer.ok(null);
    }

    /** privilege/login: account (phone, e-mail or uid), pwd. */
    private static Object login(Store store, Request request) {
        String password = request.param("pwd");
        if (empty(request.param("account")) || empty(password)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> user = store.findAccount(request.param("account"));
        if (user == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        if (!password.equals(store.passwords.get(user.get("uid")))) {
            return ApiServer.error(Store.ERR_PASSWORD);
        }
        return ApiServer.ok(store.login(user));
    }

    /** The error for a phone with no account or a wrong texted code, or null when both are right. */
    private static Map<String, Object> codeError(Store store, String mobile, String code) {
        if (empty(mobile) || empty(code)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (store.findAccount(mobile) == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        return store.checkCode(mobile, code) ? null : ApiServer.error(Store.ERR_CODE);
    }

    /** privilege/loginByCode: account (a phone), verif (the code texted with type 5). */
    private static Object loginByCode(Store store, Request request) {
        String mobile = request.param("account");
        Map<String, Object> error = codeError(store, mobile, request.param("verif"));
        return error != null ? error : ApiServer.ok(store.login(store.findAccount(mobile)));
    }

    /**
     * ThirdAuth/authLogin: authId (openid), authName, authAvatar, thirdType (1 WeChat, 2 QQ,
     * 3 Facebook), sig = md5("authId=..&thirdType=..&key=" + key). The first login makes the user.
     */
    private static Object authLogin(Store store, Request request) {
        String authId = request.param("authId");
        String thirdType = request.param("thirdType");
        if (empty(authId) || empty(thirdType)
                || !md5("authId=" + authId + "&thirdType=" + thirdType + "&key=" + AUTH_KEY).equals(request.param("sig"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String uid = store.thirdParty.get(thirdType + ":" + authId);
        Map<String, Object> user = uid == null ? null : store.users.get(uid);
        if (user == null) {
            user = store.newUser(null);
            if (!empty(request.param("authName"))) {
                setName(user, request.param("authName"));
            }
            if (!empty(request.param("authAvatar"))) {
                user.put("avatar", request.param("authAvatar"));
            }
            store.thirdParty.put(thirdType + ":" + authId, (String) user.get("uid"));
        }
        return ApiServer.ok(store.login(user));
    }

    /**
     * privilege/getPassword: mobile, verif (the code texted with type 2). Signs the user in and lets
     * this device set the password next (privilege/updatePassword).
     */
    private static Object getPassword(Store store, Request request) {
        String mobile = request.param("mobile");
        Map<String, Object> error = codeError(store, mobile, request.param("verif"));
        if (error != null) {
            return error;
        }
        Map<String, Object> user = store.findAccount(mobile);
        store.resets.put(device(request), (String) user.get("uid"));
        return ApiServer.ok(store.login(user));
    }

    /**
     * privilege/updatePassword: pwd, repwd. Sets the password of the user this device verified
     * with privilege/getPassword (the app may not send that user's new token), else of the
     * signed-in user.
     */
    private static Object updatePassword(Store store, Request request) {
        String uid = store.resets.get(device(request));
        if (uid == null && request.user() != null) {
            uid = (String) request.user().get("uid");
        }
        if (uid == null) {
            return ApiServer.error(Store.ERR_TOKEN);
        }
        String password = request.param("pwd");
        if (empty(password)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (!password.equals(request.param("repwd"))) {
            return ApiServer.error(Store.ERR_PASSWORD_MISMATCH);
        }
        store.passwords.put(uid, password);
        store.resets.remove(device(request));
        return ApiServer.ok(null);
    }

    /** Privilege/resetPwWithEmail: email. Mails the account a new password (a fresh code). */
    private static Object resetByEmail(Store store, Request request) {
        String email = request.param("email");
        if (empty(email)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> user = store.findAccount(email);
        if (user == null || !email.equalsIgnoreCase(String.valueOf(user.get("email")))) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        store.passwords.put((String) user.get("uid"), store.sendCode(email));
        return ApiServer.ok(null);
    }

    /**
     * user/bindPhone: phone, code (texted with type 4), area (calling code). A phone of another
     * account moves the caller's WeChat/QQ/Facebook identities there and answers that account,
     * signed in; otherwise the phone is set on the caller and data is empty.
     */
    private static Object bindPhone(Store store, Request request) {
        String phone = request.param("phone");
        if (empty(phone) || empty(request.param("code"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (!store.checkCode(phone, request.param("code"))) {
            return ApiServer.error(Store.ERR_CODE);
        }
        Map<String, Object> user = request.user();
        Map<String, Object> owner = store.findAccount(phone);
        if (owner != null && owner != user) {
            for (Map.Entry<String, String> entry : store.thirdParty.entrySet()) {
                if (entry.getValue().equals(user.get("uid"))) {
                    entry.setValue((String) owner.get("uid"));
                }
            }
            store.logout((String) user.get("uid"));
            return ApiServer.ok(store.login(owner));
        }
        user.put("phone", phone);
        if (!empty(request.param("area"))) {
            user.put("phoneCode", request.param("area"));
        }
        return ApiServer.ok(null);
    }

    /** user/changePassword: oldPass, pass, rePass. */
    private static Object changePassword(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        String password = request.param("pass");
        if (empty(request.param("oldPass")) || empty(password)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (!request.param("oldPass").equals(store.passwords.get(uid))) {
            return ApiServer.error(Store.ERR_OLD_PASSWORD);
        }
        if (!password.equals(request.param("rePass"))) {
            return ApiServer.error(Store.ERR_PASSWORD_MISMATCH);
        }
        store.passwords.put(uid, password);
        return ApiServer.ok(null);
    }

    /**
     * user/updateInfo (the profile after sign-up) and user/modifyInfo (one field): the UserInfo
     * fields sent, of name, sex, country, alipay and payAccount (the Alipay account). Answers the
     * whole profile.
     */
    private static Object updateInfo(Store store, Request request) {
        Map<String, Object> user = request.user();
        if (request.param("name") != null) {
            setName(user, request.param("name"));
        }
        for (String key : new String[] {"sex", "country", "alipay"}) {
            if (request.param(key) != null) {
                user.put(key, request.param(key));
            }
        }
        if (request.param("payAccount") != null) {
            user.put("alipay", request.param("payAccount"));
        }
        return ApiServer.ok(store.profile(user));
    }

    /** user/saveAvatar: the picture as upload "pic". Answers its URL. */
    private static Object saveAvatar(Store store, Request request) {
        Request.Upload pic = request.files.get("pic");
        if (pic == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String url = store.saveFile(pic.filename, pic.bytes);
        request.user().put("avatar", url);
        return ApiServer.ok(url);
    }

    /** pay/getAccount: the money account, with the Alipay account, phone binding and translators online. */
    private static Object account(Store store, Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<String, Object>(store.account((String) user.get("uid")));
        int online = 0;
        for (Map<String, Object> other : store.users.values()) {
            if ("2".equals(other.get("authRole")) && store.tokens.containsKey(other.get("uid"))) {
                online++;
            }
        }
        data.put("online", String.valueOf(online));
        data.put("rate", store.rate());
        data.put("alipay", user.get("alipay"));
        data.put("isBindPhone", user.get("phone") == null ? "0" : "1");
        return ApiServer.ok(data);
    }

    /** User/getCertStatus: "1" for each certified service, else "0". */
    private static Object certStatus(Store store, Map<String, Object> user) {
        Map<String, String> certs = store.certs.get(user.get("uid"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String service : new String[] {"serviceFr", "serviceIn", "serviceTo", "serviceAc", "serviceTr"}) {
            String status = certs == null ? null : certs.get(service);
            data.put(service, status == null ? "0" : status);
        }
        return ApiServer.ok(data);
    }

    /** The app shows the name as last name and keeps it as first name too. */
    private static void setName(Map<String, Object> user, String name) {
        user.put("name", name);
        user.put("firstname", name);
        user.put("lastname", name);
    }

    /** The device a request comes from (its clientData imei). */
    private static String device(Request request) {
        return String.valueOf(request.clientData.get("imei"));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** Lower-case hex MD5, as the app's S2BUtils.MD5(s, 32). */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
