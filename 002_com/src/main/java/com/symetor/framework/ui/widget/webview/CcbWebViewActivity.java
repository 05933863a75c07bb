/*
 * Shows a web page in a CcbWebView set up from the launch Intent's extras. The page loads either
 * by a GET that sends the extra header in agentMap, or by a background POST whose HTML reply, or
 * redirect target, is then loaded into the view. Navigation goes through CcbWebViewClient: it
 * tries the intercepts registered in CcbWebViewHelper, loads the URL in place, and sends URLs that
 * end in a jump-list suffix, or have no http scheme and no path, to other apps. Page JavaScript
 * calls native code through three bridge objects ("mbcpay", "mbcjump", "CCBBridge"), which pass
 * each call on to helper listeners or plugins. File-chooser callbacks wait in two fields until
 * onActivityResult answers them, and the back key first checks H5BackPara.
 */
package com.symetor.framework.ui.widget.webview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.crop.CcbCropHelper;
import com.symetor.framework.crop.ICcbCropListener;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbInterceptImpl;
import com.symetor.framework.ui.widget.webview.plugin.CcbBridgePlugin;
import com.symetor.framework.ui.widget.webview.plugin.CcbCachePlugin;
import com.symetor.framework.ui.widget.webview.plugin.CcbDevicePlugin;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.UiTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends CcbActivity, from which useDefaultTitle, setPageTag, startCcbActivity and mContext are
 * inherited. Each instance owns one CcbWebView, set in initViews and dropped in onDestroy.
 */
public class CcbWebViewActivity extends CcbActivity {

    private static final String TAG = CcbWebViewActivity.class.getSimpleName();

    /**
     * A callback interface you can use when instantiating a {@link CcbWebViewActivity} to receive
     * notification when the user has tapped the Button.
     * */
    public interface OnFooterButtonClickListener extends View.OnClickListener {
        /**
         * Gives the label that initViews puts on the bottom button before it attaches this same
         * object as the button's click handler.
         */
        String getButtonText();
    }

    /**
     * Request code for the chooser opened by onShowFileChooser; onActivityResult checks it only on
     * Lollipop and later.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the openFileChooser variants; onActivityResult checks it only below
     * Lollipop.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;

    private ProgressBar mProgressBar;
    private CcbWebView mCcbWebView;
    private String mUrl;
    private String mTitle = "";
    /**
     * Serves both as the progress bar's maximum and as the value at which onProgressChanged hides
     * the bar, so it must stay 100 to match the WebView progress scale.
     */
    private int MAX_PROGRESS = 100;
    private boolean mShowTitle = true;
    private boolean jumpShopJs = false;
    private boolean jumpShopLoong = false;
    private boolean isAloneClossBtn = false;//用于判断是否显示独立的关闭按钮（只有一个X）
    private boolean isFullScreen = false;
    /**
     * When true, file URLs may read other file URLs and CcbWebViewClient is never installed, so
     * intercepts, external jumps and the SSL cancel rule do not apply.
     */
    private boolean isFileAccessUrled = false;
    /**
     * Written only through setAutoRotate; the AtomicBoolean makes a write from any thread visible
     * to later reads.
     */
    private AtomicBoolean autoRotate = new AtomicBoolean(false);
    private Button aloneClossBtn;
    /**
     * Sent as extra HTTP headers on every load call, including javascript: URLs. It is
     * synchronized because getAgentMap hands it to outside code.
     */
    private Map<String, String> agentMap = Collections.synchronizedMap(new HashMap<String, String>());

    //针对H5回退拦截的情况
    private Map<String,String> H5BackPara = new HashMap<String, String>();

