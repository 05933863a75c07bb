package com.symetor.hce.PBOCHCE.trade;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥分散：用 3DES（ECB，无填充，数据补 0 到 8 字节倍数）加密分散因子.
 */
public class KeyDispersion {

    public static byte[] TripleDESEncrypt(byte[] data, byte[] key) throws Exception {
        byte[] k = new byte[24];
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
        } else {
            System.arraycopy(key, 0, k, 0, Math.min(24, key.length));
        }
        int len = (data.length + 7) / 8 * 8;
        byte[] in = new byte[len];
        System.arraycopy(data, 0, in, 0, data.length);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(in);
    }
}
