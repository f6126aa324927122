// Stands in for Baidu's cloud (xiaodu.baidu.com / openapi.baidu.com / passport.baidu.com / the dueros-h2 DLP relay): a local HTTPS server with its own state.
package com.baidu.cloud;

import com.baidu.speaker.Speaker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 百度云端的本地替身：账号（密码、uid、BDUSS）、access token、账号绑定的音箱、内容标签、地址、历史消息都保存在这里，
 * 每个接口都按这些状态作答，写接口会改变状态。应答格式为 {"status":int,"msg":String,"data":...}，
 * status 0 表示成功，BDUSS 未知或已失效时为 2。
 * dueros-h2 的 /dlp/ 接口把消息转给 com.baidu.speaker.Speaker 的同一台音箱。
 * 设置：baidu.cloud.port（默认 443）、baidu.cloud.bind（监听的本机地址，默认 127.0.0.1，与 hosts 文件一致）、baidu.cloud.keyStore、baidu.cloud.keyStorePassword（默认 changeit）。
 */
public final class BaiduCloud {

    private static final String STOPPER = "baidu.cloud.stop";
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static ExecutorService executor;

    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // uid -> 账号
    private static final Map<String, String> bdussOwners = new HashMap<>(); // BDUSS -> uid
    private static final Map<String, Grant> tokens = new HashMap<>(); // access token -> 授权
    private static final Map<String, Grant> codes = new HashMap<>(); // 授权码 -> 授权
    private static final Map<String, Grant> deviceCodes = new HashMap<>(); // 设备码 -> 要它的音箱
    private static final Map<String, JsonObject> speakers = new LinkedHashMap<>(); // clientId/cuid -> 设备记录
    private static final Map<String, List<String>> catalogue = new HashMap<>(); // music|unicast -> 标签
    private static final Map<String, List<JsonObject>> history = new HashMap<>(); // clientId/cuid -> 消息，旧的在前
    private static final Map<String, List<JsonObject>> appliances = new HashMap<>(); // cuid -> 智能家居设备

    private static class Account {
        String uid, name, password;
        JsonObject info = new JsonObject();
        JsonObject location = new JsonObject();
        Map<String, List<String>> tags = new HashMap<>();
        Set<String> clients = new LinkedHashSet<>();
    }

    private static class Grant {
        String uid, clientId, cuid, scope;
        long expires;
    }

    private BaiduCloud() {
    }

    /**
     * 启动服务（每个 JVM 一个）；已由本类启动则什么也不做，由另一个类加载器里的本类启动的先停掉。
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        try {
            char[] password = System.getProperty("baidu.cloud.keyStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("baidu.cloud.keyStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int port = Integer.getInteger("baidu.cloud.port", 443);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("baidu.cloud.bind", "127.0.0.1")), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", BaiduCloud::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "baidu-cloud");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            System.getProperties().put(STOPPER, (Runnable) BaiduCloud::stop);
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("cloud stand-in not started (baidu.cloud.keyStore, baidu.cloud.port)", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        System.getProperties().remove(STOPPER);
    }

    /**
     * 新建账号，返回 uid。fields 是成对的键值，放进用户信息（如 "head_img", "…", "phone", "…", "email", "…"）。
     */
    public static synchronized String addAccount(String name, String password, String... fields) {
        Account a = new Account();
        a.uid = String.valueOf(2000000000L + accounts.size() + 1);
        a.name = name;
        a.password = password;
        a.info.addProperty("user_id", a.uid);
        a.info.addProperty("user_name", name);
        put(a.info, fields);
        accounts.put(a.uid, a);
        return a.uid;
    }

    /**
     * 云端登记一台音箱；uid 不为 null 时绑定到该账号。fields 是成对的键值，写进设备记录
     * （如 "device_version", "…", "software_version", "…", "protocol_version", "…", "mac", "…"）。
     */
    public static synchronized void addSpeaker(String uid, String clientId, String cuid, String name, String... fields) {
        JsonObject s = speaker(clientId, cuid, true);
        s.addProperty("name", name);
        put(s, fields);
        if (uid != null) {
            bind(accounts.get(uid), s);
        }
    }

