package com.symetor.framework.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求公共字段：设备号、客户端 User-Agent、用户信息.
 */
public class PublicRequestParamterUtil {

    private static final PublicRequestParamterUtil INSTANCE = new PublicRequestParamterUtil();

    /** 银行登录会话令牌；本框架不做银行登录，保持为空 */
    private String userToken = "";

    public static PublicRequestParamterUtil getInstance() {
        return INSTANCE;
    }

    /** Android ID，取不到时为空串 */
    public String getDeviceId() {
        Context ctx = CcbApplication.getInstance();
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 客户端 User-Agent：MBC/版本/Android 版本/机型[/附加信息].
     */
    public String getUserAgent(String extra) {
        StringBuilder sb = new StringBuilder("MBC/").append(CcbGlobal.CCB_MBC_VERSION)
                .append("/Android ").append(Build.VERSION.RELEASE)
                .append("/").append(Build.MODEL);
        if (!TextUtils.isEmpty(extra)) {
            sb.append("/").append(extra);
        }
        return sb.toString();
    }

    /** 用户（设备）信息 JSON */
    public String getUserInfo() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("DEVICE_ID", getDeviceId());
        o.put("OS", "Android");
        o.put("OS_VERSION", Build.VERSION.RELEASE);
        o.put("APP_VERSION", CcbUtils.getTecVersion());
        return o.toString();
    }

    public String getUserToken() {
        return userToken;
    }
}
