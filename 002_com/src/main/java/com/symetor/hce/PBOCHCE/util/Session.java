package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.CardException;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 一次交易会话中的密码运算（加解密、CBC-MAC）.
 */
public class Session {

    /**
     * 初始化运算.
     *
     * @param mode    Cipher.ENCRYPT_MODE / DECRYPT_MODE
     * @param keyType 密钥类型（1 解密、2 加密），仅作记录
     */
    public void initcipher(Cipher cipher, int mode, int keyType, Key key, IvParameterSpec iv) throws CardException {
        try {
            cipher.init(mode, key, iv);
        } catch (Exception e) {
            throw new CardException("cipher init failed", e);
        }
    }

    /** in[inOff, inOff+len) 运算后写入 out[outOff...] */
    public void doFinalECB(Cipher cipher, byte[] in, short inOff, byte len, byte[] out, short outOff) throws CardException {
        try {
            cipher.doFinal(in, inOff, len & 0xff, out, outOff);
        } catch (Exception e) {
            throw new CardException("cipher failed", e);
        }
    }

    /**
     * CBC-MAC：数据补 80 00.. 到 8 字节倍数后加密，最后 8 字节写入 out[outOff...].
     */
    public void sign(Cipher cipher, byte[] data, short off, short len, byte[] out, short outOff) throws CardException {
        int padded = (len / 8 + 1) * 8;
        byte[] in = new byte[padded];
        System.arraycopy(data, off, in, 0, len);
        in[len] = (byte) 0x80;
        try {
            byte[] enc = cipher.doFinal(in);
            System.arraycopy(enc, enc.length - 8, out, outOff, 8);
        } catch (Exception e) {
            throw new CardException("mac failed", e);
        }
    }
}
