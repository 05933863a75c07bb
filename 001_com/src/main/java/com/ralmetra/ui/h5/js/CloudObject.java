package com.ralmetra.ui.h5.js;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.ralmetra.api.ResponseThirdSDKListener;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.contact.ProductPageLoader;
import com.ralmetra.contact.SDKConfig;
import com.ralmetra.ui.views.CloudWebView;
import com.ralmetra.util.MessageUtil;
import com.ralmetra.web.bridge.view.HandlerWebView;

import org.json.JSONObject;

import lib.json.core.ParamMap;

/**
 * Default handler of the page's bridge messages. A message is JSON with "action" (or
 * "function"), "param" and "eventID"; the answer is the JSON that ResponseBuilder makes.
 * The callback of the latest message is kept in callBackFunction so that results arriving later
 * (face checks) reach the page.
 */
public class CloudObject implements HandlerWebView.BridgeHandler {

    public static final String OK = "000000000000";
    public static final String FAIL = "SDK100000";

    public static HandlerWebView.CallBackFunction callBackFunction;

    private final Context context;
    private final CloudWebView webView;

    public CloudObject(Context context, CloudWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void handler(String data, final HandlerWebView.CallBackFunction function) {
        callBackFunction = function;
        JSONObject message;
        try {
            message = new JSONObject(data == null ? "{}" : data);
        } catch (Exception e) {
            function.onResult(ResponseBuilder.build(FAIL, "参数格式错误", new ParamMap()));
            return;
        }
        String action = message.optString(SDKConfig.ACTION, message.optString(SDKConfig.FUNCTION));
        String param = message.optString(SDKConfig.PARAM);
        String eventId = message.optString(SDKConfig.EVENT_ID);
        ParamMap result = new ParamMap();
        if (SDKConfig.GET_SDK_VERSION.equals(action)) {
            result.put("sdkVersion", SDKConfig.SDK_VERSION);
            function.onResult(ResponseBuilder.build(OK, "成功", result));
        } else if (SDKConfig.SHOW_TOAST.equals(action)) {
            MessageUtil.showMessage(context, param);
            function.onResult(ResponseBuilder.build(OK, "成功", result));
        } else if (SDKConfig.IS_APP_INSTALLED.equals(action)) {
            result.put("installed", isInstalled(param) ? "1" : "0");
            function.onResult(ResponseBuilder.build(OK, "成功", result));
        } else if (SDKConfig.SET_STATUS_BAR_COLOR.equals(action)) {
            setStatusBarColor(param);
            function.onResult(ResponseBuilder.build(OK, "成功", result));
        } else if (SDKConfig.CLOSE_WEB_VIEW.equals(action)) {
            function.onResult(ResponseBuilder.build(OK, "成功", result));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (SDKConfig.USE_OTHER_SDK.equals(action)) {
            SDKInitListener listener = ProductPageLoader.getSdkInitListener();
            if (listener == null) {
                function.onResult(ResponseBuilder.build(FAIL, "未初始化", result));
                return;
            }
            listener.invokeOtherSDKWithHandle(eventId, param, new ResponseThirdSDKListener() {
                @Override
                public void onRespSDKWithHandle(String response) {
                    function.onResult(response);
                }
            });
        } else {
            function.onResult(ResponseBuilder.build(FAIL, "不支持的操作:" + action, result));
        }
    }

    private boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setStatusBarColor(String color) {
        if (!(context instanceof Activity) || TextUtils.isEmpty(color) || Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            ((Activity) context).getWindow().setStatusBarColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
