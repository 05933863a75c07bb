package com.zenvora.velnotra.es.sm4;

import com.zenvora.velnotra.es.entity.DCSSecException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 block cipher (BouncyCastle): ECB and CBC with PKCS#7 padding, and a CBC-MAC. The SM4 key is
 * the first 16 bytes of the key given (callers pass 16- or 32-byte keys).
 */
public class SMS4 {

    private static final int BLOCK = 16;

    private static KeyParameter key16(byte[] key) throws DCSSecException {
        if (key == null || key.length < BLOCK) {
            throw new DCSSecException("sm4 key must have at least 16 bytes");
        }
        byte[] k = new byte[BLOCK];
        System.arraycopy(key, 0, k, 0, BLOCK);
        return new KeyParameter(k);
    }

    private static byte[] iv16(byte[] iv) {
        byte[] v = new byte[BLOCK];
        if (iv != null) System.arraycopy(iv, 0, v, 0, Math.min(iv.length, BLOCK));
        return v;
    }

    private static byte[] run(BufferedBlockCipher cipher, byte[] data) throws DCSSecException {
        try {
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            if (n == out.length) return out;
            byte[] r = new byte[n];
            System.arraycopy(out, 0, r, 0, n);
            return r;
        } catch (Exception e) {
            throw new DCSSecException("sm4 error: " + e.getMessage());
        }
    }

    public static byte[] sm4_ecb_enc(byte[] data, byte[] key) throws DCSSecException {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        c.init(true, key16(key));
        return run(c, data);
    }

    public static byte[] sm4_ecb_dec(byte[] data, byte[] key) throws DCSSecException {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        c.init(false, key16(key));
        return run(c, data);
    }

    public static byte[] sm4_cbc_enc(byte[] data, byte[] iv, byte[] key) throws DCSSecException {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
        c.init(true, new ParametersWithIV(key16(key), iv16(iv)));
        return run(c, data);
    }

    public static byte[] sm4_cbc_dec(byte[] data, byte[] iv, byte[] key) throws DCSSecException {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
        c.init(false, new ParametersWithIV(key16(key), iv16(iv)));
        return run(c, data);
    }

    /**
     * CBC-MAC of the data (zero-padded to whole blocks) under the key, starting from the IV
     * (zero-extended to 16 bytes); returns the last cipher block (16 bytes).
     */
    public static byte[] sm4_mac(byte[] iv, byte[] key, byte[] data) throws DCSSecException {
        BlockCipher engine = new SM4Engine();
        engine.init(true, key16(key));
        byte[] chain = iv16(iv);
        int blocks = Math.max(1, (data.length + BLOCK - 1) / BLOCK);
        byte[] block = new byte[BLOCK];
        for (int b = 0; b < blocks; b++) {
            for (int i = 0; i < BLOCK; i++) {
                int idx = b * BLOCK + i;
                block[i] = (byte) ((idx < data.length ? data[idx] : 0) ^ chain[i]);
            }
            engine.processBlock(block, 0, chain, 0);
        }
        return chain;
    }
}
