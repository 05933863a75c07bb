package com.cydetia.mobile.android.framework.security;

/**
 * 网络接口安全相关常量类
 * @ClassName: SecurityApiConstant
 */
public class SecurityApiConstant {
    /** CACHE: 服务端公钥 **/
    public final static String CACHE_KEY_API_PUBLIC_KEY = "security.api.pky";
    /** CACHE: 私钥 */
    public final static String CACHE_KEY_API_PRIVATE_KEY = "security.api.private.key";
    /** CACHE: 动态密码 */
    public final static String CACHE_KEY_API_DYNAMIC_PSD = "security.api.dynamic.psd";
}
