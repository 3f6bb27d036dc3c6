/*
 * Part of the backend stand-in (see ApiServer): what a signed-in device tells about itself, the
 * language its user reads (user/changeLang, "18" Chinese, "22" English) and the token its push
 * messages reach it by (User/updatePushCid). Both are kept on the user.
 */
package server;

class DeviceApi {

    static void register(ApiServer server) {
        server.add("user/changeLang", true, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                String lang = request.param("lang");
                if (!"18".equals(lang) && !"22".equals(lang)) {
                    return ApiServer.error(Store.ERR_PARAM);
                }
                request.user().put("lang", lang);
                return ApiServer.ok(null);
            }
        });
        server.add("User/updatePushCid", true, new ApiServer.Handler() {
            @Override
            public Object handle(Request request) {
                String cid = request.param("cid");
                if (cid == null || cid.isEmpty()) {
                    return ApiServer.error(Store.ERR_PARAM);
                }
                request.user().put("pushCid", cid);
                return ApiServer.ok(null);
            }
        });
    }
}
