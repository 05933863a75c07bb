/*
 * Replacement (stand-in) for the services app's app server, which can't be had: the gateway, image service and H5
 * site that BuildConfig.BASE_IP names, on 127.0.0.1, answering from the data that ServicesData keeps.
 */
package stubserver.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement of the services app's app server (the host that BuildConfig.BASE_IP names), for runs on this machine:
 * the gateway routes that the screens call ({@code /gsp/*}, {@code /jnt/*}, {@code /APPS/*}, {@code /auth/*}; a tap on
 * a service is recorded through {@code /APPS/matter/clickEvent}),
 * the image service ({@code /image-service/*}) and the H5 site ({@code /webs-h5/*}, {@code /bj/jfapp/*}), answered
 * from the data that {@link ServicesData} keeps and changes. Requests are the gateway's envelope
 * ({@code txnCommCom} paging, {@code txnBodyCom} body, the user's token in {@code C-Dynamic-Password-Foruser});
 * answers carry {@code C-API-Status}, {@code C-Response-Code}, {@code C-Response-Desc} and {@code C-Response-Body}.
 * The app sends the bodies in plain JSON: its eSafe transport encryption is switched off at init and the DCS mode is
 * 0, so no body is sealed on this link.
 */
public class ServicesServer {

    /** The gateway's code for an unknown or ended session; the client then clears its user. */
    static final String SESSION_ENDED = "XSSGW0010003";

    /** The routes for a signed-in user (the others are open to guests). */
    private static final List<String> USER_ROUTES = Arrays.asList("uc30001", "rankNP", "uc91001", "uc10101", "jnt01000",
            "jnt01002", "jnt01001", "fsx04005", "fsx04007", "fsx02001", "fsx02003", "fsx02004", "yypthl12015",
            "accessLinkForUserTmp", "crtAccessLinkForUserTmp");

    private final HttpServer server;
    private final ServicesData data = new ServicesData();
    private final String base;

    private ServicesServer(HttpServer server) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        data.setBase(base);
    }

    public static ServicesServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ServicesServer s = new ServicesServer(http);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public void close() {
        server.stop(0);
    }

    /** The data this server answers from (accounts, catalogue, news, per-user lists). */
    public ServicesData data() {
        return data;
    }

    /**
     * Stands for the public sign-in page, which is not rebuilt: a one-time code for the account {@code loginNo}, as
     * the sign-in page hands it to the app's redirect address.
     */
    public String issueCode(String loginNo) {
        return data.issueCode(loginNo);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/webs-h5") || path.startsWith("/bj/jfapp")) {
                send(ex, 200, "text/html; charset=utf-8", data.page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/image-service/downloadImage") || path.startsWith("/images/")) {
                byte[] img = data.image(query(ex).getOrDefault("ObjNm", path.substring(path.lastIndexOf('/') + 1)));
                if (img == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", img);
                }
            } else {
                String token = ex.getRequestHeaders().getFirst("C-Dynamic-Password-Foruser");
                JSONObject answer = route(path, ex.getRequestHeaders().getFirst("Content-Type"), body, token);
                System.out.println("[services server] " + path + " -> " + answer.getString("C-API-Status") + " " + answer.getString("C-Response-Desc"));
                send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, String type, byte[] raw, String token) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/storage/imageUpload") || path.contains("/image-service/uploadImage")) {
            ServicesData.User user = data.session(token);
            if (user == null) {
                return fail(SESSION_ENDED, "登录已过期");
            }
            return ok(data.storeImage(filePart(type, raw)));
        }
        JSONObject req = raw.length == 0 ? new JSONObject() : JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        JSONObject comm = req.getJSONObject("txnCommCom");
        JSONObject in = req.getJSONObject("txnBodyCom");
        if (in == null) {
            in = new JSONObject();
        }
        int page = comm == null ? 1 : Math.max(1, comm.getIntValue("tPageJump"));
        int size = comm == null || comm.getIntValue("tRecInPage") <= 0 ? 20 : comm.getIntValue("tRecInPage");
        switch (name) {
            case "uc10006":
            case "uc20006": {
                JSONObject login = data.login(in.getString("ticketSNO"), in.getString("deviceId"), "uc20006".equals(name));
                return login == null ? fail("UC10006001", "登录码无效或已使用") : ok(login);
            }
            case "yypthl20001":
                return ok(data.services(in.getString("classiCodes")));
            case "yypthl30014":
                return ok(data.banners());
            case "yypthl12016":
                return ok(list(data.news(in.getString("columnCode")), page, size));
            case "yypthl16022":
                return ok(data.columns());
            case "yypthl16018":
                return ok(data.hotWords());
            case "yypthl10007":
                return ok(data.search(in.getString("keyword")));
            case "fsx14001":
                return ok(list(data.notices(in.getString("type")), page, size));
            case "fsx14002": {
                String notice = data.notice(in.getString("noticeId"));
                return notice == null ? fail("FSX14002001", "公告不存在") : ok(notice);
            }
            case "clickEvent":
                return ok(data.recordClick(in));
            default:
                break;
        }
        if (!USER_ROUTES.contains(name)) {
            return fail("999999999998", "暂不提供该服务");
        }
        ServicesData.User user = data.session(token);
        if (user == null) {
            return fail(SESSION_ENDED, "登录已过期，请重新登录");
        }
        switch (name) {
            case "uc30001":
            case "rankNP":
                data.logout(token);
                return ok(new JSONObject());
            case "uc91001":
                return ok(list(user.loginLog, page, size));
            case "uc10101": {
                JSONObject info = data.changeBinding(user, in);
                return info == null ? fail("UC10101001", "不支持的绑定类型") : ok(info);
            }
            case "jnt01000":
            case "jnt01002":
                return ok(data.tags(user));
            case "jnt01001":
                return ok(data.chooseTags(user, in.getJSONArray("list")));
            case "fsx04005":
                return ok(list(data.collections(user, in.getString("collection_type"), in.getString("keyword")), page, size));
            case "fsx04007":
                return ok(data.toggleCollection(user, in.getString("business_id"), in.getString("collection_type")));
            case "fsx02001":
                return ok(list(user.messages, page, size));
            case "fsx02003":
            case "fsx02004":
                return ok(data.readMessage(user, in.getString("msgId") != null ? in.getString("msgId") : in.getString("msgid")));
            case "yypthl12015":
                return ok(data.unread(user));
            case "accessLinkForUserTmp":
            case "crtAccessLinkForUserTmp":
                return ok(data.accessLink(user));
            default:
                return fail("999999999998", "暂不提供该服务");
        }
    }

    private static JSONObject list(JSONArray all, int page, int size) {
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            part.add(all.get(i));
        }
        JSONObject out = new JSONObject();
        out.put("list", part);
        JSONObject comm = new JSONObject();
        comm.put("totalRec", String.valueOf(all.size()));
        comm.put("totalPage", String.valueOf((all.size() + size - 1) / size));
        out.put("txnCommCom", comm);
        return out;
    }

    static JSONObject ok(Object body) {
        JSONObject out = new JSONObject();
        out.put("C-API-Status", "00");
        out.put("C-Response-Code", "000000000000");
        out.put("C-Response-Desc", "成功");
        out.put("C-Response-Body", body);
        return out;
    }

    static JSONObject fail(String code, String desc) {
        JSONObject out = new JSONObject();
        out.put("C-API-Status", "01");
        out.put("C-Response-Code", code);
        out.put("C-Response-Desc", desc);
        return out;
    }

    /** The bytes of the first file part of a multipart body (the whole body when it is not multipart). */
    private static byte[] filePart(String type, byte[] raw) {
        if (type == null || !type.contains("boundary=")) {
            return raw;
        }
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = new String(sep, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(boundary, at)) >= 0) {
            int head = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(boundary, at + boundary.length());
            if (head < 0 || next < 0) {
                break;
            }
            if (text.substring(at, head).contains("filename=")) {
                return text.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next;
        }
        return raw;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        out.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public String baseUrl() {
        return base;
    }
}
