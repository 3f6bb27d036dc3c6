/*
 * Part of the backend stand-in (see ApiServer): its state, in memory. Users, sessions, codes sent
 * by "SMS" or "mail" and uploaded files start empty; the reference data is read from the JSON
 * files of the data folder.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** Codes of the error table (data/errors.json). */
    public static final String ERR_PARAM = "100100";
    public static final String ERR_PASSWORD = "100101";
    public static final String ERR_TOKEN = "100102";
    public static final String ERR_CODE = "100103";
    public static final String ERR_REGISTERED = "100104";
    public static final String ERR_NO_ACCOUNT = "100105";
    public static final String ERR_PASSWORD_MISMATCH = "100106";
    public static final String ERR_OLD_PASSWORD = "100107";
    public static final String ERR_ADD_SELF = "100202";
    public static final String ERR_BIND_PHONE = "100113";
    public static final String ERR_NO_ORDER = "105102";
    public static final String ERR_ORDER_TAKEN = "105103";
    public static final String ERR_ORDER_CANCELLED = "105104";
    public static final String ERR_BALANCE = "105105";

    private final String dataDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> reference = new HashMap<String, Object>();
    /** Users by uid; each a JSON-like map of the fields the app's UserInfo reads. */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    /** Password and token of each uid. */
    final Map<String, String> passwords = new HashMap<String, String>();
    final Map<String, String> tokens = new HashMap<String, String>();
    /** The uid each third-party identity ("thirdType:authId") signs in as. */
    final Map<String, String> thirdParty = new HashMap<String, String>();
    /** The uid whose password a device (clientData imei) may set, after privilege/getPassword. */
    final Map<String, String> resets = new HashMap<String, String>();
    /** Money accounts by uid (see account()). */
    private final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();
    /** Certification status of each uid's services (serviceIn, serviceAc...: "1" certified). */
    final Map<String, Map<String, String>> certs = new HashMap<String, Map<String, String>>();
    /** Verification codes by phone number or e-mail address. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The IM service's friends of each uid (both ways), and the uids each one has asked. */
    final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> friendRequests = new HashMap<String, Set<String>>();
    /** Orders by id (see OrderApi), each a map of the fields the app's order classes read. */
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
    /** The translators who took each order, with the prices they offered, in the order they came. */
    final Map<String, List<Map<String, Object>>> accepters = new HashMap<String, List<Map<String, Object>>>();
    /** The translators a customer invited to each order. */
    final Map<String, List<String>> invited = new HashMap<String, List<String>>();
    /** Payment requests of translators not yet answered, by order id (PayLeftMoney fields). */
    final Map<String, Map<String, Object>> payInvites = new LinkedHashMap<String, Map<String, Object>>();
    /** Online orders: the translators who refused or failed each (OnlineOrderApi), by order id. */
    final Map<String, List<String>> refusals = new HashMap<String, List<String>>();
    /** Coupons of each uid (CouponsInfo fields; status "1" usable, "2" used). */
    final Map<String, List<Map<String, Object>>> coupons = new HashMap<String, List<Map<String, Object>>>();
    /** Tour-guide invitations by order id, until the user hides the answer (TourOrder fields, see TourOrderApi). */
    final Map<String, Map<String, Object>> tourInvites = new LinkedHashMap<String, Map<String, Object>>();
    // TalkOrderApi: the voice messages of each order (WeixinOrder/*), oldest first.
    final Map<String, List<Map<String, Object>>> chats = new HashMap<String, List<Map<String, Object>>>();

    private int nextUid = 10001;
    private int nextNumber = 100001;

    Store(String dataDir) {
        this.dataDir = dataDir;
    }

    /** A reference data file of the data folder, parsed as JSON maps and lists. */
    synchronized Object data(String name) {
        Object value = reference.get(name);
        if (value == null) {
            try {
                String json = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
                value = gson.fromJson(json, Object.class);
            } catch (IOException e) {
                throw new IllegalStateException("reference data " + name, e);
            }
            reference.put(name, value);
        }
        return value;
    }

    Map<String, Object> loggedIn(String uid, String token) {
        if (uid == null || token == null || token.isEmpty() || !token.equals(tokens.get(uid))) {
            return null;
        }
        return users.get(uid);
    }

    /** The user whose phone, e-mail or uid is this account, or null. */
    Map<String, Object> findAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : users.values()) {
            if (account.equals(user.get("phone")) || account.equalsIgnoreCase(String.valueOf(user.get("email")))
                    || account.equals(user.get("uid"))) {
                return user;
            }
        }
        return null;
    }

    Map<String, Object> newUser(String password) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        String uid = String.valueOf(nextUid++);
        user.put("uid", uid);
        user.put("role", "1");
        user.put("authRole", "1");
        users.put(uid, user);
        passwords.put(uid, password);
        return user;
    }

    /** A new session: the token (and NIM password "sig") that later calls must bring. */
    Map<String, Object> login(Map<String, Object> user) {
        tokens.put((String) user.get("uid"), UUID.randomUUID().toString().replace("-", ""));
        return profile(user);
    }

    /** A copy of the user to answer with, carrying the token and sig of its session if any. */
    Map<String, Object> profile(Map<String, Object> user) {
        String token = tokens.get(user.get("uid"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>(user);
        if (token != null) {
            answer.put("token", token);
            answer.put("sig", Integer.toHexString(token.hashCode()));
        }
        return answer;
    }

    void logout(String uid) {
        tokens.remove(uid);
    }

    /** The money account of a uid, every amount "0" until something changes it. */
    Map<String, Object> account(String uid) {
        Map<String, Object> account = accounts.get(uid);
        if (account == null) {
            account = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"totalMoney", "withdraw", "totalGet", "totalLose", "totalWithdraw",
                    "couponNum", "maxCoupon", "orderNum"}) {
                account.put(key, "0");
            }
            accounts.put(uid, account);
        }
        // The coupon count and the best coupon follow the usable coupons.
        int usable = 0;
        BigDecimal best = BigDecimal.ZERO;
        for (Map<String, Object> coupon : coupons.containsKey(uid) ? coupons.get(uid) : new ArrayList<Map<String, Object>>()) {
            if ("1".equals(coupon.get("status"))) {
                usable++;
                best = best.max(OrderApi.money(coupon.get("values")));
            }
        }
        account.put("couponNum", String.valueOf(usable));
        account.put("maxCoupon", OrderApi.text(best));
        return account;
    }

    /** The exchange rate (yuan per US dollar) of the system config that lang/getSystemCfg serves. */
    String rate() {
        return String.valueOf(((Map<?, ?>) data("config.json")).get("rate"));
    }

    /** True when the IM service has the two as friends. */
    public synchronized boolean areFriends(String uid, String other) {
        Set<String> set = friends.get(uid);
        return set != null && set.contains(other);
    }

    /** A new number for an order, coupon or payment, with a prefix ("PY100001"). */
    synchronized String newNumber(String prefix) {
        return prefix + nextNumber++;
    }

    /** Makes a 6-digit code for a phone or address and "sends" it: printed on the console. */
    synchronized String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("[api.example] code for " + target + ": " + code);
        return code;
    }

    /** The last code sent to this phone or address (what the user reads on the phone). */
    public synchronized String codeFor(String target) {
        return codes.get(target);
    }

    /** True once: a matching code is used up. */
    synchronized boolean checkCode(String target, String code) {
        if (code != null && code.equals(codes.get(target))) {
            codes.remove(target);
            return true;
        }
        return false;
    }

    /** Keeps an uploaded file; returns the URL it is served under. */
    synchronized String saveFile(String filename, byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "-"
                + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        return "http://api.example/files/" + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    // Guides, photos, comments and favourites (User/getAllTour, UserSns/getPhotos,
    // Evaluate/getComments, UserCollect/*).

    /**
     * The guide service of each certified guide, as tour certification leaves it: serviceCity,
     * serviceCountry, lang (language ids, ','-separated), tourProvideId, resume, experience,
     * laborCost and carCost (a day), and updatetime.
     */
    final Map<String, Map<String, Object>> guides = new LinkedHashMap<String, Map<String, Object>>();
    /** The photos of each uid by kind ("0" album, "7" scenery), oldest first. */
    final Map<String, Map<String, List<Map<String, Object>>>> photos = new HashMap<String, Map<String, List<Map<String, Object>>>>();
    /** Comments of orders, newest first: fromUid, toUid, order_id, stars, comment, create_time, isComplaint. */
    final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    /** The uids each uid has collected, in the order collected. */
    final Map<String, List<String>> collects = new HashMap<String, List<String>>();
    private int nextPicId = 1;

    // Certification (ServiceAuthApi).
    /** What each uid sent for certification, by getAuthInfo type ("1" interpretation...). */
    final Map<String, Map<String, Map<String, Object>>> auths = new HashMap<String, Map<String, Map<String, Object>>>();
    /** Pictures uploaded with User/upfileAttachment by id: id, pic (its address), uid. */
    final Map<String, Map<String, Object>> attachments = new HashMap<String, Map<String, Object>>();
    /** The photos kind of a guide's cover picture, which UserSns/hasPicNum counts as tourCoverNum. */
    static final String COVER = "cover";

    /** A photo of the uid's album ("0") or scenery ("7"), kept as a file like an upload. */
    synchronized Map<String, Object> addPhoto(String uid, String kind, String filename, byte[] bytes) {
        Map<String, List<Map<String, Object>>> byKind = photos.get(uid);
        if (byKind == null) {
            byKind = new HashMap<String, List<Map<String, Object>>>();
            photos.put(uid, byKind);
        }
        List<Map<String, Object>> list = byKind.get(kind);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            byKind.put(kind, list);
        }
        String url = saveFile(filename, bytes);
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("picId", String.valueOf(nextPicId++));
        photo.put("picPath", url);
        photo.put("pic_mid_path", url);
        photo.put("pic_thumb_path", url);
        list.add(photo);
        return photo;
    }

    /** The uid's photos of a kind, oldest first; empty when none. */
    synchronized List<Map<String, Object>> photos(String uid, String kind) {
        Map<String, List<Map<String, Object>>> byKind = photos.get(uid);
        List<Map<String, Object>> list = byKind == null ? null : byKind.get(kind);
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    /** The comments about uid, newest first. */
    synchronized List<Map<String, Object>> commentsAbout(String uid) {
        List<Map<String, Object>> about = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments) {
            if (uid.equals(comment.get("toUid"))) {
                about.add(comment);
            }
        }
        return about;
    }

    /** The uid's average stars over the comments about him, "0" when there are none. */
    synchronized String stars(String uid) {
        List<Map<String, Object>> about = commentsAbout(uid);
        if (about.isEmpty()) {
            return "0";
        }
        float sum = 0;
        for (Map<String, Object> comment : about) {
            sum += Float.parseFloat((String) comment.get("stars"));
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / about.size());
    }

    /** The uids that uid has collected, made empty at first use. */
    synchronized List<String> collects(String uid) {
        List<String> list = collects.get(uid);
        if (list == null) {
            list = new ArrayList<String>();
            collects.put(uid, list);
        }
        return list;
    }

    // Complaints and shares (Complaint/userComplaint, user/shareActivity).

    /** Complaints in the order made: uid, order_id, type, cause (the option's text) or statement, create_time. */
    final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
    /** Shares users reported: uid, flag (the platform), time (the day) and shareType. */
    final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();

    // The wallet, coupon codes and promo pop-ups (WalletApi, ApiServer).

    /** Error code of a coupon code that is unknown or already redeemed by the user. */
    public static final String ERR_COUPON_CODE = "105106";
    /** Error code of a coupon used for less than its minimum order. */
    public static final String ERR_COUPON_COND = "105107";
    /** Error codes of a price for more hours a day than 1 to 24, and of opening a service not certified. */
    public static final String ERR_HOURS = "105108";
    public static final String ERR_NOT_CERTIFIED = "105109";
    /** Recharges handed to a billing service, by trade number: uid, money, paid ("1" once confirmed). */
    final Map<String, Map<String, Object>> recharges = new HashMap<String, Map<String, Object>>();
    /** Each uid's account log, newest first: time, typeMath ("+"/"-"), changeMoney, typeDesc(En), cashSn. */
    final Map<String, List<Map<String, Object>>> cashLog = new HashMap<String, List<Map<String, Object>>>();
    /** Each uid's withdrawals, newest first: orderSn, money, status (see WalletApi), alipay, time. */
    final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<String, List<Map<String, Object>>>();
    /** Coupon codes of the back office (upper case): name, values, scope, cond of the coupon, redeemed (uids). */
    final Map<String, Map<String, Object>> couponCodes = new HashMap<String, Map<String, Object>>();
    /**
     * The promo pop-up the back office has put up (ActivityWindowInfo fields: id, type, img, url,
     * shareContent, shareType, shareImg), carried as "window" by every successful answer; null when none.
     */
    Map<String, Object> promo;

    // A translator's services (ServiceApi).

    /** Each translator's free-translation languages: lang_1 (the base) to lang_4, language ids. */
    final Map<String, Map<String, String>> freeLangs = new HashMap<String, Map<String, String>>();
    /** The services each translator has opened ("1") or closed ("-1"), by name (serviceIn, ...). */
    final Map<String, Map<String, String>> services = new HashMap<String, Map<String, String>>();
    /** Each accompany interpreter's price template (UpdatePriceInfo fields); a guide's is in guides. */
    final Map<String, Map<String, Object>> offers = new HashMap<String, Map<String, Object>>();
    /** Each written translator's price: trCost, trNum, trDesc. */
    final Map<String, Map<String, String>> writtenPrices = new HashMap<String, Map<String, String>>();

    // Help and rule pages (ArchiveApi).

    /** A file of the data folder's archives folder (a help or rule page), or null. */
    synchronized byte[] archive(String file) {
        File page = new File(new File(dataDir, "archives"), file);
        try {
            return page.isFile() ? Files.readAllBytes(page.toPath()) : null;
        } catch (IOException e) {
            throw new IllegalStateException("page " + file, e);
        }
    }
}
