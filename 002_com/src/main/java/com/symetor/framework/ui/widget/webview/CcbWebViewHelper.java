/*
 * Launches CcbWebViewActivity through one shared helper instance. Each startWebView overload
 * writes the URL, title and display flags into Intent extras. It stores the callbacks in instance
 * fields, where the getters can read them back after the activity starts. Each overload sets its
 * listener fields before calling setDefaultCcbWebListener, which fills in a fallback only when no
 * web listener was given, and then calls startActivity. The class also holds a static table of
 * URL-prefix handlers and a lazily built list of file extensions.
 */
package com.symetor.framework.ui.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.modular.ModularHelper;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbCloseInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbCloseShakeInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbContactUsInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbEBankVerifyInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbLocalShopInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbMobileInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbNetbankPayInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbScanInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbStartShakeInterceptImpl;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbWebApiInterceptImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CcbWebViewHelper {

    /**
     * Names of the Intent extras that the startWebView overloads write for the activity.
     */
    static final String KEY_TITLE = "title";
    static final String KEY_URL = "url";
    static final String KEY_ANNUAL_REPORT = "annual_report";
    static final String KEY_SHOW_TITLE = "showTitle";
    static final String IS_ALONE_CLOSE = "isAloneClossBtn";
    static final String IS_SEND_LOGIN_INFO = "isSendLoginInfo";
    public static final String JUMP_KEY = "mbcjump";
    public static final String JUMP_SHOP_JS = "jumpshopjs";
    public static final String JUMP_SHOP_LOONG = "jumpshoploong";
    static final String EXTRA_FULL_SCREEN = "full_screen";
    static final String EXTRA_HORIZONTAL = "horizontal";
    static final String KEY_USE_VIEWPORT = "use_viewport";
    static final String SCREEN_SHOT = "screen_shot";
    public static final String INTERCEPT_KEY = "mbcpay";
    /**
     * Web callback for the most recent launch. Every launch overwrites it, and
     * setDefaultCcbWebListener replaces null with the module-forwarding default.
     */
    private CcbWebListener mListener;
    /**
     * Static table from URL prefix to handler. LinkedHashMap keeps the order in which the entries
     * are registered. The synchronized wrapper guards single calls, but iterating still needs a
     * lock on the map itself.
     */
    private static Map<String, CcbInterceptImpl> interceptMap = Collections.synchronizedMap(new LinkedHashMap<String, CcbInterceptImpl>());
    private CcbWebViewCloseListener ccbWebViewCloseListener = null;
    private CcbWebViewMerchantInformListener ccbWebViewMerchantInformListener = null;
    private IdentityVerifyRequestController.IdentityVerifyResultListener identityVerifyResultListener = null;
    public static final String IS_FILE_ACCESS_URL = "isFileAccessUrl";//外部传入的是否为文件地址的标识
    /**
     * Unlike mListener and ccbWebViewCloseListener, this field is set only by the footer overload
     * and the Params launch, and no other overload resets it. A value therefore stays until one of
     * those two replaces it.
     */
    CcbWebViewActivity.OnFooterButtonClickListener footerListener = null;
    /**
     * Only POST is ever written under this key. Launches without the post flag leave the extra
     * absent.
     */
    static final String METHOD_KEY = "method";
    static final String GET_METHOD = "GET";// 网页跳转方式
    static final String POST_METHOD = "POST";// 网页跳转方式
    public static final String MBSPAY_JS = "mbspay";// 网银支付js
    public static final String LOONGPAY_JS = "loongpay";// loong银支付js
    public static final String AnnualReport_JS = "yearReportObj";// 年报js

    static {
        interceptMap.put("MBCCLOSE://", new CcbCloseInterceptImpl());
        interceptMap.put("MBCTEL://", new CcbMobileInterceptImpl());
        interceptMap.put("MBCBUY://", new CcbScanInterceptImpl());
        interceptMap.put("tel:", new CcbContactUsInterceptImpl());
        interceptMap.put("MBCSTARTSHAKE://", new CcbStartShakeInterceptImpl());
        interceptMap.put("MBCSTOPSHAKE://", new CcbCloseShakeInterceptImpl());
        interceptMap.put("mbspay://", new CcbNetbankPayInterceptImpl());
        interceptMap.put("ccbwebapi://", new CcbWebApiInterceptImpl());
        interceptMap.put("ccbshop://openprotocol", new CcbLocalShopInterceptImpl());
        interceptMap.put("EBANKVERIFY://", new CcbEBankVerifyInterceptImpl());
    }

    /**
     * Created on the first getInstance call, so all launch state below is shared by every caller
     * in the process.
     */
    private static CcbWebViewHelper instance;
    private CcbWebViewCloseListener whiteCloseListener;

    private CcbWebViewHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, with no
     * locking.
     */
    public static CcbWebViewHelper getInstance() {
        if (null == instance) {
            instance = new CcbWebViewHelper();
        }
        return instance;
    }

    /**
     * Returns the live static map, not a copy, so any change through it affects every later
     * lookup.
     */
    Map<String, CcbInterceptImpl> getInterceptMap() {
        return interceptMap;
    }

    /**
     * Shows the title bar by default.
     */
    public void startWebView(Context mContext, String url, String title) {
        startWebView(mContext, url, title, true);
    }

    /**
     * Stores the identity-verify listener before launching. No startWebView overload clears this
     * listener, so it outlives the launch until it is set again.
     */
    public void startWebView(Context mContext, String url, String title, IdentityVerifyRequestController.IdentityVerifyResultListener identityVerifyResultListener) {
        this.identityVerifyResultListener = identityVerifyResultListener;
        startWebView(mContext, url, title, true);
    }


    /**
     * A boolean parameter cannot take the null literal, so this resolves to the CcbWebListener
     * overload. That path adds FLAG_ACTIVITY_NEW_TASK and installs the default listener.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle) {
        startWebView(mContext, url, title, showTitle, null);
    }

    /**
     * Clears both listeners left from an earlier launch before calling setDefaultCcbWebListener.
     * This launch therefore always gets the default module callbacks, never a previous caller's
     * listener.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean useViewport) {
        mListener = null;
        ccbWebViewCloseListener = null;
        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(KEY_USE_VIEWPORT, useViewport);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Same as the viewport form, plus the annual-report flag under KEY_ANNUAL_REPORT.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean useViewport, boolean isAnnualReport) {
        mListener = null;
        ccbWebViewCloseListener = null;
        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(KEY_USE_VIEWPORT, useViewport);
        mIntent.putExtra(KEY_ANNUAL_REPORT, isAnnualReport);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    public IdentityVerifyRequestController.IdentityVerifyResultListener getIdentityVerifyResultListener() {
        return identityVerifyResultListener;
    }

    public void setIdentityVerifyResultListener(IdentityVerifyRequestController.IdentityVerifyResultListener identityVerifyResultListener) {
        this.identityVerifyResultListener = identityVerifyResultListener;
    }

    CcbWebListener getCurrentListener() {
        return mListener;
    }

    public CcbWebViewCloseListener getCcbWebViewCloseListener() {
        return ccbWebViewCloseListener;
    }

    public CcbWebViewMerchantInformListener getCcbWebViewMerchantInformListener() {
        return ccbWebViewMerchantInformListener;
    }

    /**
     * Shows the title bar by default and keeps the caller's listener.
     */
    public void startWebView(Context mContext, String url, String title, CcbWebListener mListener) {
        startWebView(mContext, url, title, true, mListener);
    }

    /**
     * This is the only overload that adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * Context given is not an Activity.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, CcbWebListener mListener) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Adds the shop-JS flag. A null listener here is replaced by the default in
     * setDefaultCcbWebListener.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, CcbWebListener mListener, boolean jumpShopJS) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(JUMP_SHOP_JS, jumpShopJS);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Adds both the shop-JS and shop-loong flags on top of the listener form.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, CcbWebListener mListener, boolean jumpShopJS, boolean jumpShopLoong) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(JUMP_SHOP_JS, jumpShopJS);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(JUMP_SHOP_LOONG, jumpShopLoong);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Stores the footer listener first, because the six-argument overload it delegates to never
     * touches footerListener.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose, CcbWebListener mListener, CcbWebViewActivity.OnFooterButtonClickListener l) {
        this.footerListener = l;
        startWebView(mContext, url, title, showTitle, isAloneClose, mListener);
    }

    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose, CcbWebListener mListener) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        setDefaultCcbWebListener(mContext);

        mContext.startActivity(mIntent);
    }

    /**
     * Like the isAloneClose form, plus the screenshot flag stored under SCREEN_SHOT.
     */
    public void startWebView(Context mContext, boolean isScreenShot, String url, String title, boolean showTitle,
                             boolean isAloneClose, CcbWebListener mListener) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(SCREEN_SHOT, isScreenShot);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * The isSharePreLogin argument is written under the IS_SEND_LOGIN_INFO key.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose,
                             CcbWebListener mListener, boolean isSharePreLogin) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(IS_SEND_LOGIN_INFO, isSharePreLogin);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose,
                             boolean useViewport, CcbWebListener mListener) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_USE_VIEWPORT, useViewport);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Besides the Params route, this is the only overload that stores a caller's close listener
     * rather than clearing it. A null argument still clears the earlier one.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose,
                             boolean useViewport, CcbWebListener mListener, CcbWebViewCloseListener ccbWebViewCloseListener, boolean isPost) {
        this.mListener = mListener;
        this.ccbWebViewCloseListener = ccbWebViewCloseListener;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_USE_VIEWPORT, useViewport);
        // The method extra is written only for POST, so GET is never written explicitly.
        if (isPost)
            mIntent.putExtra(METHOD_KEY, POST_METHOD);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Writes the login-info and annual-report flags along with the alone-close and title flags.
     */
    public void startWebView(Context mContext, String url, String title, boolean showTitle, boolean isAloneClose,
                             CcbWebListener mListener, boolean isSendLoginInfo, boolean isAnnualReport, boolean isSupportJs) {
        this.mListener = mListener;
        ccbWebViewCloseListener = null;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, url);
        mIntent.putExtra(KEY_TITLE, title);
        mIntent.putExtra(IS_ALONE_CLOSE, isAloneClose);
        mIntent.putExtra(KEY_SHOW_TITLE, showTitle);
        mIntent.putExtra(IS_SEND_LOGIN_INFO, isSendLoginInfo);
        mIntent.putExtra(KEY_ANNUAL_REPORT, isAnnualReport);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * A null param becomes an empty Params: url and title null, every flag false. All three
     * callbacks come from the Params, so leaving any unset clears the value from an earlier
     * launch. Example: new Params().url(u).post() shows no title bar, sends METHOD_KEY=POST and
     * gets the default web listener.
     */
    public void startWebView(Context mContext, Params param) {

        if (null == param) {
            param = new Params();
        }

        this.mListener = param.ccbWebListener;
        this.ccbWebViewCloseListener = param.ccbWebViewCloseListener;
        this.footerListener = param.footerListener;

        Intent mIntent = new Intent(mContext, CcbWebViewActivity.class);
        mIntent.putExtra(KEY_URL, param.url);
        mIntent.putExtra(KEY_TITLE, param.title);
        mIntent.putExtra(KEY_SHOW_TITLE, param.showTitle);

        mIntent.putExtra(IS_ALONE_CLOSE, param.showAloneClose);
        mIntent.putExtra(KEY_USE_VIEWPORT, param.useViewPort);
        mIntent.putExtra(JUMP_SHOP_JS, param.jumpShopJs);
        mIntent.putExtra(CcbWebViewHelper.IS_SEND_LOGIN_INFO, param.sendLoginInfo);
        mIntent.putExtra(CcbWebViewHelper.EXTRA_HORIZONTAL, param.horizontal);
        mIntent.putExtra(CcbWebViewHelper.EXTRA_FULL_SCREEN, param.fullScreen);
        if (param.post)
            mIntent.putExtra(METHOD_KEY, POST_METHOD);
        setDefaultCcbWebListener(mContext);
        mContext.startActivity(mIntent);
    }

    /**
     * Installs a fallback only when mListener is null, so a caller's listener is never replaced.
     * Both fallback methods forward the order info to module "06" through ModularHelper.call. They
     * also put the Context given here into the parameters map, and the listener holds that Context
     * until the next launch replaces it.
     */
    public void setDefaultCcbWebListener(final Context mContext) {
        if (null == mListener) {
            mListener = new CcbWebListener() {

                @Override
                public void ImageChoose(Activity curActivity, String ordinfo, ResultListener<String> resultListener) {
                    MbsLogManager.logD("[orderinfo to 06_b2cImageChoose]" + ordinfo);
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("orderInfo", ordinfo);
                    parameters.put("context", mContext);
                    ModularHelper.call(curActivity, "06", "b2cImageChoose", parameters, resultListener);
                }

                @Override
                public void b2c(Activity activity, String orderInfo) {

                    MbsLogManager.logD("[orderinfo to 06_b2c]" + orderInfo);
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("orderInfo", orderInfo);
                    parameters.put("context", mContext);
                    ModularHelper.call(activity, "06", "b2c", parameters, null);
                }
            };

        }
    }

    /**
     * Builder whose methods only ever set a flag to true or store a value, then return this for
     * chaining. No method turns a flag back off, so defaults need a fresh Params. startWebView
     * reads the package-private fields directly.
     */
    public static class Params {
        String url;
        String title;
        boolean showTitle;
        boolean showAloneClose;
        boolean useViewPort;
        boolean jumpShopJs;// 默认false不需要
        boolean sendLoginInfo;// 默认false,不上送登录状态信息
        boolean post; //默认false是get请求
        boolean horizontal;//是否横屏
        boolean fullScreen;//是否全屏
        CcbWebListener ccbWebListener;
        CcbWebViewCloseListener ccbWebViewCloseListener;
        CcbWebViewActivity.OnFooterButtonClickListener footerListener;

        public Params() {
        }

        public Params url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets both the title and the showTitle flag. Without this call, title stays null and no
         * title bar is requested.
         */
        public Params showTitle(String title) {
            this.showTitle = true;
            this.title = title;
            return this;
        }

        public Params showAloneClose() {
            this.showAloneClose = true;
            return this;
        }

        public Params useViewPort() {
            this.useViewPort = true;
            return this;
        }

        public Params setWebListener(CcbWebListener ccbWebListener) {
            this.ccbWebListener = ccbWebListener;
            return this;
        }

        public Params setCcbWebViewCloseListener(CcbWebViewCloseListener ccbWebViewCloseListener) {
            this.ccbWebViewCloseListener = ccbWebViewCloseListener;
            return this;
        }

        public Params setFooterButtonClickListener(CcbWebViewActivity.OnFooterButtonClickListener footerListener) {
            this.footerListener = footerListener;
            return this;
        }

        public Params jumpShopJs() {
            this.jumpShopJs = true;
            return this;
        }

        public Params sendLoginInfo() {
            this.sendLoginInfo = true;
            return this;
        }

        public Params post() {
            this.post = true;
            return this;
        }

        public Params horizontal() {
            this.horizontal = true;
            return this;
        }

        public Params fullScreen() {
            this.fullScreen = true;
            return this;
        }

    }

    /**
     * Shared across all callers and starts empty. getJumpList fills it on demand.
     */
    private static final List<String> JUMP_LIST = Collections
            .synchronizedList(new LinkedList<String>());

    /**
     * When the list is empty, this adds the ten lowercase extensions, without dots. It returns the
     * live list, so if a caller clears it, the next call refills the defaults.
     */
    public List<String> getJumpList() {
        if (JUMP_LIST.isEmpty()) {
            JUMP_LIST.add("pdf");
            JUMP_LIST.add("zip");
            JUMP_LIST.add("txt");
            JUMP_LIST.add("rar");
            JUMP_LIST.add("apk");
            JUMP_LIST.add("docx");
            JUMP_LIST.add("doc");
            JUMP_LIST.add("xlsx");
            JUMP_LIST.add("xls");
            JUMP_LIST.add("exe");
        }
        return JUMP_LIST;
    }

    /**
     * Returns early when payInfo is null or empty, leaving any previously stored merchant-inform
     * listener in place. Otherwise the given listener replaces that one, and
     * getCcbWebViewMerchantInformListener returns it.
     */
    public void launchOrderPay(final CcbActivity activity, final String payInfo, final boolean flag, final CcbWebViewMerchantInformListener ccbWebViewMerchantInformListener) {
        if (TextUtils.isEmpty(payInfo)) {
            MbsLogManager.logE("payInfo为空，将不进行跳转");
            return;
        }
        this.ccbWebViewMerchantInformListener = ccbWebViewMerchantInformListener;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Separate from ccbWebViewCloseListener. No startWebView overload resets it, so it persists
     * across launches until setWhiteCloseListener replaces it.
     */
    public CcbWebViewCloseListener getWhiteCloseListener(){
        return whiteCloseListener;
    }
    public void setWhiteCloseListener(CcbWebViewCloseListener whiteCloseListener){
        this.whiteCloseListener = whiteCloseListener;
    }
}
