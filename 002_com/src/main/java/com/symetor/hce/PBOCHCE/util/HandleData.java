package com.symetor.hce.PBOCHCE.util;

/**
 * 十六进制字符串与字节数组转换.
 */
public class HandleData {

    /** 十六进制字符串转字节数组（奇数长度时前补 0） */
    public static byte[] getByteArray(String hex) {
        String s = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** 字节数组转大写十六进制字符串 */
    public static String bytesToHexString1(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
