/*
 * Stand-in for the SDK's servers, which are not rebuilt here: the channel platform (main.example,
 * node.main.example and the other hosts of RemoteRequestUrl, with the event log on
 * stats.platform.example) and the mix gateway (GlobalDefine.ADDRESS on sdk-gateway.example).
 * One HTTPS server on 127.0.0.1:443; runs and tests point those names here with a JVM hosts file
 * and trust its key (pom.xml). Each reply is computed from the request and what earlier requests
 * left: issued tokens, accounts, user and order ids, unread counts, echoed fields. The update
 * that the init notice links to is served under /download/.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The app version the platform offers; an app of another version is told to update. */
    public static volatile String latestVersion = null;
    /** The platform's switches for the game hub and the store evaluation ("1" on). */
    public static volatile String gameHubShow = "1";
    public static volatile String assessCtrl = "1";
    /** While set, the gateway answers every request with this body, as a gateway in trouble does. */
    public static volatile String gatewayReply = null;

    private static HttpsServer server;
    private static final List<String[]> received = new CopyOnWriteArrayList<>();
    private static final AtomicInteger sequence = new AtomicInteger(1000);
    // platform: accounts by uuid (username), logins (token -> uuid), devices and Facebook users
    private static final Map<String, String> usernames = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> deviceAccounts = new ConcurrentHashMap<>();
    private static final Map<String, String> facebookAccounts = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, int[]> unread = new ConcurrentHashMap<>();
    // gateway: uid by uin, logins (token -> uin), tokens it issued for payment
    private static final Map<String, Integer> gatewayUids = new ConcurrentHashMap<>();
    private static final Map<String, String> gatewayTokens = new ConcurrentHashMap<>();

    /**
     * Starts the server once; the key store is the trust store the JVM is given.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String keyStoreFile = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The params of each request received on that path, oldest first.
     */
    public static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(path)) {
                list.add(JSON.parseObject(request[1], Map.class));
            }
        }
        return list;
    }

    public static void clearRequests() {
        received.clear();
    }

    public static void addUnread(String uuid, int customerService, int gameHub) {
        unread.put(uuid, new int[]{customerService, gameHub});
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            String host = "https://" + exchange.getRequestHeaders().getFirst("Host");
            received.add(new String[]{path, JSON.toJSONString(params)});
            Object reply = path.startsWith("/download/") ? "APK of " + path
                    : path.startsWith("/fire-3sdk/") ? (gatewayReply != null ? gatewayReply : gateway(path, params))
                    : platform(path, params, host);
            byte[] body = (reply instanceof String ? reply : JSON.toJSONString(reply)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static Object platform(String path, Map<String, String> p, String host) {
        switch (path) {
            case "/rest/v2/init":
                if (empty(p.get("app_id"))) {
                    return fail("unknown app");
                }
                JSONObject notice = new JSONObject();
                boolean outdated = latestVersion != null && !latestVersion.equals(p.get("version"));
                notice.put("content", outdated ? "Version " + latestVersion + " is out: please update." : "");
                notice.put("href", outdated ? host + "/download/" + p.get("app_id") + "/" + latestVersion : "");
                notice.put("force", outdated);
                JSONObject init = new JSONObject();
                init.put("servers", Collections.singletonList(host));
                init.put("facebook_page", host + "/fans/" + p.get("app_id"));
                init.put("customer", host + "/cs/" + p.get("app_id"));
                init.put("user_center", host + "/account/" + p.get("app_id"));
                init.put("notice", notice);
                init.put("cs_ctrl", "1");
                init.put("gamehub_show", gameHubShow);
                init.put("assess_ctrl", assessCtrl);
                return success(init);
            case "/rest/v2/passport/try":
                if (empty(p.get("device_id"))) {
                    return fail("no device");
                }
                return login(deviceAccounts, p.get("device_id"), "guest");
            case "/rest/v2/passport/facebook":
                if (empty(p.get("fb_user_id")) || empty(p.get("access_token"))) {
                    return fail("no Facebook sign-in");
                }
                return login(facebookAccounts, p.get("fb_user_id"), "fb");
            case "/rest/v2/passport/auth": {
                String uuid = p.get("token") == null ? null : tokens.get(p.get("token"));
                if (uuid == null) {
                    return fail("invalid token");
                }
                JSONObject user = new JSONObject();
                user.put("uuid", uuid);
                user.put("username", usernames.get(uuid));
                user.put("timestamp", System.currentTimeMillis() / 1000);
                user.put("signature", Integer.toHexString((uuid + user.get("timestamp")).hashCode()));
                return success(user);
            }
            case "/rest/v2/order/create": {
                String uuid = p.get("token") == null ? null : tokens.get(p.get("token"));
                if (uuid == null || !uuid.equals(p.get("uuid")) || empty(p.get("sku"))) {
                    return fail("order refused");
                }
                JSONObject order = new JSONObject();
                order.put("order_id", "MF" + sequence.incrementAndGet());
                order.put("uuid", uuid);
                order.put("sku", p.get("sku"));
                order.put("extra_data", p.get("extra_data"));
                orders.put(order.getString("order_id"), order);
                return success(Collections.singletonMap("order_id", order.get("order_id")));
            }
            case "/rest/v2/pay/notify/GooglePlay": {
                JSONObject order = p.get("order_id") == null ? null : orders.get(p.get("order_id"));
                if (order == null || !order.get("sku").equals(p.get("sku")) || order.containsKey("purchase_token")
                        || empty(p.get("purchase_token"))) {
                    return fail("no such unpaid order");
                }
                order.put("purchase_token", p.get("purchase_token"));
                return success(Collections.singletonMap("order_id", order.get("order_id")));
            }
            case "/rest/v2/messages": {
                String uuid = p.get("token") == null ? null : tokens.get(p.get("token"));
                if (uuid == null) {
                    return fail("invalid token");
                }
                int[] counts = unread.getOrDefault(uuid, new int[2]);
                JSONObject data = new JSONObject();
                data.put("total", counts[0] + counts[1]);
                data.put("msg_cs", counts[0]);
                data.put("msg_hub", counts[1]);
                return success(data);
            }
            case "/rest/v2/log/android":
            case "/api/platform/event":
                return success(Collections.singletonMap("logged", received.size()));
            default:
                return null;
        }
    }

    /**
     * The account of that device or Facebook user, made on its first login.
     */
    private static JSONObject login(Map<String, String> accounts, String key, String namePrefix) {
        boolean created = !accounts.containsKey(key);
        String uuid = accounts.computeIfAbsent(key, k -> UUID.randomUUID().toString());
        usernames.putIfAbsent(uuid, namePrefix + sequence.incrementAndGet());
        String token = UUID.randomUUID().toString();
        tokens.put(token, uuid);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("new", created ? 1 : 0);
        return success(data);
    }

    private static Object gateway(String path, Map<String, String> p) {
        JSONObject data = JSON.parseObject(p.getOrDefault("data", "{}"));
        JSONObject reply = new JSONObject();
        switch (path) {
            case "/fire-3sdk/api/account/login":
            case "/fire-3sdk/api/account/tokenLogin": {
                String uin = path.endsWith("tokenLogin") ? gatewayTokens.get(data.getString("token")) : data.getString("uuid");
                if (empty(uin)) {
                    reply.put("errorcode", path.endsWith("tokenLogin") ? 1 : 2);
                    reply.put("msg", "login refused");
                    return reply;
                }
                String token = UUID.randomUUID().toString();
                gatewayTokens.put(token, uin);
                reply.put("errorcode", 0);
                reply.put("uid", gatewayUids.computeIfAbsent(uin, k -> sequence.incrementAndGet()));
                reply.put("uin", uin);
                reply.put("sdkId", Integer.parseInt(p.getOrDefault("sdkId", "0")));
                reply.put("token", token);
                reply.put("extn", "");
                return reply;
            }
            case "/fire-3sdk/payment/create":
                if (data.getString("token") == null || !gatewayTokens.containsKey(data.getString("token"))) {
                    reply.put("errorcode", 3);
                    reply.put("msg", "not logged in");
                    return reply;
                }
                reply.put("errorcode", 0);
                reply.put("orderId", "XF" + sequence.incrementAndGet());
                reply.put("money", data.getString("money"));
                return reply;
            default:
                return null;
        }
    }

    private static JSONObject success(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("status", "success");
        reply.put("message", "");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject fail(String message) {
        JSONObject reply = new JSONObject();
        reply.put("status", "fail");
        reply.put("message", message);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The query's and the form body's fields.
     */
    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String form = (query == null ? "" : query) + "&" + body.toString("UTF-8");
        Map<String, String> params = new ConcurrentHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
