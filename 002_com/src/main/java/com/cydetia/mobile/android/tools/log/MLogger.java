package com.cydetia.mobile.android.tools.log;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Records usage logs (page start/stop, events, errors, http calls) into the log queue when logging
 * is switched on (app.log.open).
 */
public class MLogger {

    private static volatile boolean begun;

    /** Starts logging for this run. */
    public static void begin(Context context) {
        begun = true;
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("begin", System.currentTimeMillis());
        add(MLogConstant.TYPE_START, v);
    }

    private static boolean open() {
        try {
            return BaseConfiguration.getLogOpen();
        } catch (Exception e) {
            return false;
        }
    }

    private static void add(String type, Map<String, Object> value) {
        if (!open()) return;
        MLog log = new MLog();
        log.setType(type);
        log.setValue(value);
        MLogQueue.add(log);
    }

    public static void onStart(Context context, String pageID) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("pageID", pageID);
        add(MLogConstant.TYPE_START, v);
    }

    public static void onStop(Context context, String communityID, String pageID, String tagName, String extended) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("communityID", communityID);
        v.put("pageID", pageID);
        v.put("tagName", tagName);
        v.put("extended", extended);
        add(MLogConstant.TYPE_STOP, v);
    }

    public static void onEvent(Context context, String eventID, String label) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("eventID", eventID);
        v.put("label", label);
        add(MLogConstant.TYPE_EVENT, v);
    }

    /** @param type 1 local error, 2 system error */
    public static void onError(Context context, int type, int errorCode, String message) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("type", type);
        v.put("errorCode", errorCode);
        v.put("message", message);
        add(MLogConstant.TYPE_ERROR, v);
    }

    public static void onServerError(Context context, AppException e) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("type", 3);
        v.put("errorCode", e.getErrorCode());
        v.put("responseCode", e.getResponseCode());
        v.put("exceptionID", e.getExceptionId());
        add(MLogConstant.TYPE_ERROR, v);
    }

    public static void http(Context context, Object url, long useTime, Object use, Object flag, Map<String, Object> httpLog) {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("url", url);
        v.put("time", useTime);
        v.put("use", use);
        v.put("flag", flag);
        if (httpLog != null) v.put("detail", httpLog);
        add(MLogConstant.TYPE_HTTP, v);
    }
}
