/*
 * Part of the backend stand-in (see ApiServer): certification of translators. A user sends his
 * details with a certificate photo per language (ServiceAuth/humanAuth for interpretation,
 * translateAuth for written work); what
 * comes complete is taken for review: each language and the service's status of
 * User/getCertStatus are "-1" (under review). The back office's review is approve(): the languages
 * and the service turn "1" and the user becomes a translator (authRole "2").
 * A guide (ServiceAuth/tourAuth) sends a certificate uploaded first (User/upfileAttachment), his
 * city, language, services and prices, once he has the photos UserSns/hasPicNum counts (3 album,
 * 1 cover, 3 scenery; the cover is an upload set with ServiceAuth/setTourPic, which
 * getTourPic serves and delTourPic removes); approving him makes him one of the Store's guides, with those prices. An
 * accompanying interpreter (ServiceAuth/escortAuth) sends the same with a grade and areas instead
 * of services, and needs the 3 album photos; approved, his prices are his accompany template.
 * ServiceAuth/getAuthInfo gives back what was sent, with each language's status;
 * ServiceAuth/editBaseInfo changes the contact and profile; ServiceAuth/cancelAuth withdraws a
 * language, and the service with its last one.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class ServiceAuthApi {

    /** getAuthInfo's and cancelAuth's type: "1" interpretation. */
    static final String INTER = "1";
    /** getAuthInfo's and cancelAuth's type: "5" written translation. */
    static final String WRITTEN = "5";
    /** getAuthInfo's type for guides. */
    static final String TOUR = "7";
    /** getAuthInfo's type for accompanying interpreters. */
    static final String ESCORT = "3";
    /** tourAuth's offer_* fields, kept as the guide's price template (TourOrderApi's TEMPLATE). */
    private static final String[] OFFER = {"laborCost", "foodCost", "accommodation", "carCost", "seating", "tolls",
            "fuel", "overtimeCostLabor", "overtimeCostCar"};
    private static final String[] BASE = {"firstname", "sex", "contact", "education", "profile"};

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"ServiceAuth/getAuthInfo", "ServiceAuth/humanAuth", "ServiceAuth/translateAuth",
                "ServiceAuth/tourAuth", "ServiceAuth/escortAuth",
                "ServiceAuth/editBaseInfo", "ServiceAuth/cancelAuth", "User/upfileAttachment", "UserSns/hasPicNum",
                "ServiceAuth/getTourPic", "ServiceAuth/setTourPic", "ServiceAuth/delTourPic"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        Map<String, Object> user = request.user();
        String uid = (String) user.get("uid");
        switch (request.name) {
        case "serviceauth/getauthinfo":
            return ApiServer.ok(auths(store, uid).get(request.param("type")));
        case "serviceauth/humanauth":
            return languageAuth(store, request, user, INTER);
        case "serviceauth/translateauth":
            return languageAuth(store, request, user, WRITTEN);
        case "serviceauth/tourauth":
            return serviceAuth(store, request, user, TOUR);
        case "serviceauth/escortauth":
            return serviceAuth(store, request, user, ESCORT);
        case "serviceauth/editbaseinfo":
            Map<String, Object> info = auths(store, uid).get(request.param("type"));
            if (info == null || empty(request.param("contact")) || empty(request.param("profile"))) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            info.put("contact", request.param("contact"));
            info.put("profile", request.param("profile"));
            return ApiServer.ok(null);
        case "user/upfileattachment":
            return upload(store, request, uid);
        case "usersns/haspicnum":
            Map<String, Object> counts = new LinkedHashMap<String, Object>();
            counts.put("userPicNum", String.valueOf(photos(store, uid, "0")));
            counts.put("tourCoverNum", String.valueOf(photos(store, uid, Store.COVER)));
            counts.put("tourPicNum", String.valueOf(photos(store, uid, "7")));
            return ApiServer.ok(counts);
        case "serviceauth/gettourpic":
            List<Map<String, Object>> covers = store.photos(uid, Store.COVER);
            return ApiServer.ok(covers.isEmpty() ? null : covers.get(0));
        case "serviceauth/settourpic":
            return setCover(store, uid, request.param("attachment"));
        case "serviceauth/deltourpic":
            store.photos(uid, Store.COVER).clear();
            return ApiServer.ok(null);
        case "serviceauth/cancelauth":
            return cancel(store, uid, request.param("type"), request.param("lang"));
        default:
            return ApiServer.error(Store.ERR_PARAM);
        }
    }

    /**
     * Interpretation (humanAuth) or written work (translateAuth, with a grade per language and
     * uSpecialtyId): base_* details, lang and pic (or lang[i] and pic[i]), sub_resume (or
     * sub_resume[i]).
     */
    private static Object languageAuth(Store store, Request request, Map<String, Object> user, String type) {
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        for (int i = -1; i < 3; i++) {
            String key = i < 0 ? "" : "[" + i + "]";
            String langId = request.param("lang" + key);
            if (langId == null) {
                continue;
            }
            Request.Upload pic = request.files.get("pic" + key);
            if (langId.isEmpty() || pic == null || pic.bytes.length == 0) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            Map<String, Object> lang = new LinkedHashMap<String, Object>();
            lang.put("lang", langId);
            lang.put("status", "-1");
            lang.put("attachment_pic", store.saveFile(pic.filename, pic.bytes));
            lang.put("attachment_pic_thumb", lang.get("attachment_pic"));
            if (WRITTEN.equals(type)) {
                lang.put("grade", request.param("grade" + key));
            }
            added.add(lang);
        }
        if (added.isEmpty() || empty(request.param("base_firstname"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> info = auths(store, (String) user.get("uid")).get(type);
        if (info == null) {
            info = new LinkedHashMap<String, Object>();
            info.put("auth", new ArrayList<Map<String, Object>>());
            auths(store, (String) user.get("uid")).put(type, info);
        }
        for (String field : BASE) {
            if (request.param("base_" + field) != null) {
                info.put(field, request.param("base_" + field));
            }
        }
        info.put("experience", request.param(INTER.equals(type) ? "base_experienceIn" : "base_experienceTr"));
        info.put("resume", indexed(request.params, "sub_resume"));
        if (WRITTEN.equals(type)) {
            info.put("uSpecialtyId", request.param("uSpecialtyId"));
        }
        List<Map<String, Object>> auth = (List<Map<String, Object>>) info.get("auth");
        for (Map<String, Object> lang : added) {
            auth.remove(find(auth, (String) lang.get("lang")));
            auth.add(lang);
        }
        if (!"1".equals(status(store, (String) user.get("uid"), service(type)))) {
            certify(store, user, service(type), "-1");
        }
        return ApiServer.ok(null);
    }

    /** A picture kept for a later request (a certificate, a cover): its id and address. */
    private static Object upload(Store store, Request request, String uid) {
        Request.Upload pic = request.files.get("pic");
        if (pic == null || pic.bytes.length == 0) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> attachment = new LinkedHashMap<String, Object>();
        attachment.put("id", store.newNumber("A"));
        attachment.put("pic", store.saveFile(pic.filename, pic.bytes));
        attachment.put("uid", uid);
        store.attachments.put((String) attachment.get("id"), attachment);
        Map<String, Object> data = new LinkedHashMap<String, Object>(attachment);
        data.remove("uid");
        return ApiServer.ok(data);
    }

    /** ServiceAuth/setTourPic: a picture he uploaded (User/upfileAttachment) becomes his one cover photo as a guide. */
    private static Object setCover(Store store, String uid, String id) {
        Map<String, Object> attachment = id == null ? null : store.attachments.get(id);
        if (attachment == null || !uid.equals(attachment.get("uid"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String pic = (String) attachment.get("pic");
        String name = pic.substring(pic.lastIndexOf('/') + 1);
        store.photos(uid, Store.COVER).clear();
        store.addPhoto(uid, Store.COVER, name, store.file(name));
        return ApiServer.ok(null);
    }

    /**
     * Guides (TOUR) and accompanying interpreters (ESCORT): the certificate (an attachment of his),
     * a language, city, a guide's services or an interpreter's grade and areas, prices and photos.
     */
    private static Object serviceAuth(Store store, Request request, Map<String, Object> user, String type) {
        boolean tour = TOUR.equals(type);
        String uid = (String) user.get("uid");
        Map<String, Object> attachment = store.attachments.get(request.param("attachment"));
        if (attachment == null || !uid.equals(attachment.get("uid"))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        for (String field : new String[] {"base_firstname", "lang", "serviceCity", tour ? "tourProvideId" : "grade",
                "offer_laborCost"}) {
            if (empty(request.param(field))) {
                return ApiServer.error(Store.ERR_PARAM);
            }
        }
        if (photos(store, uid, "0") < 3 || tour && (photos(store, uid, Store.COVER) < 1 || photos(store, uid, "7") < 3)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        for (String field : BASE) {
            info.put(field, request.param("base_" + field));
        }
        info.put("experience", request.param(tour ? "base_experienceTo" : "base_experienceAc"));
        info.put("resume", tour ? request.param("sub_resume") : indexed(request.params, "sub_resume"));
        Map<String, Object> auth = new LinkedHashMap<String, Object>();
        auth.put("userId", uid);
        auth.put("status", "0");
        auth.put("attachment", attachment.get("id"));
        auth.put("attachment_pic", attachment.get("pic"));
        auth.put("attachment_pic_thumb", attachment.get("pic"));
        for (String field : new String[] {"lang", "serviceCountry", "serviceCity", tour ? "tourProvideId" : "grade",
                "uSpecialtyId"}) {
            auth.put(field, request.param(field));
        }
        Map<String, Object> city = ConfigApi.city(request.param("serviceCity"));
        if (city != null) {
            auth.put("serviceCity_name", city.get("city_name"));
            auth.put("serviceCity_name_en", city.get("city_name_en"));
        }
        info.put("auth", auth);
        Map<String, Object> offer = new LinkedHashMap<String, Object>();
        for (String field : OFFER) {
            offer.put(field, request.param("offer_" + field));
        }
        info.put("offer", offer);
        auths(store, uid).put(type, info);
        String service = tour ? "serviceTo" : "serviceAc";
        if (!"1".equals(status(store, uid, service))) {
            certify(store, user, service, "-1");
        }
        return ApiServer.ok(null);
    }

    /** The prices a certified accompanying interpreter sent (escortAuth's offer_*), or null. */
    static Map<String, Object> escortOffer(Store store, String uid) {
        Map<String, Object> escort = auths(store, uid).get(ESCORT);
        return escort == null || !"1".equals(((Map<String, Object>) escort.get("auth")).get("status"))
                ? null : (Map<String, Object>) escort.get("offer");
    }

    private static int photos(Store store, String uid, String kind) {
        Map<String, List<Map<String, Object>>> byKind = store.photos.get(uid);
        List<Map<String, Object>> list = byKind == null ? null : byKind.get(kind);
        return list == null ? 0 : list.size();
    }

    private static Object cancel(Store store, String uid, String type, String langId) {
        Map<String, Object> info = INTER.equals(type) || WRITTEN.equals(type) ? auths(store, uid).get(type) : null;
        List<Map<String, Object>> auth = info == null ? null : (List<Map<String, Object>>) info.get("auth");
        Map<String, Object> lang = auth == null ? null : find(auth, langId);
        if (lang == null) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        auth.remove(lang);
        if (auth.isEmpty()) {
            certify(store, store.users.get(uid), service(type), "0");
        }
        return ApiServer.ok(null);
    }

    /** The back office accepts the user's certifications under review. */
    static void approve(Store store, String uid) {
        for (String type : new String[] {INTER, WRITTEN}) {
            Map<String, Object> info = auths(store, uid).get(type);
            if (info != null) {
                for (Map<String, Object> lang : (List<Map<String, Object>>) info.get("auth")) {
                    lang.put("status", "1");
                }
                certify(store, store.users.get(uid), service(type), "1");
            }
        }
        Map<String, Object> tour = auths(store, uid).get(TOUR);
        if (tour != null) {
            Map<String, Object> auth = (Map<String, Object>) tour.get("auth");
            auth.put("status", "1");
            Map<String, Object> guide = new LinkedHashMap<String, Object>((Map<String, Object>) tour.get("offer"));
            guide.put("uid", uid);
            for (String field : new String[] {"serviceCountry", "serviceCity", "lang", "tourProvideId"}) {
                guide.put(field, auth.get(field));
            }
            guide.put("resume", tour.get("resume"));
            guide.put("experience", tour.get("experience"));
            guide.put("updatetime", System.currentTimeMillis() / 1000);
            store.guides.put(uid, guide);
            certify(store, store.users.get(uid), "serviceTo", "1");
        }
        Map<String, Object> escort = auths(store, uid).get(ESCORT);
        if (escort != null) {
            ((Map<String, Object>) escort.get("auth")).put("status", "1");
            certify(store, store.users.get(uid), "serviceAc", "1");
        }
    }

    /** The User/getCertStatus name of a language certification's type. */
    private static String service(String type) {
        return INTER.equals(type) ? "serviceIn" : "serviceTr";
    }

    private static String status(Store store, String uid, String service) {
        Map<String, String> certs = store.certs.get(uid);
        return certs == null ? null : certs.get(service);
    }

    /** Sets the service's status; a user with a certified service is a translator. */
    static void certify(Store store, Map<String, Object> user, String service, String status) {
        String uid = (String) user.get("uid");
        Map<String, String> certs = store.certs.get(uid);
        if (certs == null) {
            certs = new HashMap<String, String>();
            store.certs.put(uid, certs);
        }
        certs.put(service, status);
        user.put("authRole", certs.containsValue("1") ? "2" : "1");
    }

    /** The user's certification details by getAuthInfo type. */
    private static Map<String, Map<String, Object>> auths(Store store, String uid) {
        Map<String, Map<String, Object>> auths = store.auths.get(uid);
        if (auths == null) {
            auths = new HashMap<String, Map<String, Object>>();
            store.auths.put(uid, auths);
        }
        return auths;
    }

    private static Map<String, Object> find(List<Map<String, Object>> auth, String langId) {
        for (Map<String, Object> lang : auth) {
            if (lang.get("lang").equals(langId)) {
                return lang;
            }
        }
        return null;
    }

    /** A field sent once as name, or as name[0], name[1]... */
    static List<String> indexed(Map<String, String> params, String name) {
        List<String> values = new ArrayList<String>();
        if (params.containsKey(name)) {
            values.add(params.get(name));
        }
        for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) {
            values.add(params.get(name + "[" + i + "]"));
        }
        return values;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
