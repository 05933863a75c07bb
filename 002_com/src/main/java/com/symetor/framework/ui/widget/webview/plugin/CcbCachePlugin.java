/*
 * Gives WebView pages a key-value store kept in a private SharedPreferences file named after the
 * class, shared by every instance in the app. Each set, get and remove method parses the call,
 * reads or writes the key given in "key", and reports SUCCESS through notifyResult. The Sync
 * variants do the same work inside a lock on the preferences object; the other variants take no
 * lock. getStorage returns its value under "value", but getStorageSync returns it under "data".
 */
package com.symetor.framework.ui.widget.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.symetor.framework.util.CcbLogger;

public class CcbCachePlugin extends CcbPlugin {

    private static final String TAG = CcbCachePlugin.class.getSimpleName();

    /**
     * Opened in the constructor from the given activity, so the activity must not be null. It also
     * serves as the lock for the Sync methods.
     */
    private SharedPreferences cache;

    public CcbCachePlugin(Activity activity, WebView browser) {
        super(activity, browser);

        // 初始化缓存
        cache = activity.getSharedPreferences("CcbCachePlugin", Context.MODE_PRIVATE);
    }

    public void setStorage(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("setStorage(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 设置数据
        String key = (String) call.getParameter("key");
        Object value = call.getParameter("data");
        // Every value is stored as a string: a JSON object or number is kept in its toString form,
        // and a missing "data" is stored as "". commit writes before returning, so success is
        // reported after the write.
        cache.edit().putString(key, value == null ? "" : value.toString()).commit();
        call.putResult("success", true);
        call.state = JsCall.State.SUCCESS;

        // 3 返回成功
        notifyResult(call);
    }

    public void setStorageSync(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("setStorageSync(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 设置数据
        synchronized (cache) {
            // The key and value are read inside the lock along with the write, so two Sync writers
            // cannot interleave their edits.
            String key = (String) call.getParameter("key");
            Object value = call.getParameter("data");
            cache.edit().putString(key, value == null ? "" : value.toString()).commit();
        }
        call.putResult("success", true);
        call.state = JsCall.State.SUCCESS;

        // 3 返回成功
        notifyResult(call);
    }

    public void getStorage(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("getStorage(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 取出数据
        String key = (String) call.getParameter("key");
        // A key that was never set, or was removed, comes back as an empty string, the same result
        // as a key stored with an empty value.
        String value = cache.getString(key, "");
        call.putResult("value", value);
        call.state = JsCall.State.SUCCESS;

        // 3 返回成功
        notifyResult(call);
    }

    public void getStorageSync(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("getStorageSync(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 取出数据
        synchronized (cache) {
            String key = (String) call.getParameter("key");
            String value = cache.getString(key, "");
            // The value is returned under "data", matching the field that setStorage and
            // setStorageSync read when storing it.
            call.putResult("data", value);
        }
        call.state = JsCall.State.SUCCESS;

        // 3 返回成功
        notifyResult(call);
    }

    public void removeStorage(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("removeStorage(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 清除数据
        String key = (String) call.getParameter("key");
        // Removing a key that is not stored still commits and reports success.
        cache.edit().remove(key).commit();
        call.state = JsCall.State.SUCCESS;
        call.putResult("success", true);

        // 3 返回成功
        notifyResult(call);
    }

    public void removeStorageSync(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("removeStorageSync(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null)
            return;

        // 2 清除数据
        synchronized (cache) {
            String key = (String) call.getParameter("key");
            cache.edit().remove(key).commit();
        }
        call.state = JsCall.State.SUCCESS;
        call.putResult("success", true);

        // 3 返回成功
        notifyResult(call);
    }

}
