/*
 * Part of the backend stand-in (see ApiServer): a translator's own services. His free-translation
 * languages (ServiceAuth/getUserFreeLang, ServiceAuth/freeAuth: a base language, lang_1, and up to
 * three more), which decide the free requests he may answer (FreeOrderApi).
 */
package server;

import java.util.ArrayList;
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
        for (String name : new String[] {"ServiceAuth/getUserFreeLang", "ServiceAuth/freeAuth"}) {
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
}
