/*
 * Stand-in for the SDK's servers (the Bn backend on https://m.sdkserver.example and the YX hosts),
 * run on this machine; the hosts file in stubs/ maps their names to 127.0.0.1. It answers each
 * endpoint the SDK calls from the request it got and keeps every request so a run can show it.
 * Bn answers are {"code": 1 on success, "msg": ..., "data": ...}, signed requests are checked
 * against the game's key, orders are created here and notifications are accepted only for them.
 * The YX hosts (HTTP, union.example on 80 and ol.example on 46461) take JSON: uploaded events,
 * the update check and account lookup, role data, anti-addiction reports, the activities list, and
 * an APK made at start for the update download.
 */
package sdkbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class SdkBackend {
    public static final String BN_HOST = "https://m.sdkserver.example";
    public static final String EXIT_AD_PATH = "/img/exit_ad.png";
    public static final String NOTIFY_PATH = "/pay/notify";

    /** A request as it arrived: its path and its decoded form values. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** What the backend knows of a game: its signing key and what its init answers. */
    public static class Game {
        public final String key;
        public String gameUrl;
        public String exitAdStatus = "1";
        public boolean exitAdImage = true;
        /** A notice page; while it is set, init is refused with it as the message. */
        public String closedPage;

        public Game(String key) {
            this.key = key;
        }
    }

    public static final String UNION_HOST = "http://union.example";
    public static final String OL_HOST = "http://ol.example:46461";
    public static final String APK_PATH = "/download/game.apk";

    /** What the YX hosts answer: the update switch, accounts by token, intervals, activities. */
    public static class Yx {
        public int updateSwitch;
        public String updateDoc = "您的账号：%1$s;密码：%2$s;请下载新版本";
        public final Map<String, JSONObject> accountsByToken = new ConcurrentHashMap<>();
        public int eventInterval = 3;
        public int antiAddictionInterval = 60;
        public final Map<String, String> activities = new ConcurrentHashMap<>();
        /** The APK the update serves: bytes made at start. */
        public final byte[] apk = new byte[256 * 1024];
    }

    public final Yx yx = new Yx();
    /** The events uploaded, each as it arrived. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private static SdkBackend running;
    public final Map<String, Game> games = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** Orders by id: the signed order values; "delivered" is added once the notification came. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    private final List<HttpServer> servers = new ArrayList<>();

    /** How many requests came for the path. */
    public long count(String path) {
        return received.stream().filter(r -> r.path.equals(path)).count();
    }

    /** Starts the one backend of this JVM, serving the Bn host over TLS with the given context. */
    public static synchronized SdkBackend start(SSLContext tls) throws IOException {
        if (running == null) {
            SdkBackend backend = new SdkBackend();
            HttpsServer bn = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            bn.setHttpsConfigurator(new HttpsConfigurator(tls));
            backend.serveBn(bn);
            backend.serveYx(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0),
                    HttpServer.create(new InetSocketAddress("127.0.0.1", 46461), 0));
            running = backend;
        }
        return running;
    }

    private void serveBn(HttpServer server) {
        server.createContext("/sdk/init", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                Game game = signedGame(p);
                if (game == null) {
                    return bn(0, "签名错误", null);
                }
                if (game.closedPage != null) {
                    return bn(0, game.closedPage, null);
                }
                JSONObject data = new JSONObject();
                put(data, "game_url", game.gameUrl);
                JSONObject ad = new JSONObject();
                put(ad, "status", game.exitAdStatus);
                put(ad, "img", game.exitAdImage ? BN_HOST + EXIT_AD_PATH : "");
                put(ad, "url", BN_HOST + "/ad");
                put(data, "exit_ad", ad);
                return bn(1, "ok", data);
            }
        }));
        server.createContext("/sdk/order", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                if (signedGame(p) == null) {
                    return bn(0, "签名错误", null);
                }
                if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?")) {
                    return bn(0, "金额错误", null);
                }
                String id = "YH" + nextOrder.incrementAndGet();
                orders.put(id, new ConcurrentHashMap<>(p));
                JSONObject data = new JSONObject();
                put(data, "orderId", id);
                put(data, "notifyUrl", BN_HOST + NOTIFY_PATH);
                return bn(1, "ok", data);
            }
        }));
        server.createContext("/account/uptoken", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                boolean known = games.containsKey(p.getOrDefault("app_id", "")) && !p.getOrDefault("openId", "").isEmpty();
                return known ? bn(1, "ok", null) : bn(0, "参数错误", null);
            }
        }));
        server.createContext("/account/realname", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                if (signedGame(p) == null) {
                    return bn(0, "签名错误", null);
                }
                if (p.getOrDefault("real_name", "").trim().isEmpty() || !validIdNumber(p.getOrDefault("id_card", ""))) {
                    return bn(0, "身份信息不正确", null);
                }
                return bn(1, "认证成功", null);
            }
        }));
        server.createContext(NOTIFY_PATH, handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                Map<String, String> signedValues = new LinkedHashMap<>(p);
                signedValues.remove("sandbox");
                Game game = signedGame(signedValues);
                Map<String, String> order = orders.get(p.getOrDefault("order_id", ""));
                if (game == null || order == null) {
                    return bn(0, "订单不存在", null);
                }
                order.put("delivered", "1");
                return bn(1, "ok", null);
            }
        }));
        server.createContext(EXIT_AD_PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received.add(new Received(EXIT_AD_PATH, Collections.<String, String>emptyMap()));
                send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs", "sdkbackend", "exit_ad.png")));
            }
        });
        start(server);
    }

    private void serveYx(HttpServer union, HttpServer ol) {
        new java.util.Random(7).nextBytes(yx.apk);
        union.createContext("/api/log/affair", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                try {
                    org.json.JSONArray batch = new org.json.JSONArray(p.get(BODY));
                    for (int i = 0; i < batch.length(); i++) {
                        events.add(batch.getJSONObject(i));
                    }
                } catch (Exception e) {
                    return yx(-1, "bad events", null);
                }
                JSONObject result = new JSONObject();
                put(result, "time", yx.eventInterval);
                return yx(0, "ok", result);
            }
        }));
        ol.createContext("/login/init/getMsg", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                JSONObject answer = new JSONObject();
                put(answer, "switch", yx.updateSwitch);
                put(answer, "doc", yx.updateDoc);
                put(answer, "url", OL_HOST + APK_PATH);
                return answer.toString();
            }
        }));
        ol.createContext("/login/init/ckAccount", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                org.json.JSONArray accounts = new org.json.JSONArray();
                try {
                    org.json.JSONArray tokens = new JSONObject(p.get(BODY)).getJSONArray("t");
                    for (int i = 0; i < tokens.length(); i++) {
                        JSONObject account = yx.accountsByToken.get(tokens.getString(i));
                        if (account != null) {
                            accounts.put(account);
                        }
                    }
                } catch (Exception e) {
                    return "{\"code\":1}";
                }
                JSONObject answer = new JSONObject();
                put(answer, "code", accounts.length() > 0 ? 0 : 1);
                put(answer, "accounts", accounts);
                return answer.toString();
            }
        }));
        ol.createContext("/z/11", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                return yx(0, "ok", null);
            }
        }));
        ol.createContext("/z/12", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                JSONObject answer = new JSONObject();
                put(answer, "resultCode", 0);
                put(answer, "data", yx.antiAddictionInterval);
                return answer.toString();
            }
        }));
        ol.createContext("/z/activities", handler(new Endpoint() {
            public String answer(Map<String, String> p) {
                org.json.JSONArray list = new org.json.JSONArray();
                for (Map.Entry<String, String> activity : yx.activities.entrySet()) {
                    JSONObject item = new JSONObject();
                    put(item, "id", activity.getKey());
                    put(item, "url", OL_HOST + "/activity/" + activity.getKey());
                    list.put(item);
                }
                return yx(0, "ok", list);
            }
        }));
        ol.createContext("/activity/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/activity/".length());
                received.add(new Received(exchange.getRequestURI().toString(), Collections.<String, String>emptyMap()));
                send(exchange, "text/html; charset=utf-8", ("<html><body>" + yx.activities.get(id) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        ol.createContext(APK_PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received.add(new Received(APK_PATH, Collections.<String, String>emptyMap()));
                send(exchange, "application/vnd.android.package-archive", yx.apk);
            }
        });
        start(union);
        start(ol);
    }

    /** A YX answer: {"resultCode": 0 on success, "msg": ..., "result": ...}. */
    static String yx(int resultCode, String msg, Object result) {
        JSONObject answer = new JSONObject();
        put(answer, "resultCode", resultCode);
        put(answer, "msg", msg);
        if (result != null) {
            put(answer, "result", result);
        }
        return answer.toString();
    }

    private void start(HttpServer server) {
        server.start();
        servers.add(server);
    }

    /** The game whose key signs these values, or null when the sign does not match. */
    private Game signedGame(Map<String, String> p) {
        Game game = games.get(p.getOrDefault("app_id", ""));
        if (game == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(text + game.key).equals(p.get("sign")) ? game : null;
    }

    /** An 18-character resident id number whose last character is its check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    interface Endpoint {
        String answer(Map<String, String> params);
    }

    private HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = readAll(exchange.getRequestBody());
                Map<String, String> params = body.startsWith("{") || body.startsWith("[")
                        ? json(body) : parseForm(body);
                received.add(new Received(exchange.getRequestURI().getPath(), params));
                send(exchange, "application/json; charset=utf-8", endpoint.answer(params).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The key under which a JSON request's whole body is kept. */
    public static final String BODY = "body";

    /** A JSON request: its top-level values as text, and the whole body under BODY. */
    static Map<String, String> json(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(BODY, body);
        try {
            JSONObject object = new JSONObject(body);
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(object.get(key)));
            }
        } catch (Exception e) {
            // a JSON array: only the whole body
        }
        return params;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String bn(int code, String msg, Object data) {
        JSONObject answer = new JSONObject();
        put(answer, "code", code);
        put(answer, "msg", msg);
        put(answer, "data", data == null ? JSONObject.NULL : data);
        return answer.toString();
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
