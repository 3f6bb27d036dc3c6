/*
 * Part of the backend stand-in (see ApiServer): a user's favourite translators (UserCollect/*).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three login-only endpoints manage a user's favourites, kept in the store as a list of user ids
 * per user. register binds one shared handler to all three names, and answer chooses the action
 * from the lowercased request name. getCollects walks the list from its end and builds each entry
 * with item, which names a guide's languages through languageName and his city through
 * ConfigApi.city. Adding checks that the user exists and skips duplicates, while removing needs no
 * such check.
 */
@SuppressWarnings("unchecked")
class CollectApi {

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"UserCollect/addCollect", "UserCollect/removeCollect",
                "UserCollect/getCollects"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        // request.user() is not null here: the names are registered with login true, so ApiServer
        // answers ERR_TOKEN first. Add and remove below change this list in place, with no
        // separate save call.
        List<String> collected = store.collects((String) request.user().get("uid"));
        // request.name is the lowercased path, hence the lowercase names in these comparisons.
        if ("usercollect/getcollects".equals(request.name)) {
            List<Object> list = new ArrayList<Object>();
            // Add appends, so walking backwards puts the newest first: [a, b, c] is listed as c,
            // b, a.
            for (int i = collected.size() - 1; i >= 0; i--) {
                list.add(item(store, store.users.get(collected.get(i)), chinese(request)));
            }
            return ApiServer.ok(list);
        }
        // A missing or empty collectId gives ERR_PARAM for both add and remove.
        String other = request.param("collectId");
        if (other == null || other.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        if ("usercollect/addcollect".equals(request.name)) {
            if (!store.users.containsKey(other)) {
                return ApiServer.error(Store.ERR_NO_ACCOUNT);
            }
            // Adding a favourite twice leaves one copy and still answers success.
            if (!collected.contains(other)) {
                collected.add(other);
            }
        } else {
            // Removing an id that is not in the list changes nothing and still answers success.
            collected.remove(other);
        }
        return ApiServer.ok(null);
    }

    /**
     * A favourite as the list shows it (CollectInfo), newest first: name, avatar, the services he
     * is certified for, and for a guide his languages and city, named in the device's language.
     */
    private static Map<String, Object> item(Store store, Map<String, Object> user, boolean chinese) {
        Map<String, Object> item = new java.util.LinkedHashMap<String, Object>();
        item.put("userId", user.get("uid"));
        item.put("name", user.get("firstname"));
        item.put("avatar", user.get("avatar"));
        List<String> roles = new ArrayList<String>();
        if ("2".equals(user.get("authRole"))) {
            roles.add(chinese ? "译员" : "Translator");
        }
        Map<String, Object> guide = store.guides.get(user.get("uid"));
        if (guide != null) {
            roles.add(chinese ? "导游" : "Guide");
            List<String> langs = new ArrayList<String>();
            // The guide's "lang" is a comma-separated list of language ids; ids missing from
            // languages.json are dropped.
            for (String id : ((String) guide.get("lang")).split(",")) {
                String name = languageName(store, id, chinese);
                if (name != null) {
                    langs.add(name);
                }
            }
            item.put("lang", langs);
            Map<String, Object> city = ConfigApi.city((String) guide.get("serviceCity"));
            // A serviceCity that is not in cities.json leaves serviceCity out of the entry.
            if (city != null) {
                item.put("serviceCity", city.get(chinese ? "city_name" : "city_name_en"));
            }
        }
        item.put("roleInfo", roles);
        return item;
    }

    private static String languageName(Store store, String id, boolean chinese) {
        // languages.json holds groups, each with a "data" list; the first entry with this id wins.
        for (Object group : Store.list(store.data("languages.json"))) {
            for (Object item : Store.list(((Map<String, Object>) group).get("data"))) {
                Map<String, Object> language = (Map<String, Object>) item;
                if (id.equals(language.get("language_id"))) {
                    return (String) language.get(chinese ? "language_name_cn" : "language_name_en");
                }
            }
        }
        return null;
    }

    /** True when the device is set to China (clientData "languages" is the locale's country). */
    private static boolean chinese(Request request) {
        // False as well when clientData has no "languages".
        return "CN".equals(request.clientData.get("languages"));
    }
}
