package com.symetor.fintech.app.productions.bjtga;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.symetor.fintech.app.productions.bjtga";
    public static final String BUILD_TYPE = "debug";
    public static final boolean LOG_DEBUG = true;
    public static final boolean PACKAGE_DEBUG = true;
    public static final String BASE_IP = "http://203.0.113.10";
    public static final String BASE_URL = "http://203.0.113.10/webs-h5/#";
    public static final String JIFEN = "http://203.0.113.20:48002/bj/jfapp/#/home?channel=jnth5&accessLink=";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
