/*
 * Part of the backend stand-in (see ApiServer): what the app loads at start (error texts, system
 * config, cities, languages, banners and the splash picture, from the data folder), the user and
 * translator home pages, the update check and the heartbeat.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
class ConfigApi {

    /** China's id in the app's country.json: its cities are the "china" list of City/getCity. */
    private static final String CHINA = "100042";

    /** URLs of the pictures made so far, by name. */
    private static final Map<String, String> pictures = new HashMap<String, String>();
    /** URL of the newest version's apk, saved at the first update check that offers it. */
    private static String apkUrl;

    static void register(ApiServer server) {
        // data: {"en_US": {code: text}, "zh_CN": {code: text}}
        server.add("Lang/getAllErrs", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return ApiServer.ok(ApiServer.store().data("errors.json"));
            }
        });

        // data: rate, livePecent, offCancleTime, bankUrl, the area/tour/sub-type tables and prices.
        server.add("lang/getSystemCfg", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return ApiServer.ok(ApiServer.store().data("config.json"));
            }
        });

        // The cities open for the order type "type" (all cities without it), split into China and
        // the rest.
        server.add("City/getCity", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                Map<String, Object> data = (Map<String, Object>) ApiServer.store().data("cities.json");
                String type = request.param("type");
                boolean anyType = type == null || type.isEmpty();
                List<Object> open = anyType ? null : Store.list(((Map<String, Object>) data.get("types")).get(type));
                List<Object> china = new ArrayList<Object>();
                List<Object> outside = new ArrayList<Object>();
                List<Object> all = new ArrayList<Object>();
                for (Object item : Store.list(data.get("cities"))) {
                    Map<String, Object> city = (Map<String, Object>) item;
                    if (anyType || open.contains(city.get("city_id"))) {
                        (CHINA.equals(city.get("country_id")) ? china : outside).add(city);
                        all.add(city);
                    }
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("china", china);
                answer.put("outside", outside);
                answer.put("all", all);
                return ApiServer.ok(answer);
            }
        });

        // data: groups of languages, like the app's language.json.
        server.add("Lang/getLangs", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                return ApiServer.ok(ApiServer.store().data("languages.json"));
            }
        });

        // data: the "from_to" language id pairs open for the order type; with a known cityId only
        // the pairs with the city's own language.
        server.add("lang/getOpenLangs", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                Map<String, Object> openLangs = (Map<String, Object>) ApiServer.store().data("openlangs.json");
                List<Object> pairs = Store.list(openLangs.get(request.param("orderType")));
                Map<String, Object> city = city(request.param("cityId"));
                if (city == null) {
                    return ApiServer.ok(pairs);
                }
                List<Object> local = new ArrayList<Object>();
                for (Object pair : pairs) {
                    String[] ids = ((String) pair).split("_");
                    if (ids[0].equals(city.get("lang")) || ids[1].equals(city.get("lang"))) {
                        local.add(pair);
                    }
                }
                return ApiServer.ok(local);
            }
        });

        // data: the banners of a place ("1" user home, "2" translator hall; orderType "7" the guide
        // page) in the language "lang" (English when it has none).
        server.add("Public/getAppPic", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                String place = request.param("place");
                if (request.param("orderType") != null) {
                    place = place + "_" + request.param("orderType");
                }
                Map<String, Object> byLang = (Map<String, Object>) ((Map<String, Object>) ApiServer.store()
                        .data("banners.json")).get(place);
                List<Object> banners = new ArrayList<Object>();
                if (byLang != null) {
                    Object list = byLang.get(request.param("lang"));
                    for (Object item : Store.list(list != null ? list : byLang.get("22"))) {
                        Map<String, Object> banner = new LinkedHashMap<String, Object>((Map<String, Object>) item);
                        banner.put("pic", picture((String) banner.get("pic"), 720, 360));
                        banners.add(banner);
                    }
                }
                return ApiServer.ok(banners);
            }
        });

        // data: {"pic": url} of the splash picture for the screen size "xx" ("1080*1920" or
        // "720*1280").
        server.add("privilege/getAppPic", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                String[] size = (request.param("xx") != null ? request.param("xx") : "720*1280").split("\\*");
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("pic", picture("splash-" + size[0] + "x" + size[1] + ".png",
                        Integer.parseInt(size[0]), Integer.parseInt(size[1])));
                return ApiServer.ok(answer);
            }
        });

        // User home: the orders in progress of each type.
        server.add("index/index", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                // type_1 online interpretation, type_3 accompany, type_5 written, type_6 free.
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("inOrders", OrderApi.homeOrders(ApiServer.store(), request.user()));
                return ApiServer.ok(answer);
            }
        });

        // Translator home: the order types the translator has opened and the granted role.
        server.add("index/fanyiIndex", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                Map<String, Object> user = request.user();
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("openTypes", user == null ? Store.list(null) : ServiceApi.openTypes(ApiServer.store(), (String) user.get("uid")));
                if (user != null) {
                    answer.put("authRole", user.get("authRole"));
                }
                return ApiServer.ok(answer);
            }
        });

        // data: {"version", "link"} when a version above the app's (appVersion, else the
        // clientData appversion) is known; no data otherwise.
        server.add("privilege/updateApp", false, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                String latest = (String) ((Map<String, Object>) ApiServer.store().data("update.json")).get("version");
                String current = request.param("appVersion");
                if (current == null) {
                    current = request.clientData.get("appversion");
                }
                if (current == null || !newer(latest, current)) {
                    return ApiServer.ok(null);
                }
                if (apkUrl == null) {
                    apkUrl = ApiServer.store().saveFile("stb-" + latest + ".apk", apk(latest));
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("version", latest);
                answer.put("link", apkUrl);
                return ApiServer.ok(answer);
            }
        });

        server.add("User/heartbeat", true, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                Map<String, Object> answer = new HashMap<String, Object>();
                // "launchPay": a pay invite the user has not answered (a PayLeftMoney: orderId,
                // orderType, name, lastMoney, otherMoney). "tourOrder": a tour-guide invitation or
                // its answer (a TourOrder: inviteName, inviteUser, orderId, status, userId, userName).
                Map<String, Object> launchPay = OrderApi.payInvite(ApiServer.store(), (String) request.user().get("uid"));
                if (launchPay != null) {
                    answer.put("launchPay", launchPay);
                }
                Map<String, Object> tourOrder = TourOrderApi.invite(ApiServer.store(), (String) request.user().get("uid"));
                if (tourOrder != null) {
                    answer.put("tourOrder", tourOrder);
                }
                return ApiServer.ok(answer);
            }
        });
    }

    /** The city of cities.json with this id, or null. */
    static Map<String, Object> city(String id) {
        Map<String, Object> data = (Map<String, Object>) ApiServer.store().data("cities.json");
        for (Object item : Store.list(data.get("cities"))) {
            Map<String, Object> city = (Map<String, Object>) item;
            if (city.get("city_id").equals(id)) {
                return city;
            }
        }
        return null;
    }

    /** True when the dotted version a is above b ("1.10" above "1.9"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** An apk of that version: an archive whose manifest names it. */
    private static byte[] apk(String version) {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Version-Name", version);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new JarOutputStream(out, manifest).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The URL of the picture of this name: a plain PNG of that size, made and saved at first use. */
    private static String picture(String name, int width, int height) {
        String url = pictures.get(name);
        if (url == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            url = ApiServer.store().saveFile(name, out.toByteArray());
            pictures.put(name, url);
        }
        return url;
    }
}
