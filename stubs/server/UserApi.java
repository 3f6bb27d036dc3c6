/*
 * Part of the backend stand-in (see ApiServer): other users' public profiles.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi {

    /** The profile fields anyone may see (TransDetailInfo); phone, e-mail and money stay private. */
    private static final String[] PUBLIC_FIELDS = {"firstname", "avatar", "sex", "sign", "authRole", "country",
            "city", "education", "profile"};

    static void register(ApiServer server) {
        server.add("User/getTranslatorInfo", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return translatorInfo(ApiServer.store(), request);
            }
        });
    }

    /** User/getTranslatorInfo: the public profile of userId; 100105 when there is no such user. */
    private static Object translatorInfo(Store store, Request request) {
        Map<String, Object> user = store.users.get(request.param("userId"));
        if (user == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userId", user.get("uid"));
        for (String key : PUBLIC_FIELDS) {
            if (user.get(key) != null) {
                info.put(key, user.get(key));
            }
        }
        return ApiServer.ok(info);
    }
}
