/*
 * Part of the backend stand-in (see ApiServer): one form post, url-encoded or multipart, with the
 * device data of its base64 "clientData" field decoded.
 */
package server;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Request {

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String name;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    /** model, imei, appversion, os, languages... of the device, or empty. */
    public final Map<String, String> clientData;
    private final Store store;

    @SuppressWarnings("unchecked")
    Request(String name, String query, String contentType, byte[] body, Store store) {
        this.name = name;
        this.store = store;
        // The older screens' GET requests (xUtils) bring their parameters in the URL.
        if (query != null) {
            parseForm(query);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        Map<String, String> device = null;
        String data = params.get("clientData");
        if (data != null && !data.isEmpty()) {
            try {
                device = new Gson().fromJson(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8), Map.class);
            } catch (RuntimeException e) {
                device = null;
            }
        }
        clientData = device == null ? new HashMap<String, String>() : device;
    }

    public String param(String key) {
        return params.get(key);
    }

    /** The logged-in user whose uid and token came with the request, or null. */
    public Map<String, Object> user() {
        return store.loggedIn(param("uid"), param("token"));
    }

    private void parseForm(String body) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(String boundary, byte[] body) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            // Part: CRLF, header lines, blank line, content, CRLF before the next delimiter.
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                int contentEnd = next - 2 >= headerEnd + 4 ? next - 2 : headerEnd + 4;
                byte[] content = new byte[contentEnd - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String fieldName = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (fieldName != null) {
                    if (filename != null) {
                        files.put(fieldName, new Upload(filename, content));
                    } else {
                        params.put(fieldName, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    /** The first name="..." (or filename="...") of the part's headers. */
    private static String attribute(String headers, String key) {
        String pattern = " " + key + "=\"";
        int i = headers.indexOf(pattern);
        if (i < 0) {
            pattern = ";" + key + "=\"";
            i = headers.indexOf(pattern);
        }
        if (i < 0) {
            return null;
        }
        int from = i + pattern.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
