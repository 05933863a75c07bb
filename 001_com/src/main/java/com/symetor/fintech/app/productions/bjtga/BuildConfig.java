package com.symetor.fintech.app.productions.bjtga;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.symetor.fintech.app.productions.bjtga";
    public static final String BUILD_TYPE = "debug";
    public static final boolean LOG_DEBUG = true;
    public static final boolean PACKAGE_DEBUG = true;
    public static final String BASE_IP = "http://127.0.0.1:18310";
    public static final String BASE_URL = BASE_IP + "/webs-h5/#";
    public static final String JIFEN = BASE_IP + "/bj/jfapp/#/home?channel=jnth5&accessLink=";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
