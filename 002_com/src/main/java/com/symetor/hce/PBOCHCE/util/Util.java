package com.symetor.hce.PBOCHCE.util;

import java.util.Arrays;

/**
 * JavaCard 风格的数组工具.
 */
public class Util {
    /** 把 bArray[off, off+len) 填为 value，返回 off+len */
    public static short arrayFillNonAtomic(byte[] bArray, short off, short len, byte value) {
        Arrays.fill(bArray, off, off + len, value);
        return (short) (off + len);
    }
}
