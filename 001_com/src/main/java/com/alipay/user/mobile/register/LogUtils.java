/*
 * Sends registration behaviour logs through LogAgent, attaching the account and token from the
 * registration state held by the RegContext singleton's action center. Every click, exposure and
 * RPC exposure method reads that state first. If the action center or its state is missing, it
 * falls back to null account and token, then forwards the page id and apdid. eventLog skips the
 * state lookup and passes its strings straight through.
 */
package com.alipay.user.mobile.register;

import com.alipay.user.mobile.log.LogAgent;
import com.alipay.user.mobile.register.model.State;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点记录工具类
 *
 */
public class LogUtils {


    /**
     * 点击日志
     * @param pageId
     * @param apdid
     */
    public static void clickLog(String pageId, String apdid){
        String token = null;
        String account = null;
        // Before a registration flow starts, the action center or its state may be null; the log
        // is still sent, just without account and token.
        if( RegContext.getInstance().actionCenter != null && RegContext.getInstance().actionCenter.getState() != null) {
            State state = RegContext.getInstance().actionCenter.getState();
            token = state.token;
            // asAccount is only called when an account object exists; otherwise account stays
            // null.
            account = state.getAccount() != null ? state.getAccount().asAccount() : null;
        }

        LogAgent.logBehavorClick(pageId, apdid, null, account, token);
    }

    /**
     * 点击日志，带扩展字段
     * @param pageId
     * @param apdid
     * @param extParamKey
     * @param extParamValue
     */
    public static void clickLog(String pageId, String apdid, String extParamKey, String extParamValue){
        String token = null;
        String account = null;
        if( RegContext.getInstance().actionCenter != null && RegContext.getInstance().actionCenter.getState() != null) {
            State state = RegContext.getInstance().actionCenter.getState();
            token = state.token;
            account = state.getAccount() != null ? state.getAccount().asAccount() : null;
        }

        // One extension key/value pair travels with the click, and the third argument is always
        // null here.
        LogAgent.logBehavorClickParams(pageId, apdid, null, account, token, extParamKey, extParamValue, null);
    }

    /**
     * 曝光
     * @param pageId
     * @param apdid
     */
    public static void openLog(String pageId, String apdid){
        String token = null;
        String account = null;
        if( RegContext.getInstance().actionCenter != null && RegContext.getInstance().actionCenter.getState() != null) {
            State state = RegContext.getInstance().actionCenter.getState();
            token = state.token;
            account = state.getAccount() != null ? state.getAccount().asAccount() : null;
        }

        LogAgent.logBehavorOpen(pageId, apdid, null, account, token);
    }

    /**
     * 曝光
     * @param pageId
     * @param apdid
     * @param extParamKey
     * @param extParamValue
     */
    public static void openLog(String pageId, String apdid, String extParamKey, String extParamValue){
        String token = null;
        String account = null;
        if( RegContext.getInstance().actionCenter != null && RegContext.getInstance().actionCenter.getState() != null) {
            State state = RegContext.getInstance().actionCenter.getState();
            token = state.token;
            account = state.getAccount() != null ? state.getAccount().asAccount() : null;
        }

        // Same as the plain exposure log, plus one extension key/value pair.
        LogAgent.logBehavorOpen(pageId, apdid, null, account, token, extParamKey, extParamValue, null);
    }


    /**
     * RPC 曝光
     * @param pageId
     * @param apdid
     * @param apdidToken
     * @param rpcVersion
     */
    public static void openViaRpc(String pageId, String apdid, String apdidToken, String rpcVersion){
        String token = null;
        String account = null;
        if( RegContext.getInstance().actionCenter != null && RegContext.getInstance().actionCenter.getState() != null) {
            State state = RegContext.getInstance().actionCenter.getState();
            token = state.token;
            account = state.getAccount() != null ? state.getAccount().asAccount() : null;
        }

        // Here account and token go into a map instead of positional arguments, and either entry
        // may hold null when there is no state.
        Map<String, String> logExtParam = new HashMap<String,String>();
        logExtParam.put("account",account);
        logExtParam.put("token",token);

        // The fixed "openPage" label marks this RPC log as a page exposure.
        LogAgent.logViaRpc(pageId, apdid, apdidToken, rpcVersion, null, logExtParam, "openPage");
    }

    /**
     * 自定义埋点
     * @param interfaceVarStr
     * @param interfaceMethodStr
     * @param memo
     */
    public static void eventLog(String interfaceVarStr, String interfaceMethodStr, String paramStr, String memo){
        // Unlike the other methods, this one never reads registration state, so no account or
        // token is attached.
        LogAgent.logBehaviorEvent(interfaceVarStr, interfaceMethodStr, paramStr, memo, null, null);
    }



}
