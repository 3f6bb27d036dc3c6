package com.netease.nimlib.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the NetEase NIM SDK (not served), internal: the IM service's side of users and
 * friends. There is no NIM server; the name and avatar the app's backend registers for each
 * account, and the friend relations, are kept by the backend stand-in on its stand-in-only paths
 * /nim/..., reached here over HTTP. Each call is answered at once.
 */
public final class ImServer {
    private static final String BASE = "http://api.example/nim/";

    /** An answer: code 200 with the data, or a NIM error code (408 when the service can't be reached). */
    public static final class Answer {
        public final int code;
        public final Object data;

        Answer(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    private ImServer() {
    }

    /** Posts the form of key, value, key, value... to the path. */
    public static Answer post(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            String msg = json.getString("msg");
            return "0".equals(msg) ? new Answer(200, json.opt("data")) : new Answer(Integer.parseInt(msg), null);
        } catch (IOException e) {
            return new Answer(408, null);
        } catch (JSONException e) {
            return new Answer(408, null);
        }
    }
}