    /**
     * 让账号已签发的 BDUSS 全部失效，之后带着它们的请求得到 status 2。
     */
    public static synchronized void expireBduss(String uid) {
        bdussOwners.values().removeIf(uid::equals);
    }

    /**
     * 设备记录的副本，没有这台音箱时为 null。
     */
    public static synchronized JsonObject speaker(String clientId, String cuid) {
        JsonObject s = speakers.get(clientId + "/" + cuid);
        return s == null ? null : s.deepCopy();
    }

    /**
     * 内容标签：kind 为 "music"（/music/square/style）或 "unicast"（/unicast/api/interestset）。
     */
    public static synchronized void addTags(String kind, String... names) {
        catalogue.computeIfAbsent(kind, k -> new ArrayList<>()).addAll(Arrays.asList(names));
    }

    /**
     * 给音箱添一条历史消息，directive 为 {"header":{"namespace","name"},"payload":{…}}，返回它的 messageId。
     */
    public static synchronized String addMessage(String clientId, String cuid, String directive) {
        JsonObject d = JsonParser.parseString(directive).getAsJsonObject();
        JsonObject header = d.getAsJsonObject("header");
        if (!header.has("messageId")) {
            header.addProperty("messageId", random(8));
        }
        JsonObject m = new JsonObject();
        m.add("directive", d);
        m.addProperty("timestamp", System.currentTimeMillis());
        history.computeIfAbsent(clientId + "/" + cuid, k -> new ArrayList<>()).add(m);
        return header.get("messageId").getAsString();
    }

    /**
     * 给音箱 cuid 添一个智能家居设备。
     */
    public static synchronized void addAppliance(String cuid, String applianceId, String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", applianceId);
        o.addProperty("name", name);
        o.addProperty("type", type);
        appliances.computeIfAbsent(cuid, k -> new ArrayList<>()).add(o);
    }

