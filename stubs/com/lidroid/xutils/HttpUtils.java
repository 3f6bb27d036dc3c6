/*
 * Each request runs as a Call on a shared cached thread pool. execute posts onStart first. The
 * call then opens a connection with the query appended, writes any POST body, and rejects a status
 * of 300 or more. It reads the body in 8 KB chunks, posting onLoading after each chunk, and the
 * result or error goes to onSuccess or onFailure. Once the returned HttpHandler is cancelled,
 * every posted callback is skipped, and reading stops at the next chunk.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for xUtils 2 (not served): sends requests and downloads files over HttpURLConnection
 * on background threads, and calls the callback on the main thread. Query parameters go on the
 * URL; a POST carries the body parameters url-encoded, or the multipart body. No answer is
 * cached, so the cache expiry settings have nothing to shorten.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT = 15000;
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, new RequestParams(), callBack);
    }

    /** Sends the request; the answer's body comes to onSuccess as a String. */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        return execute(callBack, new Call<T>() {
            @Override
            public T run(HttpHandler<T> handler) throws IOException, HttpException {
                HttpURLConnection conn = open(withQuery(url, params));
                try {
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setRequestMethod("POST");
                        writeBody(conn, params, handler, callBack);
                    }
                    checkStatus(conn);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    read(conn, body, conn.getContentLength(), handler, callBack);
                    @SuppressWarnings("unchecked")
                    T result = (T) new String(body.toByteArray(), "UTF-8");
                    return result;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, new RequestParams(), false, false, callBack);
    }

    /**
     * Downloads url (a GET with the query parameters) into the file target. With autoResume, a
     * partly written target is continued where it stops if the server sends the rest; with
     * autoRename, the file takes the name the server gives it, in the same folder.
     */
    public HttpHandler<File> download(final String url, final String target, final RequestParams params,
                                      final boolean autoResume, final boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        return execute(callBack, new Call<File>() {
            @Override
            public File run(HttpHandler<File> handler) throws IOException, HttpException {
                File file = new File(target);
                HttpURLConnection conn = open(withQuery(url, params));
                try {
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    checkStatus(conn);
                    boolean resumed = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, resumed);
                    try {
                        long length = conn.getContentLength();
                        read(conn, out, length < 0 ? -1 : length + (resumed ? have : 0), handler, callBack);
                    } finally {
                        out.close();
                    }
                    if (autoRename) {
                        Matcher m = FILENAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                        if (m.find()) {
                            File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                            if (file.renameTo(renamed)) {
                                file = renamed;
                            }
                        }
                    }
                    return file;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    /** One request's work on a background thread, giving what onSuccess gets. */
    private interface Call<T> {
        T run(HttpHandler<T> handler) throws IOException, HttpException;
    }

    private <T> HttpHandler<T> execute(final RequestCallBack<T> callBack, final Call<T> call) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        start(handler, callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    succeed(handler, callBack, call.run(handler));
                } catch (HttpException e) {
                    fail(handler, callBack, e);
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(0, e.toString(), e));
                }
            }
        });
        return handler;
    }

    private static String withQuery(String url, RequestParams params) {
        String query = params == null ? "" : params.getQueryString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private <T> void writeBody(HttpURLConnection conn, RequestParams params, final HttpHandler<T> handler,
                               final RequestCallBack<T> callBack) throws IOException {
        if (params == null || !params.hasBody()) {
            return;
        }
        conn.setDoOutput(true);
        MultipartEntity entity = params.getBodyEntity();
        if (entity != null) {
            conn.setRequestProperty("Content-Type", params.getContentType() != null ? params.getContentType() : entity.getContentType());
            conn.setFixedLengthStreamingMode(entity.getContentLength());
            OutputStream out = conn.getOutputStream();
            try {
                entity.writeTo(out, new MultipartEntity.Progress() {
                    @Override
                    public void sent(long total, long current) {
                        loading(handler, callBack, total, current, true);
                    }
                });
            } finally {
                out.close();
            }
        } else {
            byte[] body = params.getBodyString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", params.getContentType() != null ? params.getContentType()
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage(), null);
        }
    }

    private <T> void read(HttpURLConnection conn, OutputStream out, long total, HttpHandler<T> handler,
                          RequestCallBack<T> callBack) throws IOException, HttpException {
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (handler.isCancelled()) {
                    throw new HttpException(0, "cancelled", null);
                }
                out.write(buffer, 0, len);
                current += len;
                loading(handler, callBack, total, current, false);
            }
        } finally {
            in.close();
        }
    }

    private <T> void start(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onStart();
                }
            }
        });
    }

    private <T> void loading(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                             final long total, final long current, final boolean uploading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private <T> void succeed(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private <T> void fail(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }
}
