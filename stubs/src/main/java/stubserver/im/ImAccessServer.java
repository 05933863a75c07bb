/*
 * Replacement (stand-in) for the IM's navigation, access (ACP) and file servers, which can't be had here
 * (configfile.properties fe.nav.host / fe.acp.host; the nav answer names the IM server and the file
 * service). Nav and ACP routes answer a Base64 CIN message as the core's NavManager and AccountManager
 * read it:
 * GET /nav/nav gives the IM (CIN) server's ip:port (From), domain (7), SMS number (8), the base URL of
 * the IM QR codes (9, this server's /qr?c=, which the codes' Base64 text follows) and the file service
 * URL (0x60, this server's /fs);
 * GET /logonbankuserbytoken logs on with the app's token (na), which must be one the community server
 * issued (ImAccounts.issued; any other is refused, 0x81): the account for that token is created on
 * first sight (header 19 marks a new user) and kept (ImAccounts); each logon hands out a fresh
 * session token (7) next to the account's password (8).
 * The file service keeps the files that UploadFileTask sends: GET /fs/check (200 when the whole file
 * is here), POST /fs/upload (the bytes of range=start-end), GET /fs/download (the bytes of a range, or
 * 201 with {status_code, reason}); each needs the session token of a logged-on account (header token).
 */
package stubserver.im;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ImAccessServer {

    public static final String DOMAIN = "im.local";
    private final HttpServer mServer;
    private final ImAccounts mAccounts;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Map<String, Integer> mReceived = new HashMap<>();
    /** ip:port of the IM (CIN) server handed out by nav. */
    public volatile String imAddress = "127.0.0.1:8085";

    private ImAccessServer(int port, ImAccounts accounts) throws IOException {
        mAccounts = accounts;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/nav/nav", ex -> {
            CinResponse nav = new CinResponse((CinRequest) null);
            nav.addHeader(new CinHeader(CinMessage.HEADER_FROM, imAddress));
            nav.addHeader(new CinHeader((byte) 7, DOMAIN));
            nav.addHeader(new CinHeader((byte) 8, "10655"));
            nav.addHeader(new CinHeader((byte) 9, "http://127.0.0.1:" + port() + "/qr?c="));
            nav.addHeader(new CinHeader((byte) 0x60, "http://127.0.0.1:" + port() + "/fs"));
            reply(ex, nav);
        });
        mServer.createContext("/logonbankuserbytoken", ex -> reply(ex, logon(param(ex, "na"))));
        mServer.createContext("/fs/", this::file);
        mServer.start();
    }

    public static ImAccessServer start(int port) throws IOException {
        return new ImAccessServer(port, new ImAccounts());
    }

    /** Starts one more access server on the accounts of another (the nav and ACP hosts are two ports). */
    public static ImAccessServer start(int port, ImAccounts accounts) throws IOException {
        return new ImAccessServer(port, accounts);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public ImAccounts accounts() {
        return mAccounts;
    }

    public void close() {
        mServer.stop(0);
    }

    /** The user id kept for an app token, or 0 when it never logged on. */
    public long userIdOf(String token) {
        return mAccounts.userIdOf(token);
    }

    private CinMessage logon(String token) {
        Object[] account = mAccounts.issued.test(token) ? mAccounts.logon(token) : null;
        if (account == null) {
            CinResponse refused = new CinResponse(null, (byte) 0x81);
            refused.addBody("token not issued");
            return refused;
        }
        CinResponse ok = new CinResponse((CinRequest) null);
        ok.addHeader(new CinHeader(CinMessage.HEADER_FROM, (Long) account[0]));
        ok.addHeader(new CinHeader((byte) 8, (byte[]) account[1]));
        ok.addHeader(new CinHeader((byte) 7, (byte[]) account[2]));
        if ((Boolean) account[3]) ok.addHeader(new CinHeader((byte) 19, 1L));
        return ok;
    }

    private void file(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring(4);
        Map<String, String> q = new HashMap<>();
        for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String id = q.get("file_id");
        boolean loggedOn = mAccounts.userIdOfSession(ex.getRequestHeaders().getFirst("token")) != 0;
        byte[] body = readAll(ex.getRequestBody());
        synchronized (this) {
            byte[] file = mFiles.get(id);
            boolean whole = file != null && mReceived.get(id) >= file.length;
            if (op.equals("check")) {
                send(ex, !loggedOn ? 401 : whole ? 200 : 404, new byte[0]);
            } else if (op.equals("upload") && loggedOn) {
                if (file == null) {
                    file = new byte[Integer.parseInt(q.get("file_size"))];
                    mFiles.put(id, file);
                    mReceived.put(id, 0);
                }
                int start = Integer.parseInt(q.get("range").split("-")[0]);
                int n = Math.min(body.length, file.length - start);
                System.arraycopy(body, 0, file, start, n);
                mReceived.put(id, mReceived.get(id) + n);
                send(ex, 200, new byte[0]);
            } else if (op.equals("upload")) {
                send(ex, 401, "not logged on".getBytes(StandardCharsets.UTF_8));
            } else if (!loggedOn || !whole) {
                send(ex, 201, ("{\"status_code\":\"" + (loggedOn ? 404 : 401) + "\",\"reason\":\""
                        + (loggedOn ? "no such file" : "not logged on") + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                String[] range = q.get("range").split("-");
                send(ex, 200, Arrays.copyOfRange(file, Integer.parseInt(range[0]),
                        Math.min(file.length, Integer.parseInt(range[1]) + 1)));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                byte[] raw = CinBase64.decode(URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8"));
                return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, CinMessage msg) throws IOException {
        byte[] body = CinBase64.encode(msg.toBytes()).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
