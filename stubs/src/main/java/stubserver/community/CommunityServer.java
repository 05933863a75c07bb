/*
 * Replacement (stand-in) for the community app's servers, which can't be had: the app server ("mobile.host":
 * config synch, upgrade check, people, communities, menus, topics, feeds, files, devices, gestures, ads), the
 * OAuth host and the security gateway (public key, trans key) that configfile.properties names. One process on
 * 127.0.0.1 holds its data in memory (CommunityData) and changes it as the app calls; it keeps its own SM2 key
 * pair, opens the SM2/SM4 sealed requests with the work key each client negotiates and seals its replies with it
 * (SecureChannel).
 */
package stubserver.community;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class CommunityServer {

    /** Thrown by a route: answered with this HTTP status and {"errorCode": code}. */
    static final class Refusal extends RuntimeException {
        final int status, code;

        Refusal(int status, int code) {
            super(status + "/" + code);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final SecureChannel channel = new SecureChannel();
    private final CommunityData data;

    private CommunityServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = new CommunityData("http://127.0.0.1:" + server.getAddress().getPort(), channel);
        server.createContext("/", this::handle);
        server.createContext("/mobile/im/", ex -> AddressBook.answer(ex, data)); // the IM's address book (AddressBook)
        server.start();
    }

    public static CommunityServer start(int port) throws Exception {
        return new CommunityServer(port);
    }

    public void close() {
        server.stop(0);
    }

    public String url() {
        return data.base;
    }

    /** The data the server keeps (for its callers that add an account, or read what the app changed). */
    public CommunityData data() {
        return data;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/mobile/")) path = path.substring(7);
            if (path.startsWith("/pay/")) path = path.substring(4);
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            if (path.startsWith("/web/") || path.startsWith("/md/") || path.startsWith("/intimacy/") || path.startsWith("/complaint/") || path.startsWith("/file/download")
                    || path.startsWith("/avatar/download") || path.startsWith("/picture/download")) {
                Object[] page = data.page(path, query(ex.getRequestURI().getRawQuery()));
                send(ex, (Integer) page[0], (String) page[1], (byte[]) page[2]);
                return;
            }
            if (path.startsWith("/file/upload") || path.startsWith("/avatar/upload") || path.startsWith("/picture/upload")
                    || path.startsWith("/log/upload")) {
                send(ex, 200, "application/json", data.upload(path, ex.getRequestHeaders().getFirst("Content-Type"), raw)
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) || path.endsWith("/upgrade/check") || path.endsWith("/gsp/getPublicKey")) {
                JsonObject params = "GET".equals(ex.getRequestMethod()) ? query(ex.getRequestURI().getRawQuery())
                        : JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
                String reply = path.endsWith("/gsp/getPublicKey") ? SecureChannel.envelope("00", null,
                        "{\"publicKey\":\"" + channel.publicKeyUrlSafe() + "\"}") : data.plain(path, params);
                send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith("/gsp/getTransKey")) {
                JsonObject params = JsonParser.parseString(channel.negotiate(body)).getAsJsonObject();
                if (!"YOUR_APP_SECRET".equals(str(params, "appSecret"))) {
                    send(ex, 200, "application/json", SecureChannel.envelope("01", "XSSGW0010001", null).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String reply = SecureChannel.envelope("00", null, "{\"dynamicPassword\":\"" + channel.newDynamicPassword() + "\"}");
                send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            // every other call is a security API: a dynamic password this gateway gave, a body sealed with the
            // negotiated work key, a sealed envelope back
            if (!channel.knowsDynamicPassword(ex.getRequestHeaders().getFirst("C-Dynamic-Password"))) {
                send(ex, 200, "application/json", SecureChannel.envelope("01", SecureChannel.EXPIRED, null).getBytes(StandardCharsets.UTF_8));
                return;
            }
            SecureChannel.Opened opened = channel.open(body);
            if (opened == null) {
                send(ex, 400, "text/plain; charset=utf-8", "请求无法读取".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject params = JsonParser.parseString(opened.plain.isEmpty() ? "{}" : opened.plain).getAsJsonObject();
            String token = ex.getRequestHeaders().getFirst("c-pmwm-uuid");
            if (token != null && !params.has("access_token")) params.addProperty("access_token", URLDecoder.decode(token, "UTF-8"));
            int status = 200;
            String envelope;
            try {
                envelope = SecureChannel.envelope("00", null, data.secure(path, params));
            } catch (Refusal r) {
                status = r.status;
                envelope = SecureChannel.envelope("01", String.valueOf(r.code), "{\"errorCode\":" + r.code + "}");
            }
            send(ex, status, "application/json", channel.seal(opened, envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", "{\"errorCode\":3000}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignore) {
            }
        } finally {
            ex.close();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject query(String raw) throws Exception {
        JsonObject o = new JsonObject();
        if (raw == null) return o;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) o.addProperty(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return o;
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws Exception {
        System.out.println("[community server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }
}