    /**
     * Returns the live map rather than a copy, so entries that callers add go out as headers on
     * every later load.
     */
    public Map<String, String> getAgentMap() {
        return agentMap;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A true "screen_shot" extra sets FLAG_SECURE, which blocks screenshots and screen
        // recording of this window.
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("screen_shot", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Read before initViews because initViews uses it to decide whether to show and animate
        // the separate close button.
        isAloneClossBtn = getIntent().getBooleanExtra("isAloneClossBtn", false);
        setContentView(R.layout.ccb_webview_act);
        setPageTag(CcbWebViewActivity.class.getSimpleName());
        // initViews also starts the first page load, so the layout must be inflated before this
        // call.
        initViews();

        // The full-screen flag is added after the views exist; without the "full_screen" extra the
        // status bar stays visible.
        if (getIntent().getBooleanExtra("full_screen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setAutoRotate(boolean aotoRotate){
        autoRotate.set(aotoRotate);
    }

    @Override
    public void changeSkin() {
        super.changeSkin();
    }

    /**
     * Reads the Intent extras, wires the title, close buttons and footer, and configures the
     * WebView. It ends by loading the URL, so every setting and client is in place before the
     * first request.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        Intent intent = getIntent();
        if (intent.hasExtra( "title" )){
            mTitle = intent.getStringExtra("title");
        }
        if (intent.hasExtra( "jumpshopjs" )){
            jumpShopJs = intent.getBooleanExtra("jumpshopjs", false);
        }
        if (intent.hasExtra( "jumpshoploong" )){
            jumpShopLoong = intent.getBooleanExtra("jumpshoploong", false);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setMax(MAX_PROGRESS);
        mCcbWebView = (CcbWebView) findViewById( R.id.webview );


        // Called before the URL check so the title bar is set even when no URL was supplied.
        useDefaultTitle(mTitle, false, true, false, true, -1, 3);
        if (intent.hasExtra( "url" ))
            mUrl = intent.getStringExtra("url");
        // With no "url" extra the method stops here: no WebView settings, clients or bridges are
        // applied and nothing loads.
        if (TextUtils.isEmpty( mUrl )){
            return;
        }
        mShowTitle = intent.getBooleanExtra("showTitle", true);
        isSendLoginInfo = intent.getBooleanExtra("isSendLoginInfo", false);
        isFileAccessUrled = intent.getBooleanExtra("isFileAccessUrl", false);


        findViewById( R.id.ccb_title ).setVisibility((mShowTitle)?View.VISIBLE:View.GONE);

        aloneClossBtn = (Button) findViewById(R.id.btn_alone_close);
        // The close button is tinted once with the skin colour, then tinted again with a fixed
        // colour when a close listener is registered.
        aloneClossBtn.setBackgroundDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.webview_close_btn_bg)));
        if (CcbWebViewHelper.getInstance().getCcbWebViewCloseListener() != null) {
            aloneClossBtn.setBackgroundDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.webview_close_btn_bg), Color.parseColor("#c7515c")));
        }

        if (isAloneClossBtn) {
            aloneClossBtn.setVisibility(View.VISIBLE);
            // Slides the button in from a horizontal offset of the x180 dimension to 0 over 1000
            // ms, speeding up as it moves.
            ObjectAnimator anim = ObjectAnimator.ofFloat(aloneClossBtn, "translationX"
                    , getResources().getDimensionPixelOffset(R.dimen.x180), 0);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(1000);
            anim.start();
            // Without a registered close listener the button just finishes this activity;
            // otherwise the listener decides what closing means.
            if (CcbWebViewHelper.getInstance().getCcbWebViewCloseListener() == null) {
                aloneClossBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                aloneClossBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CcbWebViewHelper.getInstance().getCcbWebViewCloseListener().onWebViewCloseBtnClick(CcbWebViewActivity.this);
                    }
                });
            }
        }


        final View footer = findViewById( R.id._footer_ );
        final OnFooterButtonClickListener footerClickListener = CcbWebViewHelper.getInstance().footerListener;
        // The footer listener is taken from the helper singleton and cleared, so it applies only
        // to the next launch that reads it.
        CcbWebViewHelper.getInstance().footerListener = null;

        if (footerClickListener != null) {
            footer.setVisibility(View.VISIBLE);
            final Button button = (Button) findViewById(R.id.bottom_button);
            button.setText( footerClickListener.getButtonText() );
            button.setOnClickListener( footerClickListener );
        } else {
            footer.setVisibility(View.GONE);
        }

        final CcbWebViewCloseListener white = CcbWebViewHelper.getInstance().getWhiteCloseListener();
        // Cleared right after reading for the same reason: each registered white-close listener
        // serves one activity.
        CcbWebViewHelper.getInstance().setWhiteCloseListener(null);
        if(white != null){
            final View view = findViewById( R.id.white_close );
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    white.onWebViewCloseBtnClick(CcbWebViewActivity.this);
                }
            });
        }

        View share_bar = findViewById( R.id.share_bar );
        share_bar.setVisibility( View.GONE );

        WebSettings settings = mCcbWebView.getSettings();
        mCcbWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setAllowFileAccess(true);
        // File URLs may read other file URLs only when the "isFileAccessUrl" extra is true;
        // universal access from file URLs stays off in every case.
        settings.setAllowFileAccessFromFileURLs(isFileAccessUrled);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, https pages may load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        if(intent.getBooleanExtra("annual_report", false)) {
            // Text zoom is pinned to 100% only for the "annual_report" extra, so the system font
            // size does not scale that page.
            settings.setTextZoom(100);
        }
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        if(Build.VERSION.SDK_INT >= 21) {
            // 设置 Webview Cookie 可跨域
            CookieManager cookieManager = CookieManager.getInstance();
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
            cookieManager.setAcceptThirdPartyCookies(mCcbWebView, true);
        }
        // Wide viewport and single-column layout apply unless the caller passes "use_viewport" as
        // false; the extra defaults to true.
        if (intent.getBooleanExtra("use_viewport", true)) {
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        settings.setLoadWithOverviewMode(true);
        //noinspection deprecation
        settings.setAllowFileAccess(true);

        //自定义User-Agent
        String userAgent = getWebViewUserAgent();
        // The custom agent is sent as a separate header under this name and does not replace the
        // WebView's own User-Agent string.
        agentMap.put("CCBWebView-User-Agent", userAgent);

        if (!isFileAccessUrled) {
            mCcbWebView.setWebViewClient(mWebViewClient);
        }
        mCcbWebView.setWebChromeClient(mWebChromeClient);

        // Page scripts reach CallJSObject as window.mbcpay and CallActivity as window.mbcjump.
        mCcbWebView.addJavascriptInterface(new CallJSObject(), "mbcpay");
        mCcbWebView.addJavascriptInterface(new CallActivity(), "mbcjump");

        //设置调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A static setting, so remote debugging is turned on for every WebView in the process,
            // not just this one.
            CcbWebView.setWebContentsDebuggingEnabled(true);
        }

        //定义bridge js回调方法接口
        ccbBridge = new CcbBridge();
        // Created after mCcbWebView is assigned because the bridge's plugins are built with the
        // view.
        mCcbWebView.addJavascriptInterface(ccbBridge, "CCBBridge");


        String method = getIntent().getStringExtra("method");
        // Only an exact "POST" method extra goes through post; anything else, including null or
        // "post", loads by GET.
        if(!TextUtils.isEmpty(method) && "POST".equals(method)){
            post(mUrl);
        }else {
            load( mUrl );
        }
    }

    boolean isSendLoginInfo = false;
    boolean isSendSFTLoginInfo = false;

    /**
     * Gives each registered interceptor a chance at the URL, in the map's iteration order, and
     * stops at the first key whose lower- or upper-case form starts the URL. For example, key
     * "Tel:" matches "tel:1" and "TEL:1". Returns true only if that interceptor ran without
     * throwing; an exception is logged and the result is false.
     */
    private boolean doIntercept(String url) {
        boolean isIntercept = false;
        Map<String, CcbInterceptImpl> intercept = CcbWebViewHelper.getInstance().getInterceptMap();
        for (String key : intercept.keySet()) {
            if (!url.startsWith(key.toLowerCase()) && !url.startsWith(key.toUpperCase())) {
                continue;
            }
            try {
                intercept.get(key).doIntercept(this, url, mCcbWebView);
                isIntercept = true;
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            }
            break;
        }
        return isIntercept;
    }

    /**
     * Callback for the older file-chooser paths, which expect one Uri; onActivityResult answers it
     * and clears it.
     */
    private ValueCallback mUploadMessage;
    /**
     * Callback for onShowFileChooser, which expects a Uri array; at most one is kept pending at a
     * time.
     */
    public ValueCallback<Uri[]> uploadMessage;

    private final CcbWebViewClient mWebViewClient = new CcbWebViewClient();

    class CcbWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and later the request form arrives; its URL string is passed to the string
            // overload so both paths share one rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Unless an interceptor handles the URL, it is loaded into this view with the agentMap
            // headers before the return value is decided below.
            if (!doIntercept(url)) {
                load(url);
            }
            String mbspayPreUrl = "mbspay";
            // A URL starting with "mbspay" is always reported as handled.
            if (url.startsWith(mbspayPreUrl))
                return true;

            if (url.startsWith("http") && !isUrlHasSystemJumpType(url))
                return false;
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Other URLs that have a path without a jump suffix also return false. Opaque URIs
            // such as "tel:123" have no path and fall through to the external view Intent.
            if (!TextUtils.isEmpty(path) && !isUrlHasSystemJumpType(path))
                return false;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try{
                // When no app can handle the Intent, the error is logged and the URL still counts
                // as handled.
                startActivity(intent);
            }catch (Exception e){
                MbsLogManager.logE(e.toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MbsLogManager.logI("--------------onPageStarted-------------");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MbsLogManager.logI("--------------onPageFinished-------------");
            MbsLogManager.logI("---------打印url$---------"+url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时停止加载
            handler.cancel();
        }
    }

    private CcbBridge ccbBridge;
    /**
     * Exposed to page scripts as window.CCBBridge. Its methods run on the WebView's JavaScript
     * thread, not the UI thread, and most pass the raw params and the callback name straight to a
     * plugin.
     */
    class CcbBridge {
        private CcbCachePlugin cachePlugin;
        private CcbDevicePlugin devicePlugin;
        private CcbBridgePlugin bridgePlugin;

        private CcbBridge(){
            super();
            // All three plugins share this activity and the current WebView, so the bridge must be
            // built after mCcbWebView is found.
            cachePlugin = new CcbCachePlugin(CcbWebViewActivity.this, mCcbWebView);
            devicePlugin = new CcbDevicePlugin( CcbWebViewActivity.this, mCcbWebView);
            bridgePlugin = new CcbBridgePlugin( CcbWebViewActivity.this, mCcbWebView);
        }

        @JavascriptInterface
        public void closeWindow(){
            CcbWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void captureScreen(String params, String callBack){
            devicePlugin.captureScreen(params, callBack);
        }

        /**
         * 设置存储空间
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void setStorage(String params, String callBack) {
            cachePlugin.setStorage(params, callBack);
        }
        /**
         * 获取存储空间
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void getStorage(String params, String callBack) {
            cachePlugin.getStorage(params, callBack);
        }
        /**
         * 移除存储空间
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void removeStorage(String params, String callBack) {
            cachePlugin.removeStorage(params, callBack);
        }

        /**
         * 打开扫描
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void scan(String params, String callBack) {
            devicePlugin.scan(params, callBack);
        }

        /**
         * 登录
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbLogin(String params, String callBack){
            bridgePlugin.login(params, callBack);
        }
        /**
         * 获取用户信息
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbUserInfo(String params, String callBack){
            bridgePlugin.getUserInfo(params, callBack);
        }
        /**
         * 发送入参通讯
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbSendRequest(String params, String callBack){
            bridgePlugin.sendRequest(params, callBack);
        }
        /**
         * 调用客户中心
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbCallCenter(String params, String callBack){
            bridgePlugin.startFunction(params, callBack);
        }
        
        /**
         * 获取通讯出参
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbRequestCommonInfo(String params, String callBack){
            bridgePlugin.getRequestCommonInfo(params, callBack);
        }

        //loading展示
        @JavascriptInterface
        public void ccbShowLoading(){
            // Lets the page show or hide the shared loading dialog singleton; nothing here pairs
            // the two calls.
            CcbLoadingDialog.getInstance().showLoading();
        }
        @JavascriptInterface
        public void ccbDismissLoading(){
            CcbLoadingDialog.getInstance().dismiss();
        }

        @JavascriptInterface
        public void getTaskIdStr(String params, String callBack){
            bridgePlugin.getTaskInfo(params, callBack);
        }
        @JavascriptInterface
        public void clearTaskMemory(String params, String callBack){
            bridgePlugin.clearTaskInfo(params, callBack);
        }

        @JavascriptInterface
        public void setActEntry(String params, String callBack){
            bridgePlugin.setActEntry(params, callBack);
        }

        /**
         * 打开扫描
         * @param params
         * @param callBack
         */
        @JavascriptInterface
        public void ccbScan(String params, String callBack) {
            devicePlugin.ccbScan(params, callBack);
        }

        @JavascriptInterface
        public void secretfree(String openjs) {
            bridgePlugin.secretfree(openjs);
        }

        /**
         * 设置webview处理页面后退时使用的参数
         * @param tags
         */
        @JavascriptInterface
        public void goToBack(String tags) {
            // Hands the page's tags and the shared H5BackPara map to the device plugin, which then
            // controls how the back key behaves.
            devicePlugin.goBack(tags, H5BackPara);
        }

    }

    private final CcbWebChromeClient mWebChromeClient = new CcbWebChromeClient();

    /**
     * Grants geolocation, shows load progress, and opens the system file picker for both newer and
     * older WebView callback styles.
     */
    class CcbWebChromeClient extends WebChromeClient{
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Allows geolocation for every origin, with retain set to false, so the WebView asks
            // again on later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Makes the bar visible again when a new load reports progress after an earlier load
            // hid it at 100.
            if(View.GONE == mProgressBar.getVisibility()){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
            if(MAX_PROGRESS == newProgress){
                mProgressBar.setVisibility(View.GONE);
            }
        }

        //旧版WebView的文件选择回调
        protected void openFileChooser(ValueCallback uploadFile,String acceptType){
            // Keeps the callback until onActivityResult answers it with the request code
            // FILECHOOSER_RESULTCODE.
            mUploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(acceptType)) {
                intent.setType("*/*");
            } else {
                intent.setType(acceptType);
            }
            startActivityForResult(Intent.createChooser(intent, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;

            //指定意图，可选择指定
            Intent intent = null;
            try {
                intent = fileChooserParams.createIntent();
                if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length>0) {
                    if (TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                        intent.setType("*/*");

                    } else {
                        intent.setType(fileChooserParams.getAcceptTypes()[0]);
                    }
                } else {
                    intent.setType("*/*");
                }
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // When no picker app exists, the callback is dropped and false is returned, so the
                // WebView cancels the request itself.
                uploadMessage = null;
                return false;
            }
            return true;
        }

        //旧版WebView带3个参数的文件选择回调
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            // Same flow as the two-argument variant; the capture argument is ignored.
            mUploadMessage = filePathCallback;//赋值给全局变量

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            //申明Intent的数据类型
            if (TextUtils.isEmpty(acceptType)) {
                intent.setType("*/*");
            } else {
                intent.setType(acceptType); //可以是gif,png等数据类型
            }

            startActivityForResult(Intent.createChooser(intent, "文件选择"), FILECHOOSER_RESULTCODE);

        }

        //旧版WebView带1个参数的文件选择回调
        protected void openFileChooser(ValueCallback<Uri> filePathCallback) {
            mUploadMessage = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            //申明Intent的数据类型
            intent.setType("*/*"); //可以是gif,png等数据类型

            startActivityForResult(Intent.createChooser(intent, "文件选择"), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Every navigation in this class goes through here, including javascript: calls, so the
     * agentMap headers go with each one.
     */
    public void load(final String url) {
        MbsLogManager.logI("------------WebViewActivity.load url=" + url );
        mCcbWebView.loadUrl(url, agentMap);
    }


    /**
     * Appends "CCBWebView-User-Agent=<agent>" as a query parameter. The separator is "&" when
     * UiTool.isWen(url) is true and "?" otherwise, and a null url counts as empty.
     */
    private String getPostUrl(String url) {
        StringBuffer bf = new StringBuffer();
        bf.append(url == null ? "" : url);
        if (UiTool.isWen(url)) {
            bf.append("&");
        } else {
            bf.append("?");
        }
        bf.append("CCBWebView-User-Agent")
                .append("=")
                .append(getWebViewUserAgent());
        return bf.toString();
    }

    /**
     * Splits the URL into a target (UiTool.dealUrlStart) and parameters (UiTool.getParams on
     * UiTool.dealUrlEnd). The parameters are sent as a form body from a background task, and the
     * reply is loaded on the UI thread.
     */
    public void post(final String url) {
        MbsLogManager.logI("------------WebViewActivity.post url=" + (url == null?"":url) );

        final String instUrl = UiTool.dealUrlStart( url == null?"":url );
        final HashMap<String, String> map = UiTool.getParams(UiTool.dealUrlEnd( url == null?"":url ));
        final StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(key);
            sb.append("=");

            String value = map.get(key);
            if (value == null)
                value = "";
            // A value containing "%" is treated as already encoded and appended as is. For
            // example, {a:"1 2", b:"%41"} gives "a=1+2&b=%41" in the map's order.
            if (value.contains( "%" ))
                sb.append(value);
            else
            try {
                sb.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append( value );
                e.printStackTrace();
            }
            sb.append("&");
        }

        try {
            String tmp = sb.toString();
            // Removes the single trailing "&"; with an empty map the body stays empty.
            if (!TextUtils.isEmpty( tmp ) && tmp.endsWith( "&" ))
                sb.deleteCharAt( sb.length()-1 );

            // The WebView's settings are read here on the calling thread, before the background
            // work starts, because WebView methods belong to the UI thread.
            final String userAgentStr = mCcbWebView.getSettings().getUserAgentString();

            AsyncTaskExecutor.getInstance().execute(new AsyncTask(new RunUiThreadResultListener<Object>(CcbActivityManager.getInstance().getTopActivity()) {
                @Override
                public void onResult(Object result, Exception ex) {
                    try {
                        if (result != null && result instanceof String){
                            // HTML text is shown with instUrl as its base URL so relative links
                            // resolve against the POST target. An empty string, returned after an
                            // IOException, shows an empty page.
                            mCcbWebView.loadDataWithBaseURL(instUrl, (String)result, "text/html", "utf-8", null);
                        }
                        else if(result != null && result instanceof Map)
                        {
                            // A Map means a redirect was caught, and its "url" entry is loaded
                            // with a normal GET.
                            load((String)((Map)result).get("url"));
                        }
                    }
                    catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }, true) {
                @Override
                protected Object doInBackground() throws TransactionException {
                    try {
                        URL postUrl = new URL( instUrl );
                        HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                        connection.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
                        connection.setRequestProperty("User-Agent", userAgentStr);  //浏览器信息
                        connection.setRequestProperty("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
                        connection.setRequestProperty("CCBWebView-User-Agent", getWebViewUserAgent());  //浏览器信息
                        // Automatic redirects are off so that a 301 or 302 can be caught below and
                        // its cookies saved before the WebView follows it.
                        connection.setInstanceFollowRedirects(false);   //是否自动重定向
                        connection.setDoInput(true);
                        connection.setDoOutput(true);

                        byte[] mydata = sb.toString().getBytes();
                        connection.getOutputStream().write(mydata);
                        MbsLogManager.logD("[post params]" + sb.toString() );
                        connection.connect();

                        // The first call passes true, which clears session cookies before storing
                        // this reply's cookies.
                        saveCookie( connection,
                                instUrl,
                                true);

                        int responseCode = connection.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP){
                            String location = connection.getHeaderField("Location");
                            URL newUrl = new URL( postUrl, location );

                            MbsLogManager.logD("redirect URL in location:" + newUrl.toExternalForm());
                            // Stores the same Set-Cookie headers under the redirect URL as well,
                            // without clearing session cookies again.
                            saveCookie(connection, newUrl.toExternalForm(), false);
                            final URL nUrl = newUrl;
                            return new HashMap<String, String>(){{
                                put("url", nUrl.toExternalForm());
                            }};
                        }
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = -1;
                        byte[] buf = new byte[1024];
                        while ((len = inputStream.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                        bos.close();
                        inputStream.close();
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        return new String( bos.toByteArray(), "UTF-8" );
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    return "";
                }
            });


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Copies the Set-Cookie headers of a reply into the WebView cookie store for the given url, so
     * pages loaded later send them. If isSetSession is true, session cookies are removed first.
     * Any failure is printed and swallowed.
     */
    void saveCookie(HttpURLConnection connection, String url, boolean isSetSession){
        List<String> cookies;

        try {
            cookies = connection.getHeaderFields().get("Set-Cookie");

            // With no Set-Cookie header the cookie store is left untouched, session cookies
            // included.
            if (null == cookies || cookies.isEmpty())
                return;

            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (isSetSession) {
                cookieManager.removeSessionCookie();
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        // Below API 21, a 500 ms pause gives the cookie removal time to finish
                        // before new cookies are written.
                        SystemClock.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (String cookie : cookies) {
                try {
                    List<HttpCookie> httpCookies = HttpCookie.parse(cookie);
                    // Only the first cookie of each header is kept, and only as name=value. For
                    // example, "sid=abc; Path=/; HttpOnly" is stored as "sid=abc", dropping its
                    // attributes.
                    HttpCookie hcookie = httpCookies.get( 0 );
                    cookieManager.setCookie(url,
                            String.format("%s=%s", hcookie.getName(), hcookie.getValue()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Flushes the cookie store; below API 21 the thread then waits another 500 ms.
            CookieSyncManager.getInstance().sync();
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    SystemClock.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                // A cancelled pick or a missing Intent passes null, which tells the page that no
                // file was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mCcbWebView == null) {
            return;
        }
        // Turns off JavaScript, clears history and loads a blank page before the clients are
        // removed, so no bridge call or callback reaches this activity during teardown.
        mCcbWebView.getSettings().setJavaScriptEnabled(false);
        mCcbWebView.clearHistory();
        mCcbWebView.loadUrl("about:blank");
        mCcbWebView.removeAllViews();
        mCcbWebView.setWebChromeClient(null);
        mCcbWebView.setWebViewClient(null);
        releaseAllWebViewCallback();
        mCcbWebView = null;
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onBackPressed() {
        mCcbWebView.stopLoading();
        // For "annual_report" pages, the page's yearCallBack('close') is called, and the back
        // handling below still runs.
        if (getIntent().getBooleanExtra("annual_report", false)) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    load(new StringBuffer().append("javascript:yearCallBack('")
                            .append("close").append("')").toString());
                }
            });
        }
        if (H5BackPara.get("action") != null && "open".equals(H5BackPara.get("action"))
                && H5BackPara.get("func") != null) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    load("javascript:" + H5BackPara.get("func") + "()");
                }
            });
            return;
        }
        if (mCcbWebView.canGoBack()) {
            mCcbWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 是否是使用系统浏览器打开的
     * @param url
     * @return
     */
    public boolean isUrlHasSystemJumpType(String url){
        List<String> jumpList = CcbWebViewHelper.getInstance().getJumpList();
        boolean isContain = false;
        if (null == jumpList || jumpList.isEmpty())
            return isContain;
        for (String s : jumpList) {
            if (url.endsWith(s)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Exposed as window.mbcjump; passes a function id and business parameters to the inherited
     * startCcbActivity.
     */
    class CallActivity extends Object {
        @JavascriptInterface
        public void startCcbActivity(String funId, String businessParam) {
            MbsLogManager.logD("=====================funId=================" + (TextUtils.isEmpty(funId) ? "funId is null" : funId));
            MbsLogManager.logD("=====================businessParam=================" + (TextUtils.isEmpty(businessParam) ? "businessParam is null" : businessParam));
            CcbWebViewActivity.this.startCcbActivity(funId, businessParam);
        }
    }

    /**
     * Exposed as window.mbcpay; each call goes to the helper's current listener and does nothing
     * when no listener is set.
     */
    class CallJSObject extends Object {
        @JavascriptInterface
        public void b2c(String orderInfo) {
            Log.d("CallJSObject.cCBwEBVIEW", "orderInfo = " + orderInfo);
            Log.e("CallJSObject.cCBwEBVIEW", "listener = " + CcbWebViewHelper.getInstance().getCurrentListener());
            MbsLogManager.logD("b2c orderInfo = " + orderInfo);
            if (null == CcbWebViewHelper.getInstance().getCurrentListener())
                return;
            CcbWebViewHelper.getInstance().getCurrentListener().b2c(CcbWebViewActivity.this, orderInfo);
        }

        @JavascriptInterface
        public void b2cImageChoose(String orderInfo,String callBack , String param) {
            Log.d("CallJSObject.cCBwEBVIEW", "orderInfo = " + orderInfo);
            Log.e("CallJSObject.cCBwEBVIEW", "listener = " + CcbWebViewHelper.getInstance().getCurrentListener());
            MbsLogManager.logD("b2cImageChoose orderInfo = " + orderInfo + "[] callBack = " + callBack);
            if (null == CcbWebViewHelper.getInstance().getCurrentListener())
                return;
            CcbWebViewHelper.getInstance().getCurrentListener().ImageChoose(CcbWebViewActivity.this, orderInfo, new RunUiThreadResultListener<String>(CcbWebViewActivity.this) {

                @Override
                public void onResult(String result, Exception ex) {
                    if(ex != null){
                        CcbDialogUtils.showError(ex);
                        return;
                    }
                    try {
                        CcbCropHelper.getInstance().callGallery(CcbWebViewActivity.this, new ICcbCropListener() {
                            @Override
                            public void onChooseFinish(String path) {
                                try {
                                    MbsLogManager.logD("photoPath:('" + path + "')");
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                                    byte[] datas = baos.toByteArray();
                                    String encodedImage = Base64.encodeToString(datas, Base64.DEFAULT);
                                    MbsLogManager.logD("javascript:" + callBack+ "('" + path +"','"+param+"')");
                                    CcbWebViewActivity.this.load("javascript:" + callBack+ "('" + encodedImage +"','"+param+"')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses reflection on WebView internals to clear the static sConfigCallback field, through the
     * mWebViewCore chain below API 16 and through BrowserFrame otherwise. Any reflection error is
     * caught and logged, so the method never throws.
     */
    public void releaseAllWebViewCallback() {
        try {
            Field field = WebView.class.getDeclaredField("mProvider");
            field.setAccessible(true);
            field.set(null, this);
            if (Build.VERSION.SDK_INT < 16) {
                field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } else {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                field = sConfigCallback.getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    private String getWebViewUserAgent(){
        StringBuilder sb = new StringBuilder();
        sb.append("CCBWebView");                    //userAgent
        sb.append("/");
        sb.append("*");
        sb.append("/");
        sb.append("Android");
        sb.append("/");
        sb.append("*");
        sb.append("/");
        sb.append("Android "+android.os.Build.VERSION.RELEASE);
        sb.append("/");
        sb.append("*");
        sb.append("/");
        sb.append("4.12");
        sb.append("/");
        sb.append("*");
        sb.append("/");
        DisplayMetrics dm = new DisplayMetrics();
        // The size comes from the default display's metrics, which can differ from this window's
        // size.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        sb.append(dm.widthPixels+"*"+dm.heightPixels);
        MbsLogManager.logI("[------------WebViewUserAgent-------------]"+sb.toString());
        return sb.toString();
    }

}