    /**
     * 音箱拿账号的 BDUSS 把自己绑定到该账号（PassportPair），返回账号 uid；BDUSS 无效时为 null。
     */
    public static synchronized String pair(String bduss, String clientId, String cuid) {
        String uid = bdussOwners.get(bduss);
        if (uid != null) {
            bind(accounts.get(uid), speaker(clientId, cuid, true));
        }
        return uid;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().startsWith("/dlp/")) {
                relay(ex, ex.getRequestURI().getPath());
                return;
            }
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            JsonObject body;
            synchronized (BaiduCloud.class) {
                String bduss = cookie(ex, "BDUSS");
                String uid = bduss == null ? null : bdussOwners.get(bduss);
                body = answer(ex, path, p, uid == null ? null : accounts.get(uid));
            }
            if (body != null) {
                reply(ex, body.has("error") ? 400 : 200, body);
            }
        } catch (Exception e) {
            reply(ex, 500, envelope(1, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /**
     * dueros-h2 中转：dueros-device-id 指定的音箱，未登录时凭 access token，登录时凭拥有该音箱的账号的 BDUSS。
     */
    private static void relay(HttpExchange ex, String path) throws IOException, InterruptedException {
        Speaker s = Speaker.find(ex.getRequestHeaders().getFirst("dueros-device-id"));
        boolean allowed;
        synchronized (BaiduCloud.class) {
            String authorization = ex.getRequestHeaders().getFirst("authorization");
            Grant g = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
            JsonObject r = s == null ? null : speakers.get(s.clientId + "/" + s.deviceId);
            allowed = r != null && (authorization != null ? g != null && g.expires > System.currentTimeMillis()
                    && g.clientId.equals(s.clientId) && g.cuid.equals(s.deviceId)
                    : string(r, "owner_userid").equals(bdussOwners.get(cookie(ex, "BDUSS"))));
        }
        if (!allowed) {
            reply(ex, 401, envelope(5, "not authorized for this device", null));
            return;
        }
        JsonObject status = new JsonObject();
        switch (path) {
            case "/dlp/controller/server_status":
                status.addProperty("deviceStatus", s.isOnline());
                reply(ex, 200, status);
                return;
            case "/dlp/controller/ping":
                reply(ex, 200, envelope(0, "ok", null));
                return;
            default:
        }
        if (!s.isOnline()) {
            reply(ex, 503, envelope(6, "device is offline", null));
        } else if ("/dlp/controller/send_to_server".equals(path)) {
            s.receive(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(204, -1);
        } else if ("/dlp/proxy/recv_to_client".equals(path)) {
            String boundary = random(8);
            ex.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + boundary);
            ex.sendResponseHeaders(200, 0);
            s.stream(ex.getResponseBody(), boundary);
        } else {
            reply(ex, 404, envelope(1, "no such api: " + path, null));
        }
    }

    /**
     * 音箱向云端要设备码（DeviceCodePair）：签发一个 6 位的 user_code，10 分钟内可在 openapi.baidu.com/device 页上用一次。
     */
    public static synchronized String deviceCode(String clientId, String cuid) {
        String code;
        do {
            code = String.format("%06d", RANDOM.nextInt(1000000));
        } while (deviceCodes.containsKey(code));
        Grant g = new Grant();
        g.clientId = clientId;
        g.cuid = cuid;
        g.expires = System.currentTimeMillis() + CODE_MILLIS;
        deviceCodes.put(code, g);
        return code;
    }

    /**
     * 按路径作答；返回 null 时已经回了重定向。
     */
    private static JsonObject answer(HttpExchange ex, String path, Map<String, String> p, Account a) throws IOException {
        String clientId = p.get("client_id");
        switch (path) {
            case "/v2/api/login":
                return login(ex, p);
            case "/oauth/2.0/authorize":
                return authorize(ex, p, a);
            case "/saiya/device/oauthCallback":
                redirect(ex, "dueros://close?result=" + URLEncoder.encode(oauthCallback(p).toString(), StandardCharsets.UTF_8));
                return null;
            case "/device":
                redirect(ex, "https://openapi.baidu.com/device?result=" + (approveDeviceCode(p.get("code"), a) ? "success" : "failure"));
                return null;
            case "/saiya/user/info":
                String authorization = ex.getRequestHeaders().getFirst("authorization");
                if (authorization != null) {
                    Grant g = tokens.get(authorization.replaceFirst("^Bearer ", ""));
                    if (g == null || g.expires < System.currentTimeMillis()) {
                        return envelope(4, "invalid access token", null);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("user_id", g.uid);
                    return envelope(0, "ok", data);
                }
                break;
            case "/music/square/style":
                if ("GET".equals(ex.getRequestMethod())) {
                    JsonObject list = a == null ? envelope(2, "BDUSS invalid", null) : tagList(a, "music", p);
                    list.add("code", list.remove("msg"));
                    return list;
                }
                break;
            default:
        }
        if (a == null) {
            return envelope(2, "BDUSS invalid", null);
        }
        JsonObject s = speakers.get(clientId + "/" + p.getOrDefault("cuid", p.get("device_id")));
        boolean bound = s != null && a.uid.equals(string(s, "owner_userid"));
        JsonObject data = new JsonObject();
        switch (path) {
            case "/saiya/user/info":
                return envelope(0, "ok", a.info.deepCopy());
            case "/saiya/device/list":
                Set<String> ids = clientId == null ? null : new LinkedHashSet<>(Arrays.asList(clientId.split(",")));
                JsonArray list = new JsonArray();
                for (JsonObject r : speakers.values()) {
                    if (a.uid.equals(string(r, "owner_userid")) && (ids == null || ids.contains(string(r, "client_id")))) {
                        list.add(r.deepCopy());
                    }
                }
                data.add("list", list);
                return envelope(0, "ok", data);
            case "/saiya/device/oauth":
                if (clientId == null || p.get("cuid") == null) {
                    return envelope(1, "cuid and client_id are required", null);
                }
                s = speaker(clientId, p.get("cuid"), true);
                bind(a, s);
                return envelope(0, "ok", issue(a.uid, s, p.get("scope")));
            case "/saiya/device/refreshToken":
                return bound ? envelope(0, "ok", issue(a.uid, s, p.get("scope"))) : notBound();
            case "/saiya/device/unbindDevice":
                if (!bound) {
                    return notBound();
                }
                s.remove("owner_userid");
                s.remove("userid");
                revoke(s);
                return envelope(0, "ok", data);
            case "/saiya/device/updateDevice":
                if (!bound) {
                    return notBound();
                }
                for (String k : new String[]{"name", "tone", "device_version", "software_version", "mac", "ip", "ssid"}) {
                    if (p.get(k) != null) {
                        s.addProperty(k, p.get(k));
                    }
                }
                s.addProperty("mtime", System.currentTimeMillis() / 1000);
                return envelope(0, "ok", s.deepCopy());
            case "/saiya/device/initStatus":
                return bound ? envelope(0, "ok", s.deepCopy()) : notBound();
            case "/saiya/device/unOauth":
                if (clientId == null) {
                    return envelope(1, "client_id is required", null);
                }
                a.clients.add(clientId);
                data.addProperty("client_id", clientId);
                return envelope(0, "ok", data);
            case "/saiya/device/authorized":
                JsonArray clients = new JsonArray();
                Set<String> all = new LinkedHashSet<>(a.clients);
                for (JsonObject r : speakers.values()) {
                    if (a.uid.equals(string(r, "owner_userid"))) {
                        all.add(string(r, "client_id"));
                    }
                }
                all.forEach(clients::add);
                data.addProperty("oauth_type", p.get("oauth_type"));
                data.add("client_ids", clients);
                return envelope(0, "ok", data);
            case "/saiya/app/info":
                int count = 0;
                boolean known = false;
                for (JsonObject r : speakers.values()) {
                    if (string(r, "client_id").equals(clientId)) {
                        known = true;
                        count += a.uid.equals(string(r, "owner_userid")) ? 1 : 0;
                    }
                }
                if (!known) {
                    return envelope(3, "unknown client_id", null);
                }
                data.addProperty("client_id", clientId);
                data.addProperty("device_count", count);
                return envelope(0, "ok", data);
            case "/saiya/location/userinfo":
                return envelope(0, "ok", a.location.deepCopy());
            case "/saiya/location/updatehome":
            case "/saiya/location/updatework":
                if (p.get("address") == null) {
                    return envelope(1, "address is required", null);
                }
                JsonObject place = new JsonObject();
                place.addProperty("address", p.get("address"));
                place.addProperty("desc", p.get("desc"));
                if (p.get("location") != null) {
                    place.add("location", JsonParser.parseString(p.get("location")));
                }
                a.location.add(path.endsWith("home") ? "home" : "work", place);
                return envelope(0, "ok", data);
            case "/saiya/message/history":
                return bound ? history(clientId + "/" + p.get("device_id"), p) : notBound();
            case "/music/square/style":
                return setTags(a, "music", p.get("tags"));
            case "/unicast/api/interestset":
                if ("show".equals(p.get("action"))) {
                    return tagList(a, "unicast", p);
                }
                if ("set".equals(p.get("action"))) {
                    return setTags(a, "unicast", p.get("tags"));
                }
                return envelope(1, "unknown action", null);
            case "/saiya/smarthome/devicelist":
            case "/saiya/smarthome/devicedelete":
                String cuid = p.get("CUID");
                if (speakers.values().stream().noneMatch(r -> string(r, "cuid").equals(cuid)
                        && a.uid.equals(string(r, "owner_userid")))) {
                    return notBound();
                }
                List<JsonObject> own = appliances.getOrDefault(cuid, new ArrayList<>());
                if (path.endsWith("devicedelete")) {
                    int before = own.size();
                    own.removeIf(o -> string(o, "device_id").equals(p.get("device_id")));
                    data.addProperty("affected", before - own.size());
                    return envelope(0, "ok", data);
                }
                JsonArray found = new JsonArray();
                own.stream().filter(o -> p.get("type") == null || string(o, "type").equals(p.get("type")))
                        .forEach(o -> found.add(o.deepCopy()));
                data.add("appliances", found);
                return envelope(0, "ok", data);
            default:
        }
        return envelope(1, "no such api: " + path, null);
    }

    /**
     * passport 登录：用户名、密码对上时签发新的 BDUSS，并写进 .baidu.com 的 cookie。
     */
    private static JsonObject login(HttpExchange ex, Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Account a : accounts.values()) {
            if (a.name.equals(p.get("username")) && a.password.equals(p.get("password"))) {
                String bduss = random(48);
                bdussOwners.put(bduss, a.uid);
                ex.getResponseHeaders().add("Set-Cookie", "BDUSS=" + bduss + "; domain=.baidu.com; path=/; HttpOnly");
                o.addProperty("errno", 0);
                o.addProperty("uid", a.uid);
                o.addProperty("bduss", bduss);
                o.addProperty("displayname", a.name);
                return o;
            }
        }
        o.addProperty("errno", 4);
        o.addProperty("msg", "username or password is wrong");
        return o;
    }

    /**
     * OAuth 授权页：已登录时带着授权码和 state 重定向到 redirect_uri，出错时带 error、error_description。
     */
    private static JsonObject authorize(HttpExchange ex, Map<String, String> p, Account a) throws IOException {
        String redirectUri = p.get("redirect_uri");
        if (redirectUri == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "invalid_request");
            o.addProperty("error_description", "redirect_uri is required");
            return o;
        }
        Map<String, String> q = new LinkedHashMap<>();
        if (!"code".equals(p.get("response_type"))) {
            q.put("error", "unsupported_response_type");
            q.put("error_description", "response_type must be code");
        } else if (p.get("client_id") == null) {
            q.put("error", "invalid_client");
            q.put("error_description", "client_id is required");
        } else if (a == null) {
            q.put("error", "access_denied");
            q.put("error_description", "user is not logged in");
        } else {
            Grant g = new Grant();
            g.uid = a.uid;
            g.clientId = p.get("client_id");
            g.scope = p.get("scope");
            g.expires = System.currentTimeMillis() + CODE_MILLIS;
            String code = random(16);
            codes.put(code, g);
            q.put("code", code);
        }
        if (p.get("state") != null) {
            q.put("state", p.get("state"));
        }
        StringBuilder sb = new StringBuilder(redirectUri).append(redirectUri.contains("?") ? '&' : '?');
        q.forEach((k, v) -> sb.append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
        redirect(ex, sb.substring(0, sb.length() - 1));
        return null;
    }

    /**
     * 授权回调：兑换授权码，把 state 里 device_id 的音箱绑定到授权码的账号。
     */
    private static JsonObject oauthCallback(Map<String, String> p) {
        JsonObject result = new JsonObject();
        Grant g = p.get("code") == null ? null : codes.remove(p.get("code"));
        String deviceId = null;
        try {
            deviceId = string(JsonParser.parseString(p.get("state")).getAsJsonObject(), "device_id");
        } catch (RuntimeException ignored) {
            // 没有 state 或不是 JSON
        }
        if (p.get("error") != null) {
            result.addProperty("status", 1);
            result.addProperty("msg", p.getOrDefault("error_description", p.get("error")));
        } else if (g == null || g.expires < System.currentTimeMillis() || !g.clientId.equals(p.get("client_id"))) {
            result.addProperty("status", 4);
            result.addProperty("msg", "invalid code");
        } else if (deviceId == null || deviceId.isEmpty()) {
            result.addProperty("status", 1);
            result.addProperty("msg", "state has no device_id");
        } else {
            JsonObject s = speaker(g.clientId, deviceId, true);
            bind(accounts.get(g.uid), s);
            issue(g.uid, s, g.scope);
            result.addProperty("status", 0);
            result.addProperty("msg", "ok");
        }
        result.addProperty("logid", random(8));
        return result;
    }

    /**
     * 设备码页：已登录的用户确认一个签发过、未用过、未过期的设备码，把要它的音箱绑定到该账号并给音箱签发 access token。
     */
    private static boolean approveDeviceCode(String code, Account a) {
        Grant g = code == null ? null : deviceCodes.get(code);
        if (a == null || g == null || g.expires < System.currentTimeMillis()) {
            return false;
        }
        deviceCodes.remove(code);
        JsonObject s = speaker(g.clientId, g.cuid, true);
        bind(a, s);
        issue(a.uid, s, null);
        return true;
    }

    private static JsonObject tagList(Account a, String kind, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("psize", "0"));
        List<String> chosen = a.tags.getOrDefault(kind, new ArrayList<>());
        JsonArray list = new JsonArray();
        for (String t : catalogue.getOrDefault(kind, new ArrayList<>())) {
            if (size > 0 && list.size() == size) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", t);
            o.addProperty("selected", chosen.contains(t));
            list.add(o);
        }
        return envelope(0, "ok", list);
    }

    private static JsonObject setTags(Account a, String kind, String tags) {
        List<String> chosen = new ArrayList<>();
        for (String t : tags == null || tags.isEmpty() ? new String[0] : tags.split(",")) {
            if (!catalogue.getOrDefault(kind, new ArrayList<>()).contains(t)) {
                return envelope(1, "unknown tag: " + t, null);
            }
            chosen.add(t);
        }
        a.tags.put(kind, chosen);
        return envelope(0, "ok", new JsonObject());
    }

    /**
     * 历史消息，新的在前；带 message_id 时从它之后（更旧的）开始，每页 pagesize 条（默认 20）。
     */
    private static JsonObject history(String key, Map<String, String> p) {
        List<JsonObject> all = history.getOrDefault(key, new ArrayList<>());
        int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
        int i = all.size() - 1;
        if (p.get("message_id") != null) {
            while (i >= 0 && !p.get("message_id").equals(all.get(i).getAsJsonObject("directive")
                    .getAsJsonObject("header").get("messageId").getAsString())) {
                i--;
            }
            if (i < 0) {
                return envelope(1, "unknown message_id", null);
            }
            i--;
        }
        JsonArray page = new JsonArray();
        for (; i >= 0 && page.size() < size; i--) {
            page.add(all.get(i).deepCopy());
        }
        return envelope(0, "ok", page);
    }

    private static JsonObject speaker(String clientId, String cuid, boolean create) {
        String key = clientId + "/" + cuid;
        JsonObject s = speakers.get(key);
        if (s == null && create) {
            s = new JsonObject();
            s.addProperty("id", speakers.size() + 1);
            s.addProperty("client_id", clientId);
            s.addProperty("cuid", cuid);
            s.addProperty("device_id", cuid);
            s.addProperty("ctime", System.currentTimeMillis() / 1000);
            s.addProperty("mtime", System.currentTimeMillis() / 1000);
            speakers.put(key, s);
        }
        return s;
    }

    private static void bind(Account a, JsonObject s) {
        if (!a.uid.equals(string(s, "owner_userid"))) {
            revoke(s);
        }
        s.addProperty("owner_userid", a.uid);
        s.addProperty("userid", a.uid);
    }

    private static void revoke(JsonObject s) {
        tokens.values().removeIf(g -> g.clientId.equals(string(s, "client_id")) && g.cuid.equals(string(s, "cuid")));
    }

    /**
     * 给绑定的音箱签发新的 access token，作废它以前的。
     */
    private static JsonObject issue(String uid, JsonObject s, String scope) {
        revoke(s);
        Grant g = new Grant();
        g.uid = uid;
        g.clientId = string(s, "client_id");
        g.cuid = string(s, "cuid");
        g.scope = scope;
        g.expires = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String token = random(24);
        tokens.put(token, g);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("refresh_token", random(24));
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("scope", scope);
        return o;
    }

    private static JsonObject notBound() {
        return envelope(3, "device is not bound to this account", null);
    }

    private static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void put(JsonObject o, String... fields) {
        for (int i = 0; i + 1 < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /**
     * 查询串和请求体（JSON 对象或表单）里的参数，请求体的优先。
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            decode(body, p);
        }
        return p;
    }

    private static void decode(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String part : query.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                int i = c.indexOf('=');
                if (i > 0 && c.substring(0, i).trim().equals(name)) {
                    return c.substring(i + 1).trim();
                }
            }
        }
        return null;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
