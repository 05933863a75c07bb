package com.cydetia.view.main.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;

import java.util.Map;

/**
 * App configuration: the server URLs (hosts from configfile.properties / synch, paths below), the
 * feature switches (string resources "true"/"false" or "Y"/"N") and the SDK keys (string resources).
 */
public class Configuration extends BaseConfiguration {

    /** Experience (trial) mode state, kept under "Experienced". */
    public enum ExpState {
        ExpStateFormal, ExpStateNoLogin, ExpStateNo
    }

    /** The web host, set by {@link #init(Context)}. */
    public static String WEB_HOST;

    public static void init(Context context) {
        WEB_HOST = getWebHost(context);
    }

    // ---------------- switches ----------------

    private static boolean on(String v) {
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "Y".equalsIgnoreCase(v.trim()) || "1".equals(v.trim())
                || "on".equalsIgnoreCase(v.trim()));
    }

    /** Whether the switch in the string resource is on. */
    public static boolean isSupport(Context context, int resId) {
        try {
            return on(context.getResources().getString(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /** Whether the app is a customer's customised build (customization_switch = Y). */
    public static boolean isCustomization(Context context) {
        Resources r = context.getResources();
        int id = r.getIdentifier("customization_switch", "string", context.getPackageName());
        return id != 0 && on(r.getString(id));
    }

    /** A function switch that only customised builds can turn off. */
    public static boolean isCustomizationSupport(Context context, int resId) {
        return !isCustomization(context) || isSupport(context, resId);
    }

    /** WeChat login: the switch is on and a WeChat app id is set. */
    public static boolean isWXLoginSupport(Context context, int resId) {
        String key = getWeChat(context);
        return isSupport(context, resId) && key != null && key.length() > 0;
    }

    public static boolean isQRLoginSupport(Context context, int resId) {
        return isSupport(context, resId);
    }

    public static boolean isSelectLoginSupport(Context context, int resId) {
        return isSupport(context, resId);
    }

    /** Users may switch communities unless the app is bound to one customer. */
    public static boolean isCanShowSwitchCommunity(Context context) {
        return !isCustomization(context) || isSupport(context, R.string.join_community_switch);
    }

    public static boolean isLaunchImageUseGif(Context context) {
        return isSupport(context, R.string.launch_image_gif_switch);
    }

    public static boolean isSupportStepFunction(Context context) {
        return isSupport(context, R.string.step_switch);
    }

    /** "VideoThanGuide" or "GuideThanVideo": which intro comes first. */
    public static String getIntroSort(Context context) {
        return context.getResources().getString(R.string.intro_sort);
    }

    // ---------------- experience mode ----------------

    public static ExpState getMISEXP(Context context) {
        int i = CacheAppData.readInt(context, BaseConstant.KEY_EXP, ExpState.ExpStateNo.ordinal());
        if (i < 0 || i >= ExpState.values().length) return ExpState.ExpStateNo;
        return ExpState.values()[i];
    }

    public static void setMISEXP(Context context, ExpState state) {
        CacheAppData.keepInt(context, BaseConstant.KEY_EXP, state.ordinal());
    }

    // ---------------- keys and names ----------------

    private static String debugOrRelease(Context context, int debugRes, int releaseRes) {
        return context.getResources().getString(isSupport(context, R.string.isOpenCcbFaceLibDebug) ? debugRes : releaseRes);
    }

    public static String getAppCode(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    public static String getAppKey(Context context) {
        return debugOrRelease(context, R.string.debug_ccb_appkey, R.string.release_ccb_appkey);
    }

    public static String getBPublicUrl(Context context) {
        return getProperty(context, "mobile.ccb.bpublic.url", getMobileHost(context));
    }

    public static String getCcb_B_publicKey(Context context) {
        return debugOrRelease(context, R.string.debug_ccb_B_publickey, R.string.release_ccb_B_publickey);
    }

    public static String getCcb_S_Url(Context context) {
        return debugOrRelease(context, R.string.debug_ccb_S_URL, R.string.release_ccb_S_URL);
    }

    public static String getCcb_S_publicKey(Context context) {
        return debugOrRelease(context, R.string.debug_ccb_S_publickey, R.string.release_ccb_S_publickey);
    }

    public static String getELuHuHangKey(Context context) {
        return context.getResources().getString(isSupport(context, R.string.isOpenCcbELuHuHangDebug)
                ? R.string.debug_ccb_eluhuhang_key : R.string.release_ccb_eluhuhang_key);
    }

    public static String getTencentQQKey(Context context) {
        return context.getResources().getString(R.string.qq_key);
    }

    public static String getWeChat(Context context) {
        return context.getResources().getString(R.string.wechat_key);
    }

    /** "widthxheight" of the screen in pixels. */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    // ---------------- URLs ----------------

    private static String mobile(Context context, String path) {
        return getMobileHost(context) + path;
    }

    private static String web(Context context, String path) {
        return getWebHost(context) + path;
    }

    public static String getRegVcodeSend(Context context) {
        return mobile(context, "/register/sendVcode");
    }

    public static String getRegVcode(Context context) {
        return mobile(context, "/register/regByVcode");
    }

    public static String getImage_VCodeSend(Context context) {
        return mobile(context, "/register/imageVcode");
    }

    public static String getSetGestureUrl(Context context) {
        return mobile(context, "/gesture/set");
    }

    public static String getGestureValidateUrl(Context context) {
        return mobile(context, "/gesture/validate");
    }

    public static String getGestureStatus(Context context) {
        return mobile(context, "/gesture/status");
    }

    public static String gestureClearUrl(Context context) {
        return mobile(context, "/gesture/clear");
    }

    public static String gestureOpenUrl(Context context) {
        return mobile(context, "/gesture/open");
    }

    public static String getCurrentPersonPhoneNumber(Context context) {
        return mobile(context, "/person/currentPhone");
    }

    public static String getInformationFormUrl(Context context) {
        return mobile(context, "/person/informationForm");
    }

    public static String getLoginDeviceAll(Context context) {
        return mobile(context, "/loginDevice/all");
    }

    public static String getLoginDeviceAdd(Context context) {
        return mobile(context, "/loginDevice/add");
    }

    public static String getLoginDeviceDelete(Context context) {
        return mobile(context, "/loginDevice/delete");
    }

    public static String getLoginDeviceUpdateName(Context context) {
        return mobile(context, "/loginDevice/updateName");
    }

    public static String getCurrentAd(Context context) {
        return mobile(context, "/ad/current");
    }

    public static String recordVisitAd(Context context) {
        return mobile(context, "/ad/recordVisit");
    }

    public static String getCcbAdvertisementUrl(Context context) {
        return mobile(context, "/advertisement/promotion");
    }

    public static String getIMToken(Context context) {
        return mobile(context, "/im/token");
    }

    public static String getRefreshIMToken(Context context) {
        return mobile(context, "/im/refreshToken");
    }

    private static String pay(Context context, String path) {
        String host = getMobilePayHost(context);
        return (host == null || host.length() == 0 ? getMobileHost(context) : host) + path;
    }

    public static String getPaymentCheckUrl(Context context) {
        return pay(context, "/payment/check");
    }

    public static String getPaymentConfirmUrl(Context context) {
        return pay(context, "/payment/confirm");
    }

    public static String getProduct4QyUrl(Context context) {
        return pay(context, "/payment/product4Qy");
    }

    public static String getProductTemplateList(Context context) {
        return mobile(context, "/product/templateList");
    }

    public static String getCategoryListUrl(Context context) {
        return mobile(context, "/community/categoryList");
    }

    /** A web page of the web host whose path is the string resource. */
    public static String getWebUrl(Context context, int pathRes) {
        return web(context, context.getResources().getString(pathRes));
    }

    public static String getFormShowUrl(Context context) {
        return web(context, context.getResources().getString(R.string.form_show));
    }

    public static String getPersonDetailUrl(Context context, String personID) {
        return web(context, "/person/detail?personID=" + personID);
    }

    public static String getServiceReceiptsShowUrl(Context context, String fID) {
        return web(context, "/serviceReceipts/show?fID=" + fID);
    }

    /** The web page of a preset menu, with its parameters in the query. */
    public static String getShowUrl(Context context, String code, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(web(context, "/presetMenu/show?code=" + Uri.encode(code)));
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                sb.append('&').append(Uri.encode(e.getKey())).append('=')
                        .append(e.getValue() == null ? "" : Uri.encode(String.valueOf(e.getValue())));
            }
        }
        return sb.toString();
    }
}
