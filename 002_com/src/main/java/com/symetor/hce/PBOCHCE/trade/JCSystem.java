package com.symetor.hce.PBOCHCE.trade;

/**
 * JavaCard JCSystem 的对应：临时数组即普通数组.
 */
public class JCSystem {
    /** 临时字节数组（event 表示清除时机，HCE 中不区分） */
    public static byte[] makeTransientByteArray(short length, byte event) {
        return new byte[length];
    }
}
