/*
 * Part of the backend stand-in (see ApiServer): what the older screens keep on a profile, the
 * topic labels (data/labels.json) a user picks with his signature and his education, and the
 * customer-service desk (data/service.json), an account of its own that users chat with.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ProfileExtraApi {

    /** The education fields of User/setUserEducation, and where the profile keeps them. */
    private static final String[][] EDUCATION = {{"uEducation", "education"}, {"uSchool", "school"},
            {"uMajor", "major"}, {"uOversea", "oversea"}, {"uProfile", "profile"}, {"uSpecialtyId", "specialty"},
            {"uAttachmentId", "eduAttachment"}};

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"User/getUserLabels", "User/addUserLabels", "User/setUserEducation"}) {
            server.add(name, true, handler);
        }
        server.add("notice/getServiceUser", false, handler);
    }

    private static Object answer(Store store, Request request) {
        switch (request.name) {
        case "user/getuserlabels":
            return ApiServer.ok(store.data("labels.json"));
        case "user/adduserlabels":
            return addLabels(store, request);
        case "user/setusereducation":
            return setEducation(request);
        case "notice/getserviceuser":
            return ApiServer.ok(serviceUser(store));
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** User/addUserLabels: labels (ids of data/labels.json, comma-separated) and sign. */
    private static Object addLabels(Store store, Request request) {
        String labels = request.param("labels");
        String sign = request.param("sign");
        if (labels == null || labels.isEmpty() || sign == null || sign.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        List<String> known = new ArrayList<String>();
        for (Object label : Store.list(store.data("labels.json"))) {
            known.add(String.valueOf(((Map<?, ?>) label).get("id")));
        }
        if (!known.containsAll(Arrays.asList(labels.split(",")))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        request.user().put("labels", labels);
        request.user().put("sign", sign);
        return ApiServer.ok(null);
    }

    /** User/setUserEducation: education (its number), school, major and profile are needed. */
    private static Object setEducation(Request request) {
        for (String key : new String[] {"uEducation", "uSchool", "uMajor", "uProfile"}) {
            if (request.param(key) == null || request.param(key).isEmpty()) {
                return ApiServer.error(Store.ERR_PARAM);
            }
        }
        for (String[] field : EDUCATION) {
            if (request.param(field[0]) != null) {
                request.user().put(field[1], request.param(field[0]));
            }
        }
        return ApiServer.ok(null);
    }

    /** The desk's details, with the uid of its account, made at the first asking. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> serviceUser(Store store) {
        Map<String, Object> desk = new LinkedHashMap<String, Object>((Map<String, Object>) store.data("service.json"));
        synchronized (store) {
            Map<String, Object> account = store.findAccount((String) desk.get("phone"));
            if (account == null) {
                // Nobody signs in as the desk: its password is never told.
                account = store.newUser(UUID.randomUUID().toString());
                account.put("phone", desk.get("phone"));
                account.put("name", desk.get("firstname"));
                account.put("firstname", desk.get("firstname"));
                account.put("avatar", desk.get("thumb_avatar"));
            }
            desk.put("userId", account.get("uid"));
        }
        desk.remove("phone");
        return desk;
    }
}
