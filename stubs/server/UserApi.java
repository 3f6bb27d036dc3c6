/*
 * Part of the backend stand-in (see ApiServer): other users' public profiles, the guides of a
 * city, albums and the comments about a user.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi {

    /** The profile fields anyone may see (TransDetailInfo); phone, e-mail and money stay private. */
    private static final String[] PUBLIC_FIELDS = {"firstname", "avatar", "sex", "sign", "authRole", "country",
            "city", "education", "profile"};
    /** Guides on a page of User/getAllTour. */
    private static final int GUIDE_PAGE = 10;
    /** The latest comments a profile carries. */
    private static final int PROFILE_COMMENTS = 3;

    static void register(ApiServer server) {
        ApiServer.Handler handler = new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return answer(ApiServer.store(), request);
            }
        };
        for (String name : new String[] {"User/getTranslatorInfo", "User/getAllTour", "UserSns/getPhotos",
                "Evaluate/getComments"}) {
            server.add(name, false, handler);
        }
    }

    private static Object answer(Store store, Request request) {
        switch (request.name) {
        case "user/gettranslatorinfo":
            return translatorInfo(store, request);
        case "user/getalltour":
            return allTour(store, request);
        case "usersns/getphotos":
            // type "7": the guide's scenery photos; otherwise the album.
            return ApiServer.ok(store.photos(request.param("userId"), "7".equals(request.param("type")) ? "7" : "0"));
        case "evaluate/getcomments":
            return comments(store, request);
        default:
            throw new IllegalArgumentException(request.name);
        }
    }

    /**
     * User/getTranslatorInfo: the public profile of userId, with his stars, album, latest comments,
     * whether the asking user has collected him, and his guide service; 100105 when there is no
     * such user.
     */
    private static Object translatorInfo(Store store, Request request) {
        Map<String, Object> user = store.users.get(request.param("userId"));
        if (user == null) {
            return ApiServer.error(Store.ERR_NO_ACCOUNT);
        }
        String uid = (String) user.get("uid");
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userId", uid);
        for (String key : PUBLIC_FIELDS) {
            if (user.get(key) != null) {
                info.put(key, user.get(key));
            }
        }
        info.put("stars", store.stars(uid));
        Map<String, Object> viewer = request.user();
        info.put("isCollect", viewer != null && store.collects((String) viewer.get("uid")).contains(uid) ? "1" : "0");
        info.put("photos", store.photos(uid, "0"));
        List<Object> latest = new ArrayList<Object>();
        for (Map<String, Object> comment : store.commentsAbout(uid)) {
            if (latest.size() < PROFILE_COMMENTS) {
                latest.add(comment(store, comment));
            }
        }
        info.put("comments", latest);
        Map<String, Object> guide = store.guides.get(uid);
        if (guide != null) {
            info.put("lang", Arrays.asList(((String) guide.get("lang")).split(",")));
            info.put("authTo", authTo(store, user, guide));
            Map<String, Object> price = new LinkedHashMap<String, Object>();
            price.put("laborCost", guide.get("laborCost"));
            price.put("carCost", guide.get("carCost"));
            price.put("desc", guide.get("desc") == null ? "" : guide.get("desc"));
            info.put("serviceTo", price);
        }
        return ApiServer.ok(info);
    }

    /** The guide certification of a profile (TransDetailInfo.AuthTo). */
    private static Map<String, Object> authTo(Store store, Map<String, Object> user, Map<String, Object> guide) {
        String uid = (String) user.get("uid");
        Map<String, Object> auth = new LinkedHashMap<String, Object>();
        auth.put("userId", uid);
        auth.put("status", "1");
        auth.put("lang", guide.get("lang"));
        auth.put("tourProvideId", guide.get("tourProvideId"));
        putCity(auth, (String) guide.get("serviceCity"));
        Map<String, Object> authTo = new LinkedHashMap<String, Object>();
        authTo.put("firstname", user.get("firstname"));
        authTo.put("sex", user.get("sex"));
        authTo.put("experience", guide.get("experience"));
        authTo.put("resume", guide.get("resume"));
        authTo.put("provides", guide.get("tourProvideId"));
        authTo.put("sceneryPic", store.photos(uid, "7"));
        authTo.put("auth", auth);
        return authTo;
    }

    /**
     * User/getAllTour: the certified guides of serviceCity (of every city without it), ten a page
     * (currentPage from 1); recommend "1" puts the best rated first, otherwise the newest come
     * first. searchMix (CityGuideActivity's filter) keeps men ("1"), guides with a car ("2") or
     * women ("3"), or orders by price up ("4") or down ("5"), best rated ("6") or newest ("7").
     * lastPage is "1" while further pages follow.
     */
    private static Object allTour(final Store store, Request request) {
        String city = request.param("serviceCity");
        final String mix = request.param("searchMix") == null ? "" : request.param("searchMix");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> guide : store.guides.values()) {
            boolean men = "1".equals(store.users.get(guide.get("uid")).get("sex"));
            if ((city == null || city.isEmpty() || city.equals(guide.get("serviceCity")))
                    && (!mix.equals("1") || men) && (!mix.equals("3") || !men)
                    && (!mix.equals("2") || number((String) guide.get("carCost"), 0) > 0)) {
                found.add(guide);
            }
        }
        final boolean recommend = "1".equals(request.param("recommend")) || mix.equals("6");
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (mix.equals("4") || mix.equals("5")) {
                    int up = Integer.compare(number((String) a.get("laborCost"), 0),
                            number((String) b.get("laborCost"), 0));
                    return mix.equals("4") ? up : -up;
                }
                if (recommend) {
                    return Float.compare(Float.parseFloat(store.stars((String) b.get("uid"))),
                            Float.parseFloat(store.stars((String) a.get("uid"))));
                }
                return Long.compare((Long) b.get("updatetime"), (Long) a.get("updatetime"));
            }
        });
        int page = Math.max(1, number(request.param("currentPage"), 1));
        int from = Math.min(found.size(), (page - 1) * GUIDE_PAGE);
        int to = Math.min(found.size(), from + GUIDE_PAGE);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> guide : found.subList(from, to)) {
            list.add(guideItem(store, guide));
        }
        Map<String, Object> answer = ApiServer.ok(list);
        answer.put("lastPage", to < found.size() ? "1" : "0");
        return answer;
    }

    /** A guide of the list (GuideInnerInfo). */
    private static Map<String, Object> guideItem(Store store, Map<String, Object> guide) {
        String uid = (String) guide.get("uid");
        Map<String, Object> user = store.users.get(uid);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("userId", uid);
        item.put("firstname", user.get("firstname"));
        item.put("sex", user.get("sex"));
        item.put("avatar", user.get("avatar"));
        item.put("thumb_avatar", user.get("avatar"));
        putCity(item, (String) guide.get("serviceCity"));
        List<Map<String, Object>> scenery = store.photos(uid, "7");
        item.put("pic", scenery.isEmpty() ? null : scenery.get(0).get("pic_mid_path"));
        item.put("stars", Float.parseFloat(store.stars(uid)));
        item.put("laborCost", guide.get("laborCost"));
        item.put("hasCar", number((String) guide.get("carCost"), 0) > 0 ? 1 : 0);
        item.put("updatetime", guide.get("updatetime"));
        return item;
    }

    /**
     * Evaluate/getComments: the comments about userId (isUser "0") or written by him (else), newest
     * first, "offset" a page from page "start" (0 the first), with their average and count.
     */
    private static Object comments(Store store, Request request) {
        String uid = request.param("userId");
        if (uid == null || uid.isEmpty()) {
            return ApiServer.error(Store.ERR_PARAM);
        }
        String side = "0".equals(request.param("isUser")) ? "toUid" : "fromUid";
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        float sum = 0;
        for (Map<String, Object> comment : store.comments) {
            if (uid.equals(comment.get(side))) {
                found.add(comment);
                sum += Float.parseFloat((String) comment.get("stars"));
            }
        }
        int size = Math.max(1, number(request.param("offset"), 10));
        int from = Math.min(found.size(), Math.max(0, number(request.param("start"), 0)) * size);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> comment : found.subList(from, Math.min(found.size(), from + size))) {
            list.add(comment(store, comment));
        }
        String average = found.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum / found.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("avgStars", average);
        data.put("showStar", average);
        data.put("totalCount", String.valueOf(found.size()));
        data.put("list", list);
        return ApiServer.ok(data);
    }

    /** A comment as the app reads it (TransAppraisInfo), with the names and avatars of both sides. */
    private static Map<String, Object> comment(Store store, Map<String, Object> comment) {
        Map<String, Object> from = store.users.get(comment.get("fromUid"));
        Map<String, Object> to = store.users.get(comment.get("toUid"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"order_id", "stars", "comment", "create_time", "isComplaint"}) {
            item.put(key, comment.get(key));
        }
        item.put("from_user_name", from.get("firstname"));
        item.put("fromName", from.get("firstname"));
        item.put("fromAvatar", from.get("avatar"));
        item.put("toName", to.get("firstname"));
        item.put("toAvatar", to.get("avatar"));
        return item;
    }

    /** The id, names and country of a city of cities.json, as serviceCity..., serviceCountry... */
    private static void putCity(Map<String, Object> into, String cityId) {
        Map<String, Object> city = ConfigApi.city(cityId);
        into.put("serviceCity", cityId);
        if (city != null) {
            into.put("serviceCity_name", city.get("city_name"));
            into.put("serviceCity_name_en", city.get("city_name_en"));
            into.put("serviceCountry", city.get("country_id"));
            into.put("serviceCountry_name", city.get("country"));
            into.put("serviceCountry_name_en", city.get("country_en"));
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : (int) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
