// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
// Behaviour logs go to android.util.Log; nothing is sent to Alipay.
package com.alipay.user.mobile.log;

import android.util.Log;

import java.util.Map;

public final class LogAgent {
    private static final String TAG = "AliUserLogAgent";

    private LogAgent() {
    }

    public static void logBehavorClick(String pageId, String apdid, String ext, String account, String token) {
        Log.i(TAG, "click " + pageId + " apdid=" + apdid + " ext=" + ext + " hasAccount=" + (account != null) + " hasToken=" + (token != null));
    }

    public static void logBehavorClickParams(String pageId, String apdid, String ext, String account, String token,
                                             String extParamKey, String extParamValue, Map<String, String> extParams) {
        Log.i(TAG, "click " + pageId + " apdid=" + apdid + " " + extParamKey + "=" + extParamValue + " ext=" + extParams);
    }

    public static void logBehavorOpen(String pageId, String apdid, String ext, String account, String token) {
        Log.i(TAG, "open " + pageId + " apdid=" + apdid + " ext=" + ext + " hasAccount=" + (account != null) + " hasToken=" + (token != null));
    }

    public static void logBehavorOpen(String pageId, String apdid, String ext, String account, String token,
                                      String extParamKey, String extParamValue, Map<String, String> extParams) {
        Log.i(TAG, "open " + pageId + " apdid=" + apdid + " " + extParamKey + "=" + extParamValue + " ext=" + extParams);
    }

    public static void logViaRpc(String pageId, String apdid, String apdidToken, String rpcVersion, String ext,
                                 Map<String, String> extParams, String action) {
        Log.i(TAG, action + " " + pageId + " apdid=" + apdid + " rpcVersion=" + rpcVersion);
    }

    public static void logBehaviorEvent(String interfaceVar, String interfaceMethod, String param, String memo,
                                        String ext, Map<String, String> extParams) {
        Log.i(TAG, "event " + interfaceVar + "." + interfaceMethod + " " + param + " " + memo);
    }
}
