package stubserver.im;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement (stand-in) for the IM's navigation and access (ACP) servers, which can't be had here
 * (configfile.properties fe.nav.host / fe.acp.host). Two routes, each answering a Base64 CIN message
 * as the core's NavManager and AccountManager read it:
 * GET /nav/nav gives the IM server's ip:port (From), domain (7) and SMS number (8);
 * GET /logonbankuserbytoken logs on with the app's token (na): the account for that token is created
 * on first sight (header 19 marks a new user) and kept; each logon hands out a fresh session token (7)
 * next to the account's password hash (8). An empty token is refused (0x81).
 */
public class ImAccessServer {

    public static final String DOMAIN = "im.local";
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, long[]> mUsers = new HashMap<>();
    private final Map<Long, byte[][]> mSecrets = new HashMap<>();
    private long mNextUserId = 100001;
    /** ip:port of the IM (CIN) server handed out by nav. */
    public volatile String imAddress = "127.0.0.1:8085";

    private ImAccessServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/nav/nav", ex -> {
            CinResponse nav = new CinResponse((CinRequest) null);
            nav.addHeader(new CinHeader(CinMessage.HEADER_FROM, imAddress));
            nav.addHeader(new CinHeader((byte) 7, DOMAIN));
            nav.addHeader(new CinHeader((byte) 8, "10655"));
            reply(ex, nav);
        });
        mServer.createContext("/logonbankuserbytoken", ex -> reply(ex, logon(param(ex, "na"))));
        mServer.start();
    }

    public static ImAccessServer start(int port) throws IOException {
        return new ImAccessServer(port);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void close() {
        mServer.stop(0);
    }

    /** The user id kept for an app token, or 0 when it never logged on. */
    public synchronized long userIdOf(String token) {
        long[] id = mUsers.get(token);
        return id == null ? 0 : id[0];
    }

    private synchronized CinMessage logon(String token) {
        if (token == null || token.isEmpty()) {
            CinResponse refused = new CinResponse(null, (byte) 0x81);
            refused.addBody("no token");
            return refused;
        }
        boolean isNew = !mUsers.containsKey(token);
        if (isNew) {
            long id = mNextUserId++;
            mUsers.put(token, new long[]{id});
            mSecrets.put(id, new byte[][]{random(), null});
        }
        long userId = mUsers.get(token)[0];
        byte[][] secrets = mSecrets.get(userId);
        secrets[1] = random();
        CinResponse ok = new CinResponse((CinRequest) null);
        ok.addHeader(new CinHeader(CinMessage.HEADER_FROM, userId));
        ok.addHeader(new CinHeader((byte) 8, secrets[0]));
        ok.addHeader(new CinHeader((byte) 7, secrets[1]));
        if (isNew) ok.addHeader(new CinHeader((byte) 19, 1L));
        return ok;
    }

    private byte[] random() {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        return b;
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
