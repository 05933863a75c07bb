package com.dalnetix.util;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Helpers of the CIN protocol: nested messages, ids, hex, and the message body cipher. */
public class CinHelper {

    /** Logon token of the active user; it keys the message body cipher. */
    public static byte[] token;

    /** The message nested in a body, or an empty message when the body holds none. */
    public static CinMessage parseMsgFromBody(CinBody body) {
        CinMessage msg = body == null ? null : CinMessageReader.parse(body.getValue());
        return msg != null ? msg : new CinMessage((byte) 0);
    }

    /** A new random id, 16 bytes. */
    public static byte[] getUUID() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    /** A new random id as 32 hex digits. */
    public static String getHexUUID() {
        return bytes2Hex(getUUID());
    }

    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Hex text to bytes; null or empty gives an empty array, a stray odd digit is dropped. */
    public static byte[] toByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Encrypts a message body with the key derived from the token; null on failure. */
    public static byte[] getEncodeToken(byte[] data, byte[] token, byte[] iv, MessageBroker.MESSAGE_ENC_TYPE type) {
        return crypt(Cipher.ENCRYPT_MODE, data, token, iv, type);
    }

    /** Decrypts a body made by {@link #getEncodeToken}; null on failure. */
    public static byte[] getDecodeToken(byte[] data, byte[] token, byte[] iv, MessageBroker.MESSAGE_ENC_TYPE type) {
        return crypt(Cipher.DECRYPT_MODE, data, token, iv, type);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] token, byte[] iv, MessageBroker.MESSAGE_ENC_TYPE type) {
        if (data == null || iv == null) {
            return null;
        }
        if (type == MessageBroker.MESSAGE_ENC_TYPE.NONE) {
            return data;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(token == null ? new byte[0] : token);
            byte[] iv16 = new byte[16];
            System.arraycopy(iv, 0, iv16, 0, Math.min(16, iv.length));
            Cipher cipher;
            String alg;
            if (type == MessageBroker.MESSAGE_ENC_TYPE.SMS4) {
                alg = "SM4";
                cipher = Cipher.getInstance("SM4/CBC/PKCS5Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
            } else {
                alg = "AES";
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }
            cipher.init(mode, new SecretKeySpec(key, alg), new IvParameterSpec(iv16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
