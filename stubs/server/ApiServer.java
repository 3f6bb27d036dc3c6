/*
 * Stand-in for the app's backend (api.example), which can't be had: a small HTTP and HTTPS server
 * on 127.0.0.1 ports 80 and 443 with its state in memory. It takes the app's form posts on
 * /V1.0/<name> (names matched without regard to case), answers in the JSON shapes the app's
 * result classes parse ({"msg":"0","data":...}, or {"msg":"<error code>"}), and serves uploaded
 * files back under /files/. Reference data comes from the files in stubs/server/data. For the NIM
 * stand-in it also plays the IM service's side on /nim/... (see FriendApi).
 * Run alone: java -cp <classes and gson> server.ApiServer (ports below 1024 need root).
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** An endpoint: gets the parsed request, returns the object sent back as JSON. */
    public interface Handler {
        Object handle(Request request);
    }

    private static ApiServer instance;

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
    private final Gson gson = new Gson();
    private final Store store;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private ApiServer(Store store) {
        this.store = store;
        ConfigApi.register(this);
        SessionApi.register(this);
        UserApi.register(this);
        FriendApi.register(this);
        OrderApi.register(this);
        CollectApi.register(this);
        EvaluateApi.register(this);
        FreeOrderApi.register(this);
        OnlineOrderApi.register(this);
        TourOrderApi.register(this);
        WrittenOrderApi.register(this);
        MyOrderApi.register(this);
        WalletApi.register(this);
        ServiceApi.register(this);
        ServiceAuthApi.register(this);
        HallApi.register(this);
        DeviceApi.register(this);
        TalkOrderApi.register(this);
        ProfileExtraApi.register(this);
    }

    /** The running server, started at the first call; later calls return the same one. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            instance = new ApiServer(new Store(System.getProperty("api.data", "stubs/server/data")));
        }
        if (instance.http == null) {
            instance.listen();
        }
        return instance;
    }

    /** Closes both ports; the state stays, and start() listens again. */
    public static synchronized void stop() {
        if (instance != null && instance.http != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            instance.executor.shutdownNow();
            instance.http = null;
            instance.https = null;
        }
    }

    public static Store store() {
        return instance.store;
    }

    void add(String name, boolean login, Handler handler) {
        String key = name.toLowerCase(Locale.ROOT);
        if (handlers.containsKey(key)) {
            throw new IllegalStateException("two handlers for " + name);
        }
        handlers.put(key, handler);
        needsLogin.put(key, login);
    }

    private void listen() throws Exception {
        // One thread: the handlers share the store without locks.
        executor = Executors.newSingleThreadExecutor();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        SSLContext ssl = sslContext();
        // Sets up the JDK's TLS tables now: a security provider installed later in this JVM (the
        // Robolectric host's Conscrypt) can't build some of them.
        ssl.createSSLEngine();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    /** The api.example key pair that the build makes (stubs/server/make-cert.sh). */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("api.keystore", "target/server/api.example.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, "application/octet-stream",
                        file == null ? new byte[0] : file);
                return;
            }
            String name;
            if (path.startsWith("/V1.0/")) {
                name = path.substring("/V1.0/".length()).toLowerCase(Locale.ROOT);
            } else if (path.startsWith("/nim/")) {
                // Stand-in only: the IM service's side, for the NIM stand-in (see FriendApi).
                name = path.toLowerCase(Locale.ROOT);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            if (name.startsWith("archives/")) {
                // A help or rule page, which the app opens in a WebView.
                byte[] page = ArchiveApi.page(store, name.substring("archives/".length()), exchange.getRequestURI().getRawQuery());
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
                return;
            }
            Handler handler = handlers.get(name);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes("UTF-8"));
                return;
            }
            Request request = new Request(name, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()), store);
            Object answer;
            if (needsLogin.get(name) && request.user() == null) {
                // The code the app's forced-logout path handles.
                answer = error(Store.ERR_TOKEN);
            } else {
                answer = handler.handle(request);
            }
            if (store.promo != null && path.startsWith("/V1.0/") && answer instanceof Map
                    && "0".equals(((Map<?, ?>) answer).get("msg"))) {
                // The back office's promo pop-up rides on every successful answer; the app shows each once.
                ((Map<String, Object>) answer).put("window", store.promo);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"msg":"0","data":data}: what the app's result classes read as success. */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("msg", "0");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** {"msg":code}: an error code of the table that Lang/getAllErrs serves. */
    static Map<String, Object> error(String code) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("msg", code);
        return answer;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("api.example stand-in listening on 127.0.0.1:80 and :443");
    }
}
