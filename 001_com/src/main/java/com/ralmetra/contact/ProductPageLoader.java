/*
 * Holds an SDK's static page state and turns a product ID and scene ID into a page URL that is
 * loaded into a CloudWebView. loadPage searches the static urlInfos list and picks the first entry
 * whose trimmed IDs equal the requested ones. It records the joined page ID in pageIds, moves the
 * URL onto the same open.* host as SDKConfig.host, and loads it. An empty list or no match shows
 * an SDK0100004 error and finishes the activity. The other members pass their arguments and a
 * fixed integer to JniLib1687659138.
 */
package com.ralmetra.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import sdk.base.callback.ErrorHandler;

import com.ralmetra.api.SDKInitListener;
import com.ralmetra.entity.URLInf;
import com.ralmetra.tools.ErrorNotifier;
import com.ralmetra.ui.h5.js.JsResult;
import com.ralmetra.ui.views.CloudWebView;
import com.fort.andJni.JniLib1687659138;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 除 loadPage 外，各方法的实现均由本地库提供
public class ProductPageLoader {
    /**
     * The list that loadPage searches. While it is null, loadPage returns null and shows nothing.
     */
    private static List<URLInf> urlInfos;
    public static Map pages;
    /**
     * Key and value are the same pdId+fcnId string, so loading the same page again overwrites one
     * entry instead of adding another.
     */
    public static Map pageIds = new HashMap<>();
    public static Map extras = new HashMap<>();

    private static Context appContext;

    private static SDKInitListener sdkInitListener;

    private static ValueCallback<Uri[]> filePathCallback;

    private static Intent launchIntent;

    public static String lastError = "";

    public ProductPageLoader() {
        JniLib1687659138.cV(this, 95);
    }

    public static boolean isRegistered(Context context, String appId, String appKey) {
        return JniLib1687659138.cZ(context, appId, appKey, 104);
    }

    /**
     * The Object from cL is cast here, so a value of another type throws ClassCastException inside
     * this getter.
     */
    public static Map getPages() {
        return (Map) JniLib1687659138.cL(105);
    }

    public static SDKInitListener getSdkInitListener() {
        return (SDKInitListener) JniLib1687659138.cL(106);
    }

    public static Context getAppContext() {
        return (Context) JniLib1687659138.cL(107);
    }

    public static void setup(Context context, String appId, String appKey, String appSecret, String devEnv, String qd, SDKInitListener listener) {
        JniLib1687659138.cV(context, appId, appKey, appSecret, devEnv, qd, listener, 97);
    }

    /**
     * Same arguments as the setup overload above plus kernVer, with a different integer tag.
     */
    public static void setup(Context context, String appId, String appKey, String appSecret, String devEnv, String qd, String kernVer, SDKInitListener listener) {
        JniLib1687659138.cV(context, appId, appKey, appSecret, devEnv, qd, kernVer, listener, 98);
    }

    public static void setup(Context context, String appId, String appKey, Map ext, String info) {
        JniLib1687659138.cV(context, appId, appKey, ext, info, 99);
    }

