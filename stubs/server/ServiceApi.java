/*
 * Part of the backend stand-in (see ApiServer): a translator's own services. His free-translation
 * languages (ServiceAuth/getUserFreeLang, ServiceAuth/freeAuth: a base language, lang_1, and up to
 * three more), which decide the free requests he may answer (FreeOrderApi); the services he opens
 * or closes (UserService/getServiceType, editService: only a certified one opens, free translation
 * once free languages are set); his price templates (ServiceAuth/setTemplateOffer for accompany,
 * "3", or guide work, "7", which TourOrderApi's getTemplateOffer serves; get|setTemplateTr for
 * written work) and his album and scenery photos (UserSns/uploadPhotos, delPhotos).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class ServiceApi {

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"ServiceAuth/getUserFreeLang", "ServiceAuth/freeAuth",
                "UserService/getServiceType", "UserService/editService", "ServiceAuth/setTemplateOffer",
                "ServiceAuth/getTemplateTr", "ServiceAuth/setTemplateTr", "UserSns/uploadPhotos", "UserSns/delPhotos"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        switch (request.name) {
        case "serviceauth/getuserfreelang":
            return ApiServer.ok(freeLangs(store, uid));
        case "serviceauth/freeauth":
            return freeAuth(store, request, uid);
        case "userservice/getservicetype":
            return ApiServer.ok(services(store, uid));
        case "userservice/editservice":
            return editService(store, request, uid);
        case "serviceauth/settemplateoffer":
            return setOffer(store, request, uid);
        case "serviceauth/gettemplatetr":
            Map<String, String> written = store.writtenPrices.get(uid);
            return written == null ? ApiServer.error(Store.ERR_PARAM) : ApiServer.ok(written);
        case "serviceauth/settemplatetr":
            return setWritten(store, request, uid);
        case "usersns/uploadphotos":
            return uploadPhotos(store, request, uid);
        case "usersns/delphotos":
            return delPhotos(store, request, uid);
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** The free languages as FreeAuthInfo: familiar "1" (the base) to "4" and the language id. */
    private static List<Object> freeLangs(Store store, String uid) {
        List<Object> list = new ArrayList<Object>();
        Map<String, String> langs = store.freeLangs.get(uid);
        for (int i = 1; langs != null && i <= 4; i++) {
            if (langs.get("lang_" + i) != null) {
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("familiar", String.valueOf(i));
                entry.put("lang", langs.get("lang_" + i));
                list.add(entry);
            }
        }
        return list;
    }

    /** ServiceAuth/freeAuth: lang_1 (needed) to lang_4, known and different languages, replace the old. */
    private static Object freeAuth(Store store, Request request, String uid) {
        Map<String, String> langs = new LinkedHashMap<String, String>();
        for (int i = 1; i <= 4; i++) {
            String lang = request.param("lang_" + i);
            if (lang != null && !lang.isEmpty()) {
                if (!known(store, lang) || langs.containsValue(lang)) {
                    return ApiServer.error(Store.ERR_PARAM);
                }
                langs.put("lang_" + i, lang);
            }
        }
        if (!langs.containsKey("lang_1")) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        store.freeLangs.put(uid, langs);
        return ApiServer.ok(null);
    }

    /** True when the translator's free languages hold both languages of the free request. */
    static boolean speaksFree(Store store, String uid, Map<String, Object> order) {
        Map<String, String> langs = store.freeLangs.get(uid);
        return langs != null && langs.containsValue(order.get("from_lang")) && langs.containsValue(order.get("to_lang"));
    }

    private static boolean known(Store store, String id) {
        for (Object group : Store.list(store.data("languages.json"))) {
            for (Object item : Store.list(((Map<String, Object>) group).get("data"))) {
                if (id.equals(((Map<String, Object>) item).get("language_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final String[] SERVICES = {"serviceIn", "serviceAc", "serviceTr", "serviceTo", "serviceFr"};

    /** True when the uid may offer the service: certified for it, or for free work, free languages set. */
    static boolean certified(Store store, String uid, String service) {
        Map<String, String> certs = store.certs.get(uid);
        return (certs != null && "1".equals(certs.get(service)))
                || ("serviceFr".equals(service) && store.freeLangs.containsKey(uid));
    }

    /** The order types of the services the translator offers (certified, not closed), as index/fanyiIndex reports them. */
    static List<Object> openTypes(Store store, String uid) {
        String[] types = {OnlineOrderApi.ONLINE, OrderApi.ACCOMPANY, WrittenOrderApi.WRITTEN, TourOrderApi.TOUR, FreeOrderApi.FREE};
        Map<String, Object> states = services(store, uid);
        List<Object> open = new ArrayList<Object>();
        for (int i = 0; i < SERVICES.length; i++) {
            if ("1".equals(states.get(SERVICES[i]))) {
                open.add(types[i]);
            }
        }
        return open;
    }

    /** UserService/getServiceType: "1" open, "-1" closed by him, "0" not certified, for each service. */
    private static Map<String, Object> services(Store store, String uid) {
        Map<String, String> closed = store.services.get(uid);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String service : SERVICES) {
            String state = closed == null ? null : closed.get(service);
            data.put(service, !certified(store, uid, service) ? "0" : state == null ? "1" : state);
        }
        return data;
    }

    /** UserService/editService: a service name with "1" (open, certified ones only) or "-1" (close). */
    private static Object editService(Store store, Request request, String uid) {
        for (String service : SERVICES) {
            String state = request.param(service);
            if (state == null) {
                continue;
            }
            if ("1".equals(state) && !certified(store, uid, service)) {
                return ApiServer.error(Store.ERR_NOT_CERTIFIED);
            }
            if (!"-1".equals(state) && !"1".equals(state)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            Map<String, String> states = store.services.get(uid);
            if (states == null) {
                states = new HashMap<String, String>();
                store.services.put(uid, states);
            }
            states.put(service, state);
            return ApiServer.ok(null);
        }
        return ApiServer.error(Store.ERR_PARAM);
    }

    /**
     * ServiceAuth/setTemplateOffer: the price template (UpdatePriceInfo fields) of a certified
     * accompany interpreter ("3") or of a guide ("7", kept with his guide service, which his
     * profile and the guide list show). laborCost a day is above 0, costHours a day 1 to 24.
     */
    private static Object setOffer(Store store, Request request, String uid) {
        String type = request.param("orderType");
        Map<String, Object> guide = store.guides.get(uid);
        boolean allowed = TourOrderApi.TOUR.equals(type) ? guide != null : OrderApi.ACCOMPANY.equals(type) && certified(store, uid, "serviceAc");
        float labor = number(request.param("laborCost"));
        float hours = number(request.param("costHours"));
        if (!allowed || !(labor > 0)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if (!(hours >= 1 && hours <= 24)) {
            return ApiServer.error(Store.ERR_HOURS);
        }
        Map<String, Object> offer = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"laborCost", "costHours", "accommodation", "foodCost", "overtimeCostLabor",
                "carCost", "carHours", "fuel", "overtimeCostCar", "seating", "tolls"}) {
            String value = request.param(key);
            offer.put(key, value == null || value.isEmpty() ? "0" : value);
        }
        if (TourOrderApi.TOUR.equals(type)) {
            guide.putAll(offer);
            guide.put("updatetime", System.currentTimeMillis() / 1000);
        } else {
            store.offers.put(uid, offer);
        }
        return ApiServer.ok(null);
    }

    /** ServiceAuth/setTemplateTr: a certified written translator's price trCost for trNum thousand words, and trDesc. */
    private static Object setWritten(Store store, Request request, String uid) {
        if (!certified(store, uid, "serviceTr") || !(number(request.param("trCost")) > 0)
                || !(number(request.param("trNum")) > 0)) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, String> price = new LinkedHashMap<String, String>();
        price.put("trCost", request.param("trCost"));
        price.put("trNum", request.param("trNum"));
        price.put("trDesc", request.param("trDesc") == null ? "" : request.param("trDesc"));
        store.writtenPrices.put(uid, price);
        return ApiServer.ok(null);
    }

    /** UserSns/uploadPhotos: the uploaded pictures into his album ("0") or scenery photos (type "7"); their URLs. */
    private static Object uploadPhotos(Store store, Request request, String uid) {
        if (request.files.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        List<Object> urls = new ArrayList<Object>();
        for (Request.Upload file : request.files.values()) {
            urls.add(store.addPhoto(uid, kind(request), file.filename, file.bytes).get("picPath"));
        }
        return ApiServer.ok(urls);
    }

    /** UserSns/delPhotos: picId, ','-separated ids of his own photos of the kind. */
    private static Object delPhotos(Store store, Request request, String uid) {
        String ids = request.param("picId");
        List<Map<String, Object>> photos = store.photos(uid, kind(request));
        List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            for (Map<String, Object> photo : photos) {
                if (id.equals(photo.get("picId"))) {
                    gone.add(photo);
                }
            }
        }
        if (gone.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        photos.removeAll(gone);
        return ApiServer.ok(null);
    }

    private static String kind(Request request) {
        return "7".equals(request.param("type")) ? "7" : "0";
    }

    private static float number(String text) {
        try {
            return text == null ? Float.NaN : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
