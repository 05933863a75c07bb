package com.symetor.framework.config;

/**
 * 框架全局常量.
 */
public class CcbGlobal {
    /** 框架（手机银行客户端）版本号 */
    public static final String CCB_MBC_VERSION = "1.0.0";
}