    /***  加载产品页
     * @param activity  webview中对应的activity
     * @param pdId      产品ID
     * @param fcnId     场景ID
     * @param webView   cloudwebview
     * @return   url
     */
    public static String loadPage(Activity activity, String pdId, String fcnId, CloudWebView webView) {
        // A null list returns quietly and leaves the activity open. An empty list below is
        // reported and closes it.
        if (urlInfos == null) {
            return null;
        }
        if (urlInfos.size() == 0) {
            String errorSDK = "网络连接异常,请您稍后重试@" + "SDK0100004";
            if (!SDKConfig.host.startsWith("https://open.primary.example") &&
                    !SDKConfig.host.startsWith("https://open.secondary.example")) {
                errorSDK = errorSDK + "@产品列表为空,请检查产品是否审核通过、Appkey是否正确";
            }

            ErrorNotifier.showError(activity, JsResult.error("SDK0100004", errorSDK, new ErrorHandler()));
            activity.finish();
            return null;
        }
        // 根据产品ID、场景ID查找对应的URL
        String url = null;
        Iterator<URLInf> iterator = urlInfos.iterator();
        URLInf urlInf = null;
        while (iterator.hasNext()) {
            URLInf candidate = iterator.next();
            String pdId1 = candidate.getPdId();
            String fcnId1 = candidate.getFcnId();
            // Entries with an empty ID are skipped. Only the stored IDs are trimmed, so a
            // requested pdId " 12" never matches a stored "12", and a null request always fails
            // equals. The first match wins, so later duplicates are ignored.
            if (TextUtils.isEmpty(pdId1) || TextUtils.isEmpty(fcnId1) || !pdId1.trim().equals(pdId) || !fcnId1.trim().equals(fcnId)) {
                continue;
            } else {
                urlInf = candidate;
                break;
            }
        }
        if (urlInf != null) {
            url = urlInf.getURL();
        } else {
            String error = "网络连接异常,请您稍后重试@" + "SDK0100004";
            if (!SDKConfig.host.startsWith("https://open.primary.example") &&
                    !SDKConfig.host.startsWith("https://open.secondary.example")) {
                error = error + "@" + "未找到匹配的产品ID、场景ID";
            }
            // The message is the same as for an empty list, but the hint says that no ID pair
            // matched.
            ErrorNotifier.showError(activity, JsResult.error("SDK0100004", error, new ErrorHandler()));
            activity.finish();
            return null;
        }
        // The IDs are joined with no separator, so pdId "12" with fcnId "3" gives "123".
        String pageId = pdId + fcnId;
        webView.setPageId(pageId);
        pageIds.put(pageId, pageId);

        // 使链接域名与当前配置的服务域名一致
        if (url != null && (url.startsWith("https://open.primary.example") || url.startsWith("https://open.secondary.example"))) {
            if (SDKConfig.host.startsWith("https://open.primary.example") && url.startsWith("https://open.secondary.example")) {
                url = url.replace("https://open.secondary.example", "https://open.primary.example");
            }
            if (SDKConfig.host.startsWith("https://open.secondary.example") && url.startsWith("https://open.primary.example")) {
                url = url.replace("https://open.primary.example", "https://open.secondary.example");
            }
        }

        // The page ID is set on the view before loading, so the view already carries it when the
        // load starts.
        webView.loadUrl(url);

        return url;
    }

    public static void register(Context appContext, String appId, String appKey, Map ext, String clzName) {
        JniLib1687659138.cV(appContext, appId, appKey, ext, clzName, 110);
    }

    public static void handleResult(String appId, String appKey, Map ext, Intent data) {
        JniLib1687659138.cV(appId, appKey, ext, data, 101);
    }

    public static void reset() {
        JniLib1687659138.cV(96);
    }

    public static void init(Context context, String appId, String appKey, String appSecret, String devEnv, String qd, SDKInitListener listener) {
        JniLib1687659138.cV(context, appId, appKey, appSecret, devEnv, qd, listener, 108);
    }

    public static void init(Context context, String appId, String appKey, String appSecret, String devEnv, String qd, String kernVer, SDKInitListener listener) {
        // Same as the init overload above plus kernVer, with its own integer tag.
        JniLib1687659138.cV(context, appId, appKey, appSecret, devEnv, qd, kernVer, listener, 109);
    }

    public static void setUrlInfos(List<URLInf> urlInfos) {
        JniLib1687659138.cV(urlInfos, 102);
    }

    public static void setExtras(Map extraInfo) {
        JniLib1687659138.cV(extraInfo, 103);
    }

    public static void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        JniLib1687659138.cV(filePathCallback, 100);
    }

    public static ValueCallback<Uri[]> getFilePathCallback() {
        // This cast is unchecked. A callback of another type fails only where its onReceiveValue
        // is called.
        return (ValueCallback<Uri[]>) JniLib1687659138.cL(111);
    }
}
