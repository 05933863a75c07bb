/*
 * Stand-in (replacement) for the applet stores the services app calls: the jump store (POST gsp/op0302 and the file
 * downloads it names) and the applet runtime's store (/api/v1/mop/runtime/...: basic pack, applet info, privacy,
 * domain certificates, the user's applet list and versions, search). It keeps applets (every version put) and files
 * (frameworks and packages, also those uploaded with POST /files/<name>) and answers each route from them.
 */
package stubserver.applet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class AppletStoreServer {
    private static final String RUNTIME = "/api/v1/mop/runtime/";
    /** The organisation an applet put without a groupId belongs to. */
    private static final String ORGAN_ID = "organ-1";

    private final HttpServer server;
    /** Every version of each applet, in the runtime's form (id, name, version, frameworkVersion, packages, info ...). */
    private final Map<String, List<JsonObject>> applets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The framework file of each base library version. */
    private final Map<String, String> frameworks = new ConcurrentHashMap<>();
    /** Each organisation's domain certificates (domain to certificate). */
    private final Map<String, Map<String, String>> domainCrts = new ConcurrentHashMap<>();

    private AppletStoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppletStoreServer start(int port) throws IOException {
        return new AppletStoreServer(port);
    }

    public void close() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] getFile(String name) {
        return files.get(name);
    }

    public void putFramework(String version, String fileName) {
        frameworks.put(version, fileName);
    }

    /** Adds a version of an applet (its package is the store's file named by "file"); the last one put is current. */
    public void putApplet(JsonObject applet) {
        applets.computeIfAbsent(applet.get("id").getAsString(), k -> new ArrayList<>()).add(applet);
    }

    public void putDomainCrt(String organId, String domain, String crt) {
        domainCrts.computeIfAbsent(organId, k -> new ConcurrentHashMap<>()).put(domain, crt);
    }

    private JsonObject current(String appId) {
        List<JsonObject> versions = appId == null ? null : applets.get(appId);
        return versions == null || versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                if ("POST".equals(exchange.getRequestMethod())) {
                    files.put(name, body);
                    JsonObject saved = new JsonObject();
                    saved.addProperty("name", name);
                    saved.addProperty("size", body.length);
                    send(exchange, 200, saved.toString().getBytes(StandardCharsets.UTF_8));
                } else if (files.containsKey(name)) {
                    send(exchange, 200, files.get(name));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } else if (path.endsWith("/gsp/op0302")) {
                send(exchange, 200, jumpInfo(JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("txnBodyCom")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(RUNTIME)) {
                JsonElement data = runtime(path.substring(RUNTIME.length()), query(exchange, "appId"),
                        query(exchange, "text"), body);
                JsonObject reply = new JsonObject();
                reply.add("data", data);
                reply.addProperty("errcode", data == null ? "NOT_FOUND" : "OK");
                if (data == null) reply.addProperty("error", "not found");
                send(exchange, data == null ? 404 : 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("errcode", "BAD_REQUEST");
            error.addProperty("error", String.valueOf(e.getMessage()));
            send(exchange, 400, error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The jump store's answer: the applet as its info bean, inside the response envelope. */
    private JsonObject jumpInfo(JsonObject request) throws Exception {
        JsonObject reply = new JsonObject();
        JsonObject applet = current(request.has("appId") ? request.get("appId").getAsString() : null);
        if (applet == null) {
            reply.addProperty("C-Response-Code", "YTMP10400404");
            reply.addProperty("C-Response-Body", "{}");
            return reply;
        }
        String framework = frameworks.get(applet.get("frameworkVersion").getAsString());
        JsonObject bean = new JsonObject();
        bean.addProperty("appId", applet.get("id").getAsString());
        bean.addProperty("appName", applet.get("name").getAsString());
        bean.addProperty("appVersion", applet.get("version").getAsString());
        bean.addProperty("appLogoAddress", "./svcconf/files/" + string(applet, "icon"));
        bean.addProperty("appFrameworkAddress", "./svcconf/files/" + framework);
        bean.addProperty("frameworkVersion", applet.get("frameworkVersion").getAsString());
        bean.addProperty("frameworkMd5", framework == null ? "" : md5(files.get(framework)));
        bean.addProperty("appPackageMd5", released(applet).get("fileMd5").getAsString());
        bean.addProperty("releaseMode", string(applet, "appletType"));
        bean.add("packages", applet.get("packages"));
        JsonObject storeBody = new JsonObject();
        storeBody.addProperty("response", bean.toString());
        reply.addProperty("C-Response-Code", "0");
        reply.addProperty("C-Response-Body", storeBody.toString());
        return reply;
    }

    /** The runtime store's data for [route], or null when it has none. */
    private JsonElement runtime(String route, String appId, String text, byte[] body) throws Exception {
        JsonObject request = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (route.equals("latest-basic-pack")) {
            JsonObject applet = current(appId);
            String version = applet != null ? applet.get("frameworkVersion").getAsString()
                    : frameworks.keySet().stream().max(String::compareTo).orElse(null);
            if (version == null || !frameworks.containsKey(version)) return null;
            JsonObject info = new JsonObject();
            info.addProperty("version", version);
            info.addProperty("downUrl", url() + "/files/" + frameworks.get(version));
            info.addProperty("downMd5", md5(files.get(frameworks.get(version))));
            return info;
        } else if (route.equals("applet/info")) {
            JsonObject applet = current(string(request, "appId"));
            return applet == null ? null : released(applet);
        } else if (route.startsWith("applet/privacy/setting/")) {
            JsonObject applet = current(route.substring("applet/privacy/setting/".length()));
            if (applet == null) return null;
            JsonObject setting = new JsonObject();
            setting.addProperty("appId", applet.get("id").getAsString());
            setting.add("userMessageType", applet.get("privacy"));
            return setting;
        } else if (route.startsWith("applet/privacy/doc/")) {
            JsonObject applet = current(route.substring("applet/privacy/doc/".length()));
            if (applet == null) return null;
            JsonObject doc = new JsonObject();
            doc.addProperty("htmlStr", "<html><body><h1>" + applet.get("name").getAsString() + "</h1></body></html>");
            return doc;
        } else if (route.equals("domain-crt/list")) {
            // The organisation's certificates that differ from those the device holds (by MD5); one it holds that the
            // store no longer has comes back blank (withdrawn).
            Map<String, String> crts = domainCrts.getOrDefault(string(request, "organId"), Map.of());
            JsonObject held = request.has("domainCrts") ? request.getAsJsonObject("domainCrts") : new JsonObject();
            Set<String> names = new TreeSet<>(crts.keySet());
            names.addAll(held.keySet());
            JsonArray domains = new JsonArray();
            for (String domain : names) {
                String crt = crts.getOrDefault(domain, "");
                String md5 = md5(crt.getBytes(StandardCharsets.UTF_8));
                if (held.has(domain) && string(held.getAsJsonObject(domain), "md5").equals(md5)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("domain", domain);
                item.addProperty("crt", crt);
                item.addProperty("expired", false);
                domains.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("domains", domains);
            return new com.google.gson.JsonPrimitive(list.toString());
        } else if (route.equals("manage/app-list") || route.equals("applet/search")) {
            // The user's applets (those it develops), listed for the store it names.
            String userId = ext(request, "userId"), apiServer = ext(request, "apiServer");
            JsonArray list = new JsonArray();
            for (List<JsonObject> versions : applets.values()) {
                JsonObject applet = versions.get(versions.size() - 1);
                if (text != null && !applet.get("name").getAsString().contains(text)) continue;
                if (userId != null && !userId.equals(string(applet, "developer"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("appId", applet.get("id").getAsString());
                item.addProperty("appName", applet.get("name").getAsString());
                item.addProperty("logo", string(applet, "icon"));
                item.addProperty("version", applet.get("version").getAsString());
                if (apiServer != null) item.addProperty("apiServer", apiServer);
                list.add(item);
            }
            return listOf(list);
        } else if (route.equals("manage/ver-list")) {
            List<JsonObject> versions = applets.get(string(request, "appId"));
            if (versions == null) return null;
            JsonArray list = new JsonArray();
            for (JsonObject version : versions) list.add(released(version));
            return listOf(list);
        }
        return null;
    }

    /** An applet as the runtime reads it: its organisation, and its package's address and MD5 from the file held. */
    private JsonObject released(JsonObject applet) throws Exception {
        JsonObject record = applet.deepCopy();
        if (!record.has("groupId")) record.addProperty("groupId", ORGAN_ID);
        byte[] file = files.get(string(applet, "file"));
        record.addProperty("url", file == null ? "" : url() + "/files/" + string(applet, "file"));
        record.addProperty("fileMd5", file == null ? "" : md5(file));
        return record;
    }

    /** The value the request's ext list gives [key], or null. */
    private static String ext(JsonObject request, String key) {
        if (!request.has("ext")) return null;
        for (JsonElement item : request.getAsJsonArray("ext")) {
            if (key.equals(string(item.getAsJsonObject(), "key"))) return string(item.getAsJsonObject(), "value");
        }
        return null;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return data;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
