package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.android.tools.encrypt.dcs.DcsUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test fixture: a server on 127.0.0.1 (port 0) that plays the app server and the security gateway. Routes are
 * matched by path suffix; every request is recorded. The SM2 key pair is the gateway's: it opens the negotiated
 * payload of the trans-key request; sealed replies use the work key the client negotiated.
 */
public class SecureTestServer {

    /** One received request. */
    public static class Req {
        public String method, path, query, body;
        public Map<String, List<String>> headers;

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }
    }

    public interface Route {
        /** @return {status, body} */
        Object[] answer(Req req) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    private final AsymmetricCipherKeyPair sm2;

    public SecureTestServer() throws Exception {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        gen.init(new ECKeyGenerationParameters(
                new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH()), new SecureRandom()));
        sm2 = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
    }

    public void stop() {
        server.stop(0);
    }

    public Req last(String pathSuffix) {
        Req found = null;
        for (Req r : requests) if (r.path.endsWith(pathSuffix)) found = r;
        return found;
    }

    private void handle(HttpExchange ex) {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.query = ex.getRequestURI().getRawQuery();
            req.headers = ex.getRequestHeaders();
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(req);
            Object[] reply = {404, "{}"};
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (req.path.endsWith(e.getKey())) reply = e.getValue().answer(req);
            }
            byte[] out = String.valueOf(reply[1]).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders((Integer) reply[0], out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignore) {
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    /** The gateway's public key (X||Y) in the URL-safe Base64 alphabet, as the public key service sends it. */
    public String publicKeyUrlSafe() {
        ECPoint q = ((ECPublicKeyParameters) sm2.getPublic()).getQ().normalize();
        byte[] xy = new byte[64];
        System.arraycopy(q.getAffineXCoord().getEncoded(), 0, xy, 0, 32);
        System.arraycopy(q.getAffineYCoord().getEncoded(), 0, xy, 32, 32);
        return Base64.toBase64String(xy).replace('+', '-').replace('/', '_');
    }

    /**
     * Opens the body of the trans-key request with the gateway's SM2 private key: api(2) keyCV(8) len(2) C1C3C2(len)
     * hmac(32) SM4-ECB(len(4) plain). Returns the plain text.
     */
    public String openNegotiated(String body) throws Exception {
        byte[] buf = Base64.decode(body.trim());
        int len = ((buf[10] & 0xff) << 8) | (buf[11] & 0xff);
        byte[] c = new byte[len + 1];
        c[0] = 0x04;
        System.arraycopy(buf, 12, c, 1, len);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, (ECPrivateKeyParameters) sm2.getPrivate());
        byte[] ivAndKey = engine.processBlock(c, 0, c.length);
        byte[] key = new byte[32];
        for (int i = 0; i < 32; i++) key[i] = (byte) (ivAndKey[16 + i] ^ ivAndKey[i % 16]);
        byte[] enc = Arrays.copyOfRange(buf, 12 + len + 32, buf.length);
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(false, new KeyParameter(Arrays.copyOf(key, 16)));
        byte[] out = new byte[sm4.getOutputSize(enc.length)];
        int n = sm4.processBytes(enc, 0, enc.length, out, 0);
        n += sm4.doFinal(out, n);
        int plen = ((out[0] & 0xff) << 24) | ((out[1] & 0xff) << 16) | ((out[2] & 0xff) << 8) | (out[3] & 0xff);
        return new String(out, 4, plen, StandardCharsets.UTF_8);
    }

    /** Body of a security API request, decrypted with the negotiated work key. */
    public static String open(Context context, String body) {
        return DcsUtil.dataDecryptCpa(body, ApiSecurityUtil.readPrivateKey(context));
    }

    /** A security API reply: the envelope encrypted with the work key, then Base64 again. */
    public static String seal(Context context, String envelope) {
        String cipher = DcsUtil.dataEncryptCpa(envelope, ApiSecurityUtil.readPrivateKey(context));
        return Base64.toBase64String(cipher.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Clears the process-wide state the community code keeps between Robolectric tests (one class loader): the
     * preferences singleton bound to an earlier Application, the http client whose cache lives in its folder, and
     * the mobile host that synch puts into the default properties.
     */
    public static void reset() throws Exception {
        java.lang.reflect.Field f = com.cydetia.mobile.android.base.cache.CacheAppData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.cydetia.mobile.android.base.cache.CacheUserData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory.class.getDeclaredField("client");
        f.setAccessible(true);
        f.set(null, null);
        com.cydetia.mobile.android.base.BaseConfiguration.defaultProperty.remove("mobile.host");
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The state the startup handshake leaves (see InitActivityTest): this gateway's public key, a negotiated work
     * key and the dynamic password, and the mobile and security hosts pointing here.
     */
    public void handshake(Context context, String dynamicPassword) {
        com.cydetia.mobile.android.base.cache.CacheAppData.keep(context, "mobile.security.publicKey", url() + "/security/gsp/getPublicKey");
        com.cydetia.mobile.android.base.cache.CacheAppData.keep(context, "mobile.security.transKey", url() + "/security/gsp/getTransKey");
        ApiSecurityUtil.savePublicKey(context, publicKeyUrlSafe());
        ApiSecurityUtil.encryptDynamicPasswordData(context, "{}");
        ApiSecurityUtil.saveDynamicPassword(context, dynamicPassword);
        com.cydetia.mobile.android.base.cache.CacheAppData.keep(context, "mobile.host", url() + "/mobile");
    }

    /** An envelope with status "00" and the given body text. */
    public static String ok(String bodyJson) throws Exception {
        return new org.json.JSONObject().put("C-API-Status", "00").put("C-Response-Body", bodyJson).toString();
    }
}
