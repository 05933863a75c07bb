/*
 * Part of the community server replacement (CommunityServer): the security gateway's side of the DCS sealing. It
 * holds the gateway's SM2 key pair; a trans-key request brings a work key sealed to it (SM2 C1C3C2, then SM4-ECB
 * with an SM3-HMAC), which is kept under its 8-byte check value; each later request names that check value in its
 * header and is opened with that work key, and the reply is sealed with it. It also gives out the dynamic
 * passwords that the requests must carry.
 */
package stubserver.community;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SecureChannel {

    /** The gateway's code for a dynamic password that it did not give or no longer knows. */
    static final String EXPIRED = "XSSGW0010003";

    /** A request opened with a known work key. */
    static final class Opened {
        final byte[] keyCV, key;
        final String plain;

        Opened(byte[] keyCV, byte[] key, String plain) {
            this.keyCV = keyCV;
            this.key = key;
            this.plain = plain;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AsymmetricCipherKeyPair sm2;
    private final Map<String, byte[]> workKeys = new ConcurrentHashMap<>();
    private final Set<String> dynamicPasswords = ConcurrentHashMap.newKeySet();

    SecureChannel() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        gen.init(new ECKeyGenerationParameters(new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH()), random));
        sm2 = gen.generateKeyPair();
    }

    /** The public key (X||Y) in the URL-safe Base64 alphabet, as the gateway and the config synch send it. */
    String publicKeyUrlSafe() {
        ECPoint q = ((ECPublicKeyParameters) sm2.getPublic()).getQ().normalize();
        byte[] xy = new byte[64];
        System.arraycopy(q.getAffineXCoord().getEncoded(), 0, xy, 0, 32);
        System.arraycopy(q.getAffineYCoord().getEncoded(), 0, xy, 32, 32);
        return Base64.toBase64String(xy).replace('+', '-').replace('/', '_');
    }

    /**
     * Opens a trans-key request, api(2) keyCV(8) len(2) SM2-C1C3C2(len) hmac(32) SM4-ECB(len(4) plain), keeps its
     * work key under keyCV and answers the plain text.
     */
    String negotiate(String body) throws Exception {
        byte[] buf = Base64.decode(body.trim());
        byte[] keyCV = Arrays.copyOfRange(buf, 2, 10);
        int len = ((buf[10] & 0xff) << 8) | (buf[11] & 0xff);
        byte[] c = new byte[len + 1];
        c[0] = 0x04;
        System.arraycopy(buf, 12, c, 1, len);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, (ECPrivateKeyParameters) sm2.getPrivate());
        byte[] ivAndKey = engine.processBlock(c, 0, c.length);
        byte[] key = new byte[32];
        for (int i = 0; i < 32; i++) key[i] = (byte) (ivAndKey[16 + i] ^ ivAndKey[i % 16]);
        byte[] plain = unpack(sm4(false, key, Arrays.copyOfRange(buf, 12 + len + 32, buf.length)));
        if (!Arrays.equals(Arrays.copyOfRange(buf, 12 + len, 12 + len + 32), hmac(plain, Arrays.copyOfRange(key, 16, 32)))) {
            throw new IllegalArgumentException("trans key: check value");
        }
        workKeys.put(Hex.toHexString(keyCV), key);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Opens a sealed request: api(2) keyCV(8) random(16) hmac(32) SM4-ECB(len(4) plain); null if unknown or altered. */
    Opened open(String body) {
        try {
            byte[] buf = Base64.decode(body.trim());
            byte[] keyCV = Arrays.copyOfRange(buf, 2, 10);
            byte[] key = workKeys.get(Hex.toHexString(keyCV));
            if (key == null) return null;
            byte[] msgKey = xor(key, Arrays.copyOfRange(buf, 10, 26));
            byte[] plain = unpack(sm4(false, msgKey, Arrays.copyOfRange(buf, 58, buf.length)));
            if (!Arrays.equals(Arrays.copyOfRange(buf, 26, 58), hmac(plain, Arrays.copyOfRange(msgKey, 16, 32)))) return null;
            return new Opened(keyCV, key, new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Seals a reply with the work key, then Base64 once more, as the app reads it. */
    String seal(Opened request, String text) throws Exception {
        byte[] key = request.key;
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] head = new byte[26];
        System.arraycopy(request.keyCV, 0, head, 2, 8);
        byte[] r = new byte[16];
        random.nextBytes(r);
        System.arraycopy(r, 0, head, 10, 16);
        byte[] msgKey = xor(key, r);
        byte[] packed = new byte[plain.length + 4];
        packed[0] = (byte) (plain.length >>> 24);
        packed[1] = (byte) (plain.length >>> 16);
        packed[2] = (byte) (plain.length >>> 8);
        packed[3] = (byte) plain.length;
        System.arraycopy(plain, 0, packed, 4, plain.length);
        byte[] mac = hmac(plain, Arrays.copyOfRange(msgKey, 16, 32));
        byte[] enc = sm4(true, msgKey, packed);
        byte[] all = new byte[head.length + mac.length + enc.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(mac, 0, all, head.length, mac.length);
        System.arraycopy(enc, 0, all, head.length + mac.length, enc.length);
        return Base64.toBase64String(Base64.encode(all));
    }

    String newDynamicPassword() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        String dp = Hex.toHexString(b);
        dynamicPasswords.add(dp);
        return dp;
    }

    boolean knowsDynamicPassword(String dp) {
        return dp != null && dynamicPasswords.contains(dp);
    }

    /** The gateway's envelope: status, response code, and the body as JSON text. */
    static String envelope(String status, String code, String body) {
        JsonObject o = new JsonObject();
        o.addProperty("C-API-Status", status);
        if (code != null) o.addProperty("C-Response-Code", code);
        if (body != null) o.addProperty("C-Response-Body", body);
        return o.toString();
    }

    private static byte[] xor(byte[] key, byte[] r) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) out[i] = (byte) (key[i] ^ r[i % r.length]);
        return out;
    }

    private static byte[] unpack(byte[] packed) {
        int n = ((packed[0] & 0xff) << 24) | ((packed[1] & 0xff) << 16) | ((packed[2] & 0xff) << 8) | (packed[3] & 0xff);
        if (n + 4 != packed.length) throw new IllegalArgumentException("length");
        return Arrays.copyOfRange(packed, 4, 4 + n);
    }

    private static byte[] sm4(boolean encrypt, byte[] key, byte[] in) throws Exception {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine());
        c.init(encrypt, new KeyParameter(Arrays.copyOf(key, 16)));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    private static byte[] hmac(byte[] data, byte[] key) {
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
