package com.symetor.hce.PBOCHCE.trade;

/**
 * PBOC 交易状态：交易类型与密钥更新序号（十六进制）.
 */
public class PBOCApp {
    /** 交易类型：HCE 或其他 */
    public static String tradeType = "HCE";
    /** 密钥分散序号（4 位十六进制） */
    public static String SEQ_COUNTER = "0000";
}
