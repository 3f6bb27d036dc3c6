/*
 * Part of the backend stand-in (see ApiServer): the help and rule pages (Archives/*) that the app
 * shows in a WebView, from the data folder's archives folder.
 */
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class ArchiveApi {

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
