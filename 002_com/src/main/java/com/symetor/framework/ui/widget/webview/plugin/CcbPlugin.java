/*
 * Base class for script-facing plugins. parseJsCall turns a JSON parameter string and a callback
 * spec into a JsCall with a fresh id, and subclasses fill in its state and result. notifyResult
 * then builds a javascript: URL that assigns the chosen callback and the result and calls it,
 * loading the URL in the WebView on the UI thread. Call ids come from one static counter shared by
 * all plugins, and it wraps within a fixed range. notifyResult needs both the activity and the
 * WebView, so it must not run after destroy clears them.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.util.CcbLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件基类.
 */
public abstract class CcbPlugin {
    private static final String TAG = CcbPlugin.class.getSimpleName();

    protected Activity activity;
    protected WebView browser;

    /** 插件调用Id (每次调用生成一个Id，在最小Id和最大Id之间循环) */
    private static int callId = CcbPlugin.MIN_CALL_ID;

    /** 最小Id */
    public final static int MIN_CALL_ID = 33800;
    /** 最大Id */
    public final static int MAX_CALL_ID = 33899;

    public CcbPlugin(Activity activity, WebView browser) {
        this.activity = activity;
        this.browser = browser;
    }

    /**
     * 从CallId池中取一个CallId
     */
    public static synchronized int newCallId() {
        // Increments before returning, so the first id handed out is 33801. After 33899 the next
        // id is 33800, giving a cycle of 100 ids. The lock is on the class, so plugins on
        // different threads share one sequence.
        if (callId == MAX_CALL_ID) {
            callId = MIN_CALL_ID;
        } else {
            callId++;
        }
        return callId;
    }

    /**
     * 公用js端上送的命令解析方法
     *
     * @param params json格式参数入参为null,则当无参数处理
     * @param callback 回调方法
     */
    @SuppressWarnings("unchecked")
    protected JsCall parseJsCall(String params, String callback) {
        JsCall call = new JsCall();
        // An id is used up even when parsing later fails and null is returned.
        call.id = newCallId();
        try {
            // Null or empty params, or an empty object {}, leave call.params null, so getParameter
            // returns null for every key.
            if (!TextUtils.isEmpty(params)) {
                JSONObject json = new JSONObject(params);
                if (json.length() > 0) {
                    Map<String, Object> value = new HashMap<String, Object>();
                    for (Iterator<String> it = json.keys(); it.hasNext();) {
                        String key = it.next();
                        if (!TextUtils.isEmpty(key)) {
                            // Values keep their JSON types, which callers cast to: e.g. 5 is read
                            // as an Integer and "x" as a String. Empty keys are skipped.
                            value.put(key, json.get(key));
                        }
                    }
                    call.params = value;
                }
            }
            if (!TextUtils.isEmpty(callback)) {
                // A plain name is used for both outcomes, e.g. "cb" sets success and fail to cb.
                // Text in braces is parsed as JSON, e.g. {"success":"ok","fail":"err"} gives ok
                // and err. A missing key gives an empty string, which notifyResult treats as no
                // callback.
                String rightCallback = callback.trim();
                if (rightCallback.length() > 0) {
                    String wrongCallback = rightCallback;
                    if (rightCallback.startsWith("{") && rightCallback.endsWith("}")) {
                        JSONObject json = new JSONObject(rightCallback);
                        rightCallback = json.optString("success");
                        wrongCallback = json.optString("fail");
                    }
                    call.successCallback = rightCallback;
                    call.failCallback = wrongCallback;
                }
            }
        } catch (JSONException e) {
            CcbLogger.warn(TAG, String.format("parseJsCall->解析参数失败"), e);
            // Malformed JSON in either argument discards the whole call, so no callback of any
            // kind fires.
            return null;
        }
        return call;
    }

    /**
     * 执行js回调方法.
     * 通过系统提供的loadUrl可回调
     */
    protected void notifyResult(final JsCall call) {
        /** 拼接要执行的字符串 */
        final StringBuilder sb = new StringBuilder();
        // e.g. success callback cb with result {"a":1} builds javascript:var _ccbCallback=cb;var
        // _ccbResult={"a":1};_ccbCallback(_ccbResult);
        sb.append("javascript:");
        sb.append("var _ccbCallback=");

        // Returns without sending anything when the callback for the current state is empty. A
        // state that is still null takes the fail branch.
        if (call.state == JsCall.State.SUCCESS) {
            if (TextUtils.isEmpty(call.successCallback)) {
                return;
            }
            sb.append(call.successCallback);
        } else {
            if (TextUtils.isEmpty(call.failCallback)) {
                return;
            }
            sb.append(call.failCallback);
        }

        // String mode puts the JSON text inside single quotes, so the callback receives the text
        // rather than an object.
        if (call.useStringResult) {
            sb.append(";");
            sb.append("var _ccbResult='");
            sb.append(call.result.toString());
            sb.append("';");
            sb.append("_ccbCallback(_ccbResult);");
        } else {
            sb.append(";");
            sb.append("var _ccbResult=");
            sb.append(call.result.toString());
            sb.append(";");
            sb.append("_ccbCallback(_ccbResult);");
        }

        /** 若不在主线程执行，则切换到主线程执行 */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MbsLogManager.logD("EnJsCall::" + "sb:" + sb.toString());
                // Runs after notifyResult has returned, so the page sees the result
                // asynchronously.
                browser.loadUrl(sb.toString());
            }
        });
    }

    /**
     * After this call the plugin holds neither the activity nor the WebView; notifyResult and the
     * subclass methods use both.
     */
    public void destroy() {
        activity = null;
        browser = null;
    }

    /**
     * js方法调用.
     */
    public static class JsCall {
        /** 回调函数ID */
        public int id;
        /** 成功、失败回调的js函数 */
        private String successCallback, failCallback;
        /** js的参数 */
        private Map<String, Object> params;
        /**
         * Selects which callback notifyResult uses; only SUCCESS picks the success callback, and
         * anything else, including null, picks the fail one.
         */
        public State state;
        /**
         * 结果是否为命令字符串（为true时结果以单引号括起，作为字符串传给回调函数）
         */
        public boolean useStringResult = false;
        /** 返回结果对象 */
        private Result result = new Result();

        /**
         * js回调方法的参数
         */
        public static class Result {
            /**
             * Starts empty, so a call that puts nothing reports {}.
             */
            private JSONObject json = new JSONObject();

            public void put(String key, Object value) {
                try {
                    // A rejected value, such as a NaN or infinite double, is logged and left out
                    // of the result instead of failing the call.
                    json.put(key, value);
                } catch (JSONException e) {
                    CcbLogger.warn(TAG, "设置返回参数失败", e);
                }
            }

            @Override
            public String toString() {
                // This text is placed directly into the callback script by notifyResult.
                return json.toString();
            }
        }

        public void putResult(String key, Object value) {
            // A repeated key replaces the earlier value.
            result.put(key, value);
        }

        /**
         * 获取传递过来的参数
         *
         * @param key
         * @return
         */
        @SuppressWarnings("unchecked")
        public <T> T getParameter(String key) {
            // Returns null when there were no params or the key is absent. The unchecked cast
            // means a wrong expected type shows up as a ClassCastException at the caller's
            // assignment.
            if (params != null) {
                return (T) params.get(key);
            }
            return null;
        }

        /** 处理结果 */
        public enum State {

            /**
             * 成功
             */
            SUCCESS,
            /**
             * 失败
             */
            FAIL
        }
    }
}
