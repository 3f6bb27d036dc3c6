/*
 * Part of the backend stand-in (see ApiServer): what a user says about himself besides the
 * profile fields of user/modifyInfo (his education, his labels and signature), the language he
 * reads the app in, and the help and rule pages (Archives/*) that the app shows in a WebView.
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

class ProfileApi {

    /** The UserEduInfo fields User/setUserEducation takes. */
    private static final String[] EDUCATION = {"uEducation", "uSchool", "uMajor", "uOversea", "uProfile",
        "uSpecialtyId", "uAttachmentId"};

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"User/getUserLabels", "User/addUserLabels", "User/setUserEducation",
                "user/changeLang"}) {
            server.add(name, true, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        String uid = (String) request.user().get("uid");
        switch (request.name) {
        case "user/getuserlabels":
            // The labels a user can give himself (LabelInfo: id, cn, en).
            return ApiServer.ok(store.data("labels.json"));
        case "user/adduserlabels":
            return addLabels(store, uid, request);
        case "user/setusereducation":
            return setEducation(store, uid, request);
        case "user/changelang":
            // The app sends "18" for Chinese and "22" for any other language.
            String lang = request.param("lang");
            if (!"18".equals(lang) && !"22".equals(lang)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
            store.appLangs.put(uid, lang);
            return ApiServer.ok(null);
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /** User/addUserLabels: uLabelsId (label ids joined by commas, each of labels.json) and uSign. */
    private static Object addLabels(Store store, String uid, Request request) {
        String ids = request.param("uLabelsId");
        if (ids == null || ids.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        for (String id : ids.split(",")) {
            if (!labelExists(store, id)) {
                return ApiServer.error(Store.ERR_PARAM);
            }
        }
        Map<String, Object> about = about(store, uid);
        about.put("uLabelsId", ids);
        about.put("uSign", request.param("uSign") == null ? "" : request.param("uSign"));
        return ApiServer.ok(about);
    }

    /** User/setUserEducation: the UserEduInfo fields sent; a degree (uEducation) is needed. */
    private static Object setEducation(Store store, String uid, Request request) {
        String degree = request.param("uEducation");
        if (degree == null || degree.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String attachment = request.param("uAttachmentId");
        if (attachment != null && !attachment.isEmpty() && !uid.equals(uploader(store, attachment))) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        Map<String, Object> about = about(store, uid);
        for (String field : EDUCATION) {
            if (request.param(field) != null) {
                about.put(field, request.param(field));
            }
        }
        return ApiServer.ok(about);
    }

    private static boolean labelExists(Store store, String id) {
        for (Object label : Store.list(store.data("labels.json"))) {
            if (id.equals(((Map<?, ?>) label).get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** Who uploaded the picture of this User/upfileAttachment id, or null. */
    private static Object uploader(Store store, String attachmentId) {
        Map<String, Object> picture = store.attachments.get(attachmentId);
        return picture == null ? null : picture.get("uid");
    }

    private static Map<String, Object> about(Store store, String uid) {
        Map<String, Object> about = store.educations.get(uid);
        if (about == null) {
            about = new LinkedHashMap<String, Object>();
            about.put("uid", uid);
            store.educations.put(uid, about);
        }
        return about;
    }

    /**
     * A help or rule page (Archives/help, Archives/orderRule...): data/archives/<name>.html, in
     * Chinese (<name>.zh.html) when the query asks for lang=18 and there is one; null when there is
     * no such page.
     */
    static byte[] page(Store store, String name, String query) {
        String lang = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("lang=")) {
                    lang = decode(pair.substring("lang=".length()));
                }
            }
        }
        if (!name.matches("[a-z]+")) {
            return null;
        }
        byte[] page = "18".equals(lang) ? store.archive(name + ".zh.html") : null;
        return page != null ? page : store.archive(name + ".html");
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
