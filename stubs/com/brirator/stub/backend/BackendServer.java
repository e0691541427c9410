/*
 * Stand-in for the SDK's own backend server (init, login, goods, order, verify, subscriptions,
 * history orders, ad id), which can't be had here. A plain in-memory HTTP server on 127.0.0.1 that
 * speaks the wire format of /work/shared/backend-protocol.md: POST bodies are Base64 of the GZIP of
 * the UTF-8 JSON, both ways; requests are checked and responses signed with the MD5 signature the
 * client's GsonUtil builds. Each endpoint answers from what its request carries; nothing is canned.
 * It is a separate server, so it uses no project classes (the little MD5/GZIP code is its own).
 *
 * Start: BackendServer.start(BackendServer.PORT) / BackendServer.stop(), or run main [port [key]].
 */
package com.brirator.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class BackendServer {

    /** The port named in the strings url_base_account / url_base_pay (res/values/backend.xml). */
    public static final int PORT = 18080;
    /** The signing key shared with the client: the string briraTorKey (res/values/backend.xml). */
    public static final String KEY = "brirator-local-key";

    private static final String RUNNING = "com.brirator.stub.backend.running";

    static final int OK = 200, REFUSED = 10400, BAD_SIGN = 10401;

    /** The server's catalogue: productCode -> {sku, type, subscription days}. */
    private static final String[][] CATALOGUE = {
            {"gold_1", "com.brirator.gold_1", "inapp", "0"},
            {"gold_2", "com.brirator.gold_2", "inapp", "0"},
            {"vip_month", "com.brirator.vip_month", "subs", "30"},
    };

    private static HttpServer server;
    private static BackendServer backend;

    private final String key;
    private final Map<String, JsonObject> accounts = new HashMap<>();   // account -> platformUId, firstJoinDate
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // platformOrderId -> order
    private final List<String> adIds = new ArrayList<>();
    private long nextId = 100000;

    private BackendServer(String key) {
        this.key = key;
    }

    public static synchronized void start(int port) {
        start(port, KEY);
    }

    /**
     * Starts listening on 127.0.0.1:port with empty data; does nothing if already running. Each test
     * runs in a sandbox with its own copy of this class, so a server an earlier sandbox of this JVM
     * left running (kept in the JVM-wide system properties) is stopped first; while another process
     * on this machine holds the port, this waits for it (up to 10 minutes).
     */
    public static synchronized void start(int port, String key) {
        if (server != null) {
            return;
        }
        Object earlier = System.getProperties().remove(RUNNING);
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0);
        }
        long deadline = System.currentTimeMillis() + 10 * 60 * 1000;
        try {
            HttpServer s;
            while (true) {
                try {
                    s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    break;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > deadline) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            backend = new BackendServer(key);
            s.createContext("/", backend::handle);
            s.start();
            server = s;
            System.getProperties().put(RUNNING, s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server; its data goes with it. */
    public static synchronized void stop() {
        if (server != null) {
            System.getProperties().remove(RUNNING, server);
            server.stop(0);
            server = null;
            backend = null;
        }
    }

    /** The Adjust ad ids posted to /sdk/UserInfo/updateAdId, in order. */
    public static synchronized List<String> adIds() {
        return backend == null ? new ArrayList<>() : new ArrayList<>(backend.adIds);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, args.length > 1 ? args[1] : KEY);
        System.out.println("SDK backend stand-in listening on http://127.0.0.1:" + port);
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int g = path.indexOf("/g/");
            String api = g < 0 ? path : path.substring(0, g);
            if (!"POST".equals(ex.getRequestMethod()) || !isEndpoint(api)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject request;
            try {
                request = JsonParser.parseString(unpack(readAll(ex.getRequestBody()))).getAsJsonObject();
            } catch (Exception e) {
                request = null;
            }
            JsonObject response = new JsonObject();
            if (request == null || !request.has("timestamp") || !request.has("sign")) {
                res(response, REFUSED, "unreadable request");
            } else if (!sign(request, request.get("timestamp").getAsLong()).equals(request.get("sign").getAsString())) {
                res(response, BAD_SIGN, "signature error");
            } else {
                try {
                    synchronized (BackendServer.class) {
                        answer(api, request, response);
                    }
                } catch (RuntimeException e) {
                    response = new JsonObject();
                    res(response, REFUSED, "bad request: " + e.getMessage());
                }
            }
            long timestamp = System.currentTimeMillis();
            response.addProperty("timestamp", timestamp);
            response.addProperty("sign", sign(response, timestamp));
            byte[] body = pack(response.toString()).getBytes(StandardCharsets.US_ASCII);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isEndpoint(String api) {
        switch (api) {
            case "/sdk/Operate/init":
            case "/sdk/UserLogin/login":
            case "/sdk/UserInfo/updateAdId":
            case "/sdk/Goods/getGoodsList":
            case "/sdk/Pay/order":
            case "/sdk/Pay/orderVerify":
            case "/sdk/Pay/checkSubcript":
            case "/sdk/Pay/historyOrder":
                return true;
            default:
                return false;
        }
    }

    // ---- endpoints ----

    private void answer(String api, JsonObject req, JsonObject resp) {
        switch (api) {
            case "/sdk/Operate/init":
                res(resp, OK, "success");
                break;
            case "/sdk/UserLogin/login":
                login(req, resp);
                break;
            case "/sdk/UserInfo/updateAdId":
                adIds.add(str(obj(req, "basicInfo"), "adjustAdId"));
                res(resp, OK, "success");
                break;
            case "/sdk/Goods/getGoodsList": {
                JsonArray inapp = new JsonArray(), subs = new JsonArray();
                for (String[] item : CATALOGUE) {
                    ("subs".equals(item[2]) ? subs : inapp).add(item[1]);
                }
                JsonObject goods = new JsonObject();
                goods.add("inapp", inapp);
                goods.add("subs", subs);
                resp.add("goods", goods);
                res(resp, OK, "success");
                break;
            }
            case "/sdk/Pay/order":
                order(req, resp);
                break;
            case "/sdk/Pay/orderVerify":
                verify(req, resp);
                break;
            case "/sdk/Pay/checkSubcript":
                checkSubscription(req, resp);
                break;
            case "/sdk/Pay/historyOrder": {
                String platformUId = str(req, "platformUId");
                JsonArray list = new JsonArray();
                for (Map<String, String> order : orders.values()) {
                    if (order.get("platformUId").equals(platformUId)) {
                        JsonObject o = new JsonObject();
                        order.forEach(o::addProperty);
                        list.add(o);
                    }
                }
                resp.add("orderList", list);
                res(resp, OK, "success");
                break;
            }
        }
    }

    /** One platformUId per account: thirdId + thirdUId, or the device's uniqueId for a guest. */
    private void login(JsonObject req, JsonObject resp) {
        int thirdId = req.has("thirdId") ? req.get("thirdId").getAsInt() : 0;
        String thirdUId = str(req, "thirdUId");
        String account = thirdId == 3 ? str(obj(req, "basicInfo"), "uniqueId") : thirdUId;
        if (thirdId == 0 || account.isEmpty()) {
            res(resp, REFUSED, "no account");
            return;
        }
        account = thirdId + ":" + account;
        JsonObject known = accounts.get(account);
        boolean firstJoin = known == null;
        if (firstJoin) {
            known = new JsonObject();
            known.addProperty("platformUId", String.valueOf(nextId++));
            known.addProperty("firstJoinDate", System.currentTimeMillis());
            accounts.put(account, known);
        }
        resp.addProperty("platformUId", known.get("platformUId").getAsString());
        resp.addProperty("platformToken", UUID.randomUUID().toString().replace("-", ""));
        resp.addProperty("thirdId", thirdId);
        resp.addProperty("thirdUId", thirdUId);
        resp.addProperty("firstJoinDate", known.get("firstJoinDate").getAsLong());
        resp.addProperty("firstJoin", firstJoin);
        res(resp, OK, "success");
    }

    private void order(JsonObject req, JsonObject resp) {
        String[] item = byProductCode(str(req, "productCode"));
        String platformUId = str(req, "platformUId");
        if (item == null || !issued(platformUId)) {
            res(resp, REFUSED, item == null ? "unknown product" : "unknown user");
            return;
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("platformOrderId", "PO" + (nextId++));
        order.put("platformUId", platformUId);
        order.put("productCode", item[0]);
        order.put("goodsId", item[1]);
        for (String field : new String[]{"payChannelId", "serverId", "serverName", "roleId", "roleName",
                "gameOrderId", "gameExt", "amount", "currency"}) {
            order.put(field, str(req, field));
        }
        order.put("status", "created");
        order.put("purchaseOrderId", "");
        order.put("createTime", String.valueOf(System.currentTimeMillis()));
        orders.put(order.get("platformOrderId"), order);
        resp.addProperty("platformOrderId", order.get("platformOrderId"));
        resp.addProperty("goodsId", item[1]);
        resp.addProperty("amount", order.get("amount"));
        resp.addProperty("currency", order.get("currency"));
        res(resp, OK, "success");
    }

    /** Records the order paid when the payment result is 200 and the purchase names its sku. */
    private void verify(JsonObject req, JsonObject resp) {
        Map<String, String> order = orders.get(str(req, "platformOrderId"));
        JsonObject purchase = purchase(str(req, "purchaseData"));
        int status = req.has("purchaseStatus") ? req.get("purchaseStatus").getAsInt() : 0;
        if (order == null || status != OK || purchase == null || !names(purchase, order.get("goodsId"))) {
            res(resp, REFUSED, order == null ? "unknown order" : "not paid");
            return;
        }
        order.put("status", "paid");
        order.put("purchaseOrderId", str(purchase, "orderId"));
        resp.addProperty("isTestOrder", false);
        res(resp, OK, "success");
    }

    /** Answers each purchase sent: its order id, sku, product and whether the subscription runs. */
    private void checkSubscription(JsonObject req, JsonObject resp) {
        JsonArray list = new JsonArray();
        JsonElement data = req.get("orderData");
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                JsonObject purchase = e.isJsonObject() ? purchase(str(e.getAsJsonObject(), "purchaseData")) : null;
                if (purchase == null) {
                    continue;
                }
                String[] item = null;
                for (String[] c : CATALOGUE) {
                    if (names(purchase, c[1])) {
                        item = c;
                    }
                }
                long purchaseTime = purchase.has("purchaseTime") ? purchase.get("purchaseTime").getAsLong() : 0;
                long expiry = item == null ? 0 : purchaseTime + Long.parseLong(item[3]) * 24L * 60 * 60 * 1000;
                JsonObject info = new JsonObject();
                info.addProperty("purchaseOrderId", str(purchase, "orderId"));
                info.addProperty("expiryTime", expiry);
                info.addProperty("isEffect", item != null && "subs".equals(item[2]) && expiry > System.currentTimeMillis());
                info.addProperty("productCode", item == null ? "" : item[0]);
                info.addProperty("goodsId", item == null ? "" : item[1]);
                list.add(info);
            }
        }
        resp.add("orderListStatus", list);
        res(resp, OK, "success");
    }

    // ---- helpers ----

    private boolean issued(String platformUId) {
        for (JsonObject a : accounts.values()) {
            if (a.get("platformUId").getAsString().equals(platformUId)) {
                return true;
            }
        }
        return false;
    }

    private static String[] byProductCode(String productCode) {
        for (String[] item : CATALOGUE) {
            if (item[0].equals(productCode)) {
                return item;
            }
        }
        return null;
    }

    /** The purchase JSON from purchaseData (Base64 of its UTF-8 text), or null. */
    private static JsonObject purchase(String purchaseData) {
        try {
            String json = new String(Base64.getMimeDecoder().decode(purchaseData), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a top-level member of the purchase (a string, or an array of them) is the sku. */
    private static boolean names(JsonObject purchase, String sku) {
        for (Map.Entry<String, JsonElement> m : purchase.entrySet()) {
            JsonElement v = m.getValue();
            if (v.isJsonPrimitive() && sku.equals(v.getAsString())) {
                return true;
            }
            if (v.isJsonArray()) {
                for (JsonElement a : v.getAsJsonArray()) {
                    if (a.isJsonPrimitive() && sku.equals(a.getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void res(JsonObject resp, int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        resp.add("res", res);
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The client's signature: keys in String order, skipping sign, timestamp and members whose
     * JSON text is "", joined as key=json with '&', then the timestamp and the key; MD5, lowercase
     * hex. Nothing to join gives "".
     */
    String sign(JsonObject json, long timestamp) {
        StringBuilder sb = new StringBuilder();
        for (String name : new TreeSet<>(json.keySet())) {
            String v = String.valueOf(json.get(name));
            if (!"sign".equals(name) && !"timestamp".equals(name) && !v.isEmpty() && !"\"\"".equals(v)) {
                sb.append(sb.length() == 0 ? "" : "&").append(name).append('=').append(v);
            }
        }
        if (sb.length() <= 1) {
            return "";
        }
        sb.append(timestamp).append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pack(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String unpack(String body) throws IOException {
        byte[] gz = Base64.getMimeDecoder().decode(body.trim());
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            return readAll(in);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
