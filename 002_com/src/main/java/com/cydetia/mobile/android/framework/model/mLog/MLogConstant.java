package com.cydetia.mobile.android.framework.model.mLog;

/**
 * Log constants.
 */
public class MLogConstant {

    /** Device type sent with logs (its ordinal is sent). */
    public enum DEVICE_TYPE {
        iphone, android, ipad, pc
    }

    public static final String TYPE_START = "start";
    public static final String TYPE_STOP = "stop";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_HTTP = "http";
}
