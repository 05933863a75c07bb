package com.symetor.framework.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行各渠道服务器地址（本机测试地址）与路径.
 */
public class CcbAddress {

    /** 手机银行交易路径的键 */
    public static final String MBSBANKURL = "MBSBANKURL";

    private static String HOST_MBS = "http://127.0.0.1:8080";
    private static String HOST_EBS = "http://127.0.0.1:8080";
    private static String HOST_CCBCOM = "http://127.0.0.1:8080";
    private static String HOST_SECURITY = "http://127.0.0.1:8080";
    private static String HOST_SECURITY_TYPE = "/NCCB/CCBCommonTXRoute";

    private static final Map<String, String> PATHS = new HashMap<String, String>();

    static {
        PATHS.put(MBSBANKURL, "/CCBIS/B2CMainPlat_00_ENPAY");
    }

    public static String getHOST_MBS() {
        return HOST_MBS;
    }

    public static String getHOST_EBS() {
        return HOST_EBS;
    }

    public static String getHOST_CCBCOM() {
        return HOST_CCBCOM;
    }

    public static String getHostSecurity() {
        return HOST_SECURITY;
    }

    public static String getHostSecurityType() {
        return HOST_SECURITY_TYPE;
    }

    /** 安全代理交易路由路径（如 /NCCBPL4/CCBCommonTXRoute） */
    public static void setHOST_SECURITY_TYPE(String type) {
        HOST_SECURITY_TYPE = type;
    }

    /**
     * 路径键对应的路径，未知的键原样返回空串.
     */
    public static String getString(String key) {
        String v = PATHS.get(key);
        return v == null ? "" : v;
    }
}
