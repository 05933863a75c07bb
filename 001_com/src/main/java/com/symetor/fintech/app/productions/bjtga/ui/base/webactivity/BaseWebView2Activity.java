/*
 * Hosts a WebView page and bridges it to native features such as login, WeChat mini programs,
 * payment apps, map apps, the QR scanner, location, photo upload and image saving. init() reads
 * the url and title from the intent, attaches MyWebViewClient, WebChromeClientDemo and a
 * JavaScriptInterface named "android", and then loads the page. Page requests arrive in jsCallJava
 * as a numeric type. Steps that need the UI go to jsCallBackHandler, and steps that need a
 * permission resume in authorizationSuccessful under the same request code. Answers reach the page
 * by calling named global JavaScript functions through evaluateJavascript, or through
 * loadUrl("javascript:...") on older releases. Fields such as base64Img, h5Url, innerInfoLogin,
 * isXCXJump and isToAlipays carry state from a bridge call to the later step that uses it. The
 * EventBus registration made in init is released in onDestroy.
 */
package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.utils.ApkInstallUtil;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.request.PaymentBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.AuthApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.safe.utils.SHA256;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.http.bean.UpdateFacePicBean;
import com.symetor.fintech.app.productions.bjtga.http.viewinterface.IViewInterface;
import com.symetor.fintech.app.productions.bjtga.storage.constants.UserDatasBean;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.app.productions.bjtga.utils.AESIvUtilForJNT;
import com.symetor.fintech.app.productions.bjtga.utils.AppGlobalUtils;
import com.symetor.fintech.app.productions.bjtga.utils.GetPackageNameUtils;
import com.symetor.fintech.app.productions.bjtga.utils.ToastUtils;
import com.symetor.fintech.app.productions.bjtga.widget.DraggingButton;
import com.symetor.fintech.app.productions.bjtga.widget.LoginDialog;
import com.symetor.fintech.commons.map.baidu.LocationInfoBean;
import com.symetor.fintech.commons.map.baidu.PositioningUtils;
import com.symetor.fintech.router_annotation.JXRouterParam;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Three listeners feed this activity: OnWebViewprogressChanged drives the loading overlay,
 * JsCallJavaListener receives page calls in jsCallJava, and PositioningUtils.OnListener delivers
 * location fixes to result.
 */
public abstract class BaseWebView2Activity extends GrounpBaseActivity implements BaseWebView.OnWebViewprogressChanged, IViewInterface, JsCallJavaListener, PositioningUtils.OnListener {

    protected BaseWebView baseWebView;
    protected DraggingButton backButton;
    protected ImageView loadingImg;
    private TextView loadingText;
    private RelativeLayout loading_layout;
    protected Bundle mBundle;
    private PositioningUtils mPositioningUtils;
    private String stataus;
    private String relId;
    private String matter_name;
    private UserInfoResponseBean bean;
    private String matterInfo;
    private String phoneNumber;
    private WebDownloadHelper mHelper;

    /**
     * Set when a WeChat mini program was launched, so the page gets a callback on resume.
     */
    private boolean isXCXJump = false;
    private boolean isToAlipays = false;

    /**
     * Comes from the "Intent_title" extra. When true, onPageFinished shows the title bar and keeps
     * the current title instead of clearing it for the next page.
     */
    private boolean isShowTitle;

    private String isCard = "";
    private String isWithBase64 = "";
    /**
     * Base64 image handed over by the page for saving.
     */
    private String base64Img = "";

    /**
     * The SDK level, read once. Every script call below checks it and falls back to loadUrl with a
     * "javascript:" URL on releases older than 18.
     */
    final int version = Build.VERSION.SDK_INT;
    private String paramsNew = "";

    /**
     * The text shown in the title bar. It is filled from the "title" extra or setToolBarTitle,
     * otherwise from the page title in onReceivedTitle, and onPageFinished resets it to empty
     * unless isShowTitle holds or the title is one fixed string.
     */
    public String title = "";
    /**
     * The fallback that onReceivedTitle uses when the page reports an empty title. It is kept
     * equal to title by loadExtra, setToolBarTitle and onPageFinished.
     */
    public String titleTemp = "";
    /**
     * Router injection fills this field from the "url" extra, and loadExtra assigns the same extra
     * as well. loadUrl and the host check in initGetUserInfo both depend on it.
     */
    @JXRouterParam
    protected String url = "";
    /**
     * When it equals "type_search_news", setTitleVisble shows the title bar after each page load,
     * the same as isShowTitle does.
     */
    public String type = "";


    /**
     * Made visible by setTitleVisble. Nothing in this class hides it again, so once shown it stays
     * visible for later pages.
     */
    public RelativeLayout rl_layout_title;
    private TextView tvLayoutTitle;
    private ImageView tvLayoutBack;

    // Message codes handled by jsCallBackHandler on the UI thread

    public static final int WRITE_READ = 2004;
    /**
     * Posted for page types 6 and 71; the handler finishes the activity.
     */
    public static final int CLOSE = 2005;
    /**
     * Posted for page type 72; the handler answers the page through judgeStatus and
     * appLoginStatusCallback.
     */
    public static final int LOGINSTAUS = 2006;
    /**
     * Posted for page type 73 after the target has been stored in h5Url, because the Message
     * itself carries no data.
     */
    public static final int OPEN_BROWSER = 2007;
    /**
     * Written by jsCallJava and read by jsCallBackHandler's OPEN_BROWSER case. It is the only
     * hand-off of the target address between the two.
     */
    private String h5Url = "";
    /**
     * Posted for page type 74. The handler asks for the camera permission under SCAN_CAMERA, and
     * once it is granted authorizationSuccessful opens WebScanActivity.
     */
    public static final int SCAN_QR_CODE = 2008;
    /**
     * Posted for page type 9. The handler asks for coarse and fine location under the request code
     * LOCATION.
     */
    public static final int LOCATION_INFO = 2009;

    /**
     * Request code for the location permission. When it is granted, authorizationSuccessful starts
     * mPositioningUtils, and the fix then arrives in result.
     */
    public static final int LOCATION = 1003;


    public static final int FILECHOOSER_RESULTCODE = 100;
    public static final int FILECHOOSER_RESULTCODE1 = 101;

    /**
     * Request code for the login opened by runLogic for type "inner". It has the same value, 1001,
     * as SCAN_CAMERA. onActivityResult therefore treats a 1001 result with data as a scan result
     * and one without data as the end of this login, the latter only while innerInfoLogin is set.
     */
    private static final int INNER_INFO = 1001;
    /**
     * Request code for the login opened for type "third". It has the same value, 1002, as
     * REGULEPHOTO.
     */
    private static final int THIRD_INFO = 1002;
    /** The login screen was opened for the page's user info; it finishes without a result. */
    private boolean innerInfoLogin;

    /**
     * Serves twice: as the permission request code for the camera and as the activity request code
     * for WebScanActivity, whose "result" extra onActivityResult reads.
     */
    public static final int SCAN_CAMERA = 1001;

    /**
     * Exposed to page scripts under the name "android". It is constructed with this activity,
     * which receives the page's calls through the JsCallJavaListener method jsCallJava.
     */
    protected JavaScriptInterface anInterface;
    protected final int LoginRequestCode = 11;
    /**
     * A main-thread handler used only to hide the loading overlay 500 ms after progress reaches
     * 100. onDestroy removes its pending runnables.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Reads the launch extras directly, in addition to the router injection. "Intent_Matter_Info"
     * is read only when a "url" extra is present, and a present "title" key also seeds titleTemp.
     * The target argument is not used.
     */
    public void loadExtra(Object target) {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.getString("url") != null) {
                url = mBundle.getString("url");
                matterInfo = mBundle.getString("Intent_Matter_Info");
            }
            // titleTemp gets the same text, so that an empty title from the page later falls back
            // to this extra rather than to nothing.
            if (mBundle.containsKey("title")) {
                title = mBundle.getString("title");
                titleTemp = title;
            }
            if (mBundle.containsKey("Intent_title")) {
                isShowTitle = mBundle.getBoolean("Intent_title", false);

            }
        }
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_my_web_view2;
    }


    /**
     * Binds the views of activity_my_web_view2. The draggable backButton and tv_layout_back_web
     * close the screen at once, while tv_layout_back first steps back through the WebView history.
     */
    @Override
    protected void initView() {
        tvLayoutTitle = findViewById(R.id.tv_layout_title);
        rl_layout_title = findViewById(R.id.rl_layout_title);

        baseWebView = findViewById(R.id.mywebview);

        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(view -> finish());
        backButton.setButtonStatusMonitor(new DraggingButton.ButtonStatusMonitor() {
            @Override
            public void pressDown() {

            }

            @Override
            public void leftAdsorption() {

            }

            @Override
            public void rightAdsorption() {

            }
        });
        loadingText = findViewById(R.id.loading_text);
        loadingImg = findViewById(R.id.loading_img);
        loading_layout = findViewById(R.id.loading_layout);

        tvLayoutBack = findViewById(R.id.tv_layout_back);
        tvLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As long as the WebView has history, one page back is taken; only on the first
                // page does the button close the activity.
                if (baseWebView.canGoBack()) {
                    baseWebView.goBack();
                } else {
                    finish();
                }

            }
        });
        findViewById(R.id.tv_layout_back_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private ValueCallback<Uri[]> uploadMessage;

    /**
     * The order matters here. loadExtra and the router injection fill url before it is logged and
     * loaded. The clients, the "android" interface and the progress listener are attached before
     * loadUrl so the first page already uses them. register here pairs with unregister in
     * onDestroy, which is what lets MessageEventBus and updateFacePic receive events.
     */
    @Override
    protected void init() {
        super.init();

        loadExtra(this);
        // Fills the @JXRouterParam field url after loadExtra has run. Whatever this injection
        // assigns is therefore the value loadUrl sees.
        CCBRouter.getInstance().inject(this);
        LogUtils.e("BaseWebView--URL::" + url);
        bean = MemoryData.getInstance().getUserInfo();

        baseWebView.setWebViewClient(new MyWebViewClient());
        anInterface = new JavaScriptInterface(this);
        // Script calls such as window.android methods go to anInterface, which was built with this
        // activity as its listener.
        baseWebView.addJavascriptInterface(anInterface, "android");
        baseWebView.setWebChromeClient(new WebChromeClientDemo());
        baseWebView.setOnWebViewprogressChanged(this);

        // Animated loading indicator
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.mipmap.icon_webview_loading).apply(options).into(loadingImg);

        EventBus.getDefault().register(this);

        // Images are loaded only after the page has finished
        baseWebView.getSettings().setBlockNetworkImage(true);

        WebSettings webSettings = baseWebView.getSettings();
        // Appends "XYBWebComponent/" and the app version to the WebView's default user agent. The
        // suffix is joined directly, with no separating space, so a page's check must match it
        // inside the last token.
        String ua = webSettings.getUserAgentString() + "XYBWebComponent/" + AppGlobalUtils.getVersionName();
        webSettings.setUserAgentString(ua);

        mHelper = WebDownloadHelper.getInstance(this);
        // Page downloads go to WebDownloadHelper.downloadBySystem with the URL, content
        // disposition and MIME type. The user agent and content length passed by the WebView are
        // dropped.
        baseWebView.setDownloadListener((String downloadUrl, String userAgent, String
                contentDisposition, String mimeType, long contentLength) ->
                mHelper.downloadBySystem(BaseWebView2Activity.this, downloadUrl,
                        contentDisposition, mimeType));
        // Lets this WebView store and send cookies for domains other than the page's own, on
        // releases after KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(baseWebView, true);
        }

        // On API 21 and up, an https page may load http sub-resources instead of having them
        // blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            baseWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Created here but started only after the location permission is granted, in
        // authorizationSuccessful(LOCATION).
        mPositioningUtils = new PositioningUtils(this, this);

        loadUrl();
    }

    /**
     * Adjusts the screen by URL before loading it. Pages whose URL contains "h5webs/#/user" or
     * "h5webs/#/rules" hide the floating back button. A URL containing "reqYibaoPingzheng" sets
     * FLAG_SECURE, which blocks screenshots and hides the content in the recent-apps view. Being
     * protected, subclasses can override it.
     */
    protected void loadUrl() {
        if (!TextUtils.isEmpty(url) && (url.contains("h5webs/#/user") || url.contains(
            "h5webs/#/rules"))) {
            backButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(url) && url.contains("reqYibaoPingzheng")) {
            // FLAG_SECURE stays on the window for the rest of this activity, including any later
            // page reached in the same WebView.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        baseWebView.loadUrl(url);
    }

    protected void setWebViewTitle(String title) {
        tvLayoutTitle.setText(title);
    }

    /**
     * At most one callback runs per resume, and its flag is cleared so returning to the screen
     * again does not repeat it. If both flags were set, the mini program flag wins and isToAlipays
     * waits for the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Report back to the page after returning from a mini program or Alipay
        if (isXCXJump) {
            evaluateJavascript("javascript:MiniProgramCallBack('\u8df3\u8f6c\u5c0f\u7a0b\u5e8f\u56de\u8c03')");
            isXCXJump = false;
        } else if (isToAlipays) {
            evaluateJavascript("javascript:alipaysCallBack()");
            isToAlipays = false;
        }
    }

    /**
     * Posts to the WebView's thread, so callers on any thread can use it. Scripts must begin with
     * "javascript:" because releases below 18 run them through loadUrl; on newer releases the
     * script's return value is only logged.
     */
    protected void evaluateJavascript(String script) {
        baseWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("BaseWebView2Activity", "evaluateJavascript->" + script);
                if (Build.VERSION.SDK_INT < 18) {
                    baseWebView.loadUrl(script);
                } else {
                    baseWebView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtils.e("result-js->", value);
                        }
                    });
                }
            }
        });
    }

    private void AppPushToMiniProgram(String jsonString) {
        try {
            HashMap<String, String> hashMap = JSON.parseObject(jsonString, HashMap.class);

            if (!isWeChatAppInstalled(mActivity)) {
                showToast("\u672a\u5b89\u88c5\u5fae\u4fe1,\u65e0\u6cd5\u8df3\u8f6c\u5fae\u4fe1\u5c0f\u7a0b\u5e8f");
                evaluateJavascript("javascript:MiniProgramCallBack('\u672a\u5b89\u88c5\u5fae\u4fe1,\u65e0\u6cd5\u8df3\u8f6c\u5fae\u4fe1\u5c0f\u7a0b\u5e8f')");
                return;
            }
            String appid = "YOUR_WECHAT_APP_ID";
            final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = hashMap.get("userName");

            req.miniprogramType = Integer.parseInt(hashMap.get("miniProgramType"));

            req.path = hashMap.get("path");

            api.sendReq(req);
            isXCXJump = true;

        } catch (Exception e) {

        }
    }


    /**
     * Builds a WeChat API object with the mini program key held in MemoryData, only to ask whether
     * the WeChat app is installed.
     */
    public boolean isWeChatAppInstalled(Context context) {
        String wxAappId = MemoryData.getInstance().getWxMiniappKey();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAappId);
        boolean isInstall = api.isWXAppInstalled();
        return isInstall;
    }


    /**
     * Shows a two-button dialog whose positive button opens this app's settings page through
     * toAppSetting. The negative button has no listener, so it only dismisses the dialog.
     */
    public static void showToAppSettingDialog(final AppCompatActivity mContext) {
        new AlertDialog.Builder(mContext).setTitle("\u9700\u8981\u6743\u9650").setMessage(
            "\u6211\u4eec\u9700\u8981\u76f8\u5173\u6743\u9650\uff0c\u624d\u80fd\u5b9e\u73b0\u529f\u80fd\uff0c\u70b9\u51fb\u524d\u5f80\uff0c\u5c06\u8f6c\u5230\u5e94\u7528\u7684\u8bbe\u7f6e\u754c\u9762\uff0c\u8bf7\u5f00\u542f\u5e94\u7528\u7684\u76f8\u5173\u6743\u9650\u3002").setPositiveButton("\u524d\u5f80",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toAppSetting(mContext);
                }
            }).setNegativeButton("\u53d6\u6d88", null).show();
    }

    /**
     * Sets title and titleTemp together. Because onReceivedTitle replaces title only while it is
     * empty, the page's own title does not override this text before the next page finishes.
     */
    public void setToolBarTitle(String title) {
        this.title = title;
        this.titleTemp = title;
    }

    /**
     * Opens the system settings page of this app.
     *
     * @param context
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the call start the settings screen even from a Context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the standard application-details action with a "package:" URI. The
        // older branch addresses the settings app's InstalledAppDetails component directly and
        // passes the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }


    /**
     * Encodes a bitmap as a JPEG in Base64.
     *
     * @param bitmap
     * @return
     */
    private String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean isFixYibaoLink(String webUrl) {
        return webUrl.contains("gjybdzpz") || (BuildConfig.DEBUG
                ? webUrl.contains("http://203.0.113.10:9880") || webUrl.contains("https://fuwu-test.nhsa.gov.cn")
                : webUrl.contains("http://203.0.113.10:9880") || webUrl.contains("https://fuwu-test.nhsa.gov.cn"));
    }

    /**
     * Shows the title bar when isShowTitle is set or type equals "type_search_news". Because &&
     * binds tighter than ||, the empty check and the equals test form one clause. The method only
     * ever makes the bar visible.
     */
    private void setTitleVisble(String webUrl) {
        if (isShowTitle || !TextUtils.isEmpty(type) && type.equals("type_search_news")) {
            rl_layout_title.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirrors load progress into the loading overlay, sends every file-chooser request to the
     * photo picker, grants geolocation to any origin, and adopts the page title when none was
     * supplied.
     */
    class WebChromeClientDemo extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the overlay is hidden 500 ms later through runnable on mHandler. Any lower
            // value shows it again, so a new navigation brings the overlay back.
            loadingText.setText(newProgress + "%");
            // Hide the loading layout shortly after the page is complete
            if (newProgress == 100) {
                if (this != null && mHandler != null) {
                    mHandler.postDelayed(runnable, 500);
                }
            } else {
                loading_layout.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
            showSelectPhotoDialog();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            WebCameraHelper.getInstance().mUploadMessage = uploadMsg;

            showSelectPhotoDialog();
        }

        /**
         * Returning true tells the WebView that this client has taken uploadMsg and will answer it
         * later. WebCameraHelper holds the callback until onActivityResult forwards the result to
         * it.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            WebCameraHelper.getInstance().mUploadCallbackAboveL = uploadMsg;

            showSelectPhotoDialog();
            return true;
        }

        /**
         * Grants location to every origin without asking. retain=false means the grant is not
         * stored, so the WebView asks again on later requests.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Only fills title while it is still empty, so a title from the extras or setToolBarTitle
         * wins. An empty page title falls back to titleTemp, and onPageFinished clears title again
         * unless it has to be kept.
         */
        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            super.onReceivedTitle(view, newTitle);

            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(newTitle)) {
                    title = newTitle;
                } else {
                    title = titleTemp;
                }
            }
        }

    }

    /**
     * Shows the camera and gallery options only when camera, read storage and write storage are
     * all granted. If any one is missing, the same request for all three goes out under code 503,
     * and authorizationSuccessful(503) then shows the options.
     */
    private void showSelectPhotoDialog() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    WebCameraHelper.getInstance().showOptions(this);
                } else {
                    accessPermissionsApply("", 503, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "0", "\u76f8\u673a\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u5b9e\u73b0\u62cd\u7167\u529f\u80fd");
                }
            } else {
                accessPermissionsApply("", 503, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "0", "\u76f8\u673a\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u5b9e\u73b0\u62cd\u7167\u529f\u80fd");
            }
        } else {
            accessPermissionsApply("", 503, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "0", "\u76f8\u673a\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u5b9e\u73b0\u62cd\u7167\u529f\u80fd");
        }
    }

    /**
     * Decides which links leave the WebView, blocks network images while each page loads, and lets
     * a certificate error pass only when the server certificate's SHA-256 equals a built-in
     * digest.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            LogUtils.e("URL", "shouldOverrideUrlLoading>7.0: " + url);
            Uri uri = request.getUrl();
            if (url.startsWith("alipays://platformapi")) {
                boolean isCheck = ApkInstallUtil.getInstance().isMobile_spExist(BaseWebView2Activity.this, "com.eg.android.AlipayGphone");
                if (isCheck) {
                    Intent payIntent = new Intent();
                    payIntent.setAction(Intent.ACTION_VIEW);
                    payIntent.setData(Uri.parse(url));
                    startActivity(payIntent);
                    // The page is notified in onResume
                    isToAlipays = true;
                } else {
                    showToast("\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d\u5ba2\u6237\u7aef");
                }
                return true;
            } else if (url.startsWith("baidumap://") || url.startsWith("amapuri://")) {
                // Baidu Maps
                if (url.startsWith("baidumap://")) {
                    boolean b = GetPackageNameUtils.appIsInstalled(getBaseContext(), "com" +
                            ".baidu.BaiduMap");
                    if (b) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                                    .FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.e("webView", e.getMessage());
                        }
                    } else {
                        ToastUtils.showToast("\u6682\u672a\u5b89\u88c5\u767e\u5ea6\u5730\u56fe");
                    }
                }
                // Amap
                else if (url.startsWith("amapuri://")) {
                    boolean b = GetPackageNameUtils.appIsInstalled(getBaseContext(), "com" +
                            ".autonavi.minimap");
                    if (b) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                                    .FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.e("webView", e.getMessage());
                        }
                    } else {
                        ToastUtils.showToast("\u6682\u672a\u5b89\u88c5\u9ad8\u5fb7\u5730\u56fe");
                    }
                }


                return true;
            } else if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                            .FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            } else if (url.startsWith("tel:")) {
                startPhoneService(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            if (url.startsWith("alipays://platformapi")) {
                boolean isCheck = ApkInstallUtil.getInstance().isMobile_spExist(BaseWebView2Activity.this, "com" +
                        ".eg.android" +
                        ".AlipayGphone");
                if (isCheck) {
                    Intent payIntent = new Intent();
                    payIntent.setAction(Intent.ACTION_VIEW);
                    payIntent.setData(Uri.parse(url));
                    startActivity(payIntent);
                    isToAlipays = true;
                } else {
                    showToast("\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d\u5ba2\u6237\u7aef");
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(uri.toString());
                return true;

            } else if (url.startsWith("baidumap://") || url.startsWith("amapuri://")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                            .FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e("webView", e.getMessage());
                }
                return true;
            } else if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                            .FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("tel:")) {
                startPhoneService(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Network images are blocked again at the start of every page, so the document loads
         * first; onPageFinished lifts the block.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            baseWebView.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setTitleVisble(url);

            baseWebView.getSettings().setBlockNetworkImage(false);
            if (baseWebView.getProgress() == 100) {
                setWebViewTitle(title);
                if ((TextUtils.isEmpty(title) || !title.equals("\u533b\u4fdd\u7535\u5b50\u51ed\u8bc1")) &&
                        !isShowTitle) {
                    title = "";
                    titleTemp = title;
                }
            }
        }

        // Certificate errors are only accepted for the pinned certificate
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only these four primary error kinds can be accepted, and only together with a
            // matching certificate. Any other error kind, or a different certificate, cancels the
            // load. The handler must always get either proceed or cancel.
            if ((error.getPrimaryError() == SslError.SSL_DATE_INVALID
                    || error.getPrimaryError() == SslError.SSL_EXPIRED
                    || error.getPrimaryError() == SslError.SSL_INVALID
                    || error.getPrimaryError() == SslError.SSL_UNTRUSTED)
                    && chkMySSLCNCert(error.getCertificate())) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        // Compares the SHA-256 of the certificate with the pinned value
        private boolean chkMySSLCNCert(SslCertificate sslCert) {
            // The 32-byte SHA-256 digest of the one DER-encoded certificate that is accepted
            // despite the errors above.
            byte[] MySSLCNSHA256 = {99, 113, -89, 76, 44, 78, 121, -124, -51, 79, 111, 5, 16, 122, 83, -24, -115, -12,
                    100, -4, 65, -117, -57, -104, -110, -76, 76, -78, 89, 5, 60, -117};
            // SslCertificate gives no encoded form directly, so the X.509 bytes are read back from
            // the Bundle that saveState produces. Without them the check fails.
            final Bundle bundle = SslCertificate.saveState(sslCert);
            final byte[] bytes = bundle.getByteArray("x509-certificate");
            if (bytes != null) {
                try {
                    final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                    final Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                    final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                    final byte[] digest = sha256.digest(cert.getEncoded());
                    return Arrays.equals(digest, MySSLCNSHA256);
                } catch (final Exception e) {
                }
            }
            // No certificate bytes, or any parsing or digest failure caught above, ends here as
            // false, which makes onReceivedSslError cancel the load.
            return false;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

    }

    public static final int REGULEPHOTO = 1002;


    /**
     * Dispatches page calls by numeric type; unknown types are ignored. Most types only post a
     * Message to jsCallBackHandler so the work runs on the main looper. Any data the handler
     * needs, base64Img or h5Url, is stored in a field first because the Message carries only its
     * what code.
     */
    @Override
    public void jsCallJava(int type, String contentJson) {
        LogUtils.e(type + "---" + contentJson);
        switch (type) {

            // Type 69 carries JSON such as {"type":"inner"} or {"type":"third"} and asks for user
            // info or an access link.
            case 69:
                runLogic(contentJson);
                break;
            case 21:
                // Type 21 opens the login chooser without waiting for its result, so the page gets
                // no answer from this call.
                startActivity(ChoiceLoginActivity.class);

                break;

            case 70:
                // Save the Base64 image sent by the page
                base64Img = contentJson;
                Message message = Message.obtain();
                // 2004 is WRITE_READ. The handler asks for storage permission, and
                // authorizationSuccessful(WRITE_READ) then decodes base64Img and saves it.
                message.what = 2004;
                jsCallBackHandler.sendMessage(message);
                break;
            // Types 6 and 71 both close the screen.
            case 6:
            case 71:
                message = Message.obtain();
                message.what = CLOSE;
                jsCallBackHandler.sendMessage(message);
                break;
            case 72:
                message = Message.obtain();
                message.what = LOGINSTAUS;
                jsCallBackHandler.sendMessage(message);
                break;
            case 73:
                // h5Url is taken from the payload's "url" key before the message is posted. The
                // handler then opens it outside the app with ACTION_VIEW.
                h5Url = JSON.parseObject(contentJson).getString("url");
                message = Message.obtain();
                message.what = OPEN_BROWSER;
                jsCallBackHandler.sendMessage(message);
                break;

            case 74:
                message = Message.obtain();
                message.what = SCAN_QR_CODE;
                jsCallBackHandler.sendMessage(message);
                break;

            case 16:

                // Type 16 launches a WeChat mini program described by the page's JSON.
                appPushToMineProgram(contentJson);
                break;
            // Type 9 requests a location fix. The answer reaches the page later through result and
            // getLocationCallback.
            case 9:
                message = Message.obtain();
                message.what = LOCATION_INFO;
                jsCallBackHandler.sendMessage(message);

                break;

            default:
                break;
        }
    }

    /**
     * Expects JSON with userName, miniProgramType and path, for example
     * {"userName":"u","miniProgramType":"2","path":"p"}, which sets miniprogramType to 2. If
     * WeChat is missing, the page gets MiniProgramCallBack with a fixed message and nothing is
     * sent. After sendReq, isXCXJump makes onResume send the return callback. Any exception, such
     * as a missing or non-numeric miniProgramType in parseInt, ends the call with no callback.
     */
    private void appPushToMineProgram(String jsonString) {
        try {
            HashMap<String, String> hashMap = JSON.parseObject(jsonString, HashMap.class);

            if (!isWeChatAppInstalled(mActivity)) {
                showToast("\u672a\u5b89\u88c5\u5fae\u4fe1,\u65e0\u6cd5\u8df3\u8f6c\u5fae\u4fe1\u5c0f\u7a0b\u5e8f");
                evaluateJavascript("javascript:MiniProgramCallBack('\u672a\u5b89\u88c5\u5fae\u4fe1,\u65e0\u6cd5\u8df3\u8f6c\u5fae\u4fe1\u5c0f\u7a0b\u5e8f')");
                return;
            }
            String appid = "YOUR_WECHAT_APP_ID";
            final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = hashMap.get("userName");

            req.miniprogramType = Integer.parseInt(hashMap.get("miniProgramType"));

            req.path = hashMap.get("path");

            api.sendReq(req);
            isXCXJump = true;
        } catch (Exception e) {

        }


    }

    /**
     * Reports the login status to the page: status 1 when logged in, 0 otherwise.
     */
    protected void judgeStatus(String contentValue) {
        // Runs on the main thread because it calls the WebView. The map is serialised by fastjson
        // and spliced in as an object literal, for example appLoginStatusCallback({"status":"1"}),
        // so the page receives an object, not a string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserInfoUtil.isLogin()) {
                    Map<String, String> signMap = new HashMap();
                    signMap.put("status", "1");
                    String signJson = JSON.toJSON(signMap).toString();

                    if (version < 18) {
                        baseWebView.loadUrl("javascript:appLoginStatusCallback(" + signJson +
                                ")");
                    } else {
                        baseWebView.evaluateJavascript("javascript:appLoginStatusCallback" +
                                "(" + signJson + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.e("result-js->", value);
                            }
                        });
                    }

                } else {
                    Map<String, String> signMap = new HashMap();
                    signMap.put("status", "0");
                    String signJson = JSON.toJSON(signMap).toString();

                    if (version < 18) {
                        baseWebView.loadUrl("javascript:appLoginStatusCallback(" + signJson +
                                ")");
                    } else {
                        baseWebView.evaluateJavascript("javascript:appLoginStatusCallback" +
                                "(" + signJson + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.e("result-js->", value);
                            }
                        });
                    }

                }

            }
        });


    }


    /**
     * Type "inner" returns the encrypted user info to a page of the app's own host, type "third" returns an access link;
     * asks for login first when the user is not logged in.
     */
    private void runLogic(String contentJson) {
        // A payload that parses to null, or that has no "type", only shows a toast.
        JSONObject jsonObject = JSON.parseObject(contentJson);
        String type = null;
        if (jsonObject != null) {
            type = jsonObject.getString("type");
        }
        if (TextUtils.isEmpty(type)) {
            showToast("\u53c2\u6570\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            // When logged out, a login dialog appears. Confirming opens the login chooser for a
            // result. Cancelling answers the page at once with {"code":"-1"} through getUserInfo
            // or getAccessLink, depending on the type. A type other than "inner" or "third" does
            // nothing on either button.
            if (!UserInfoUtil.isLogin()) {
                final String finalType = type;
                new LoginDialog(mActivity, getResources().getString(R.string.cancel_txt),
                        getResources().getString(R.string.login_sure),
                        new LoginDialog.OnRightClickListener() {
                            @Override
                            public void onDialogRightButtonClick(Dialog dialog) {
                                if ("inner".equals(finalType)) {
                                    // Lets onActivityResult tell this login's return apart from a
                                    // scanner result, since both use request code 1001. The flag
                                    // is cleared there on the first null-data result.
                                    innerInfoLogin = true;
                                    mActivity.startActivityForResult(ChoiceLoginActivity.class, INNER_INFO);
                                } else if ("third".equals(finalType)) {
                                    mActivity.startActivityForResult(ChoiceLoginActivity.class, THIRD_INFO);
                                }
                            }
                        }, new LoginDialog.OnLeftClickListener() {
                    @Override
                    public void onDialogLeftButtonClick(Dialog dialog) {
                        Map<String, String> resultMap = new HashMap();
                        resultMap.put("code", "-1");
                        final String resultParams = JSON.toJSON(resultMap).toString();
                        if ("inner".equals(finalType)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (version < 18) {
                                        baseWebView.loadUrl("javascript:getUserInfo" + "(" +
                                                resultParams + ")");
                                    } else {
                                        baseWebView.evaluateJavascript("javascript" +
                                                ":getUserInfo(" + resultParams + ")",
                                                new ValueCallback<String>() {
                                                    @Override
                                                    public void onReceiveValue(String value) {
                                                        LogUtils.e("result-js->", value);
                                                    }
                                                });
                                    }
                                }
                            });
                        } else if ("third".equals(finalType)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (version < 18) {
                                        baseWebView.loadUrl("javascript:getAccessLink" + "(" +
                                                resultParams + ")");
                                    } else {
                                        baseWebView.evaluateJavascript("javascript" +
                                                ":getAccessLink(" + resultParams + ")",
                                                new ValueCallback<String>() {
                                                    @Override
                                                    public void onReceiveValue(String value) {
                                                        LogUtils.e("result-js->", value);
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    }
                }).show();
            } else {
                // When already logged in, the request is answered directly, with no dialog.
                if ("inner".equals(type)) {
                    initGetUserInfo();
                } else if ("third".equals(type)) {
                    initGetAccessLink();
                }
            }
        }
    }

    /**
     * Builds a UserDatasBean from SharedPreferences and MemoryData, encrypts its JSON with
     * AESIvUtilForJNT, and passes it to the page's getUserInfo as {"code":"0","userInfo":...}.
     * Nothing is sent when the current page's host differs from BASE_IP's host. Any exception
     * sends {"code":"-1"} instead.
     */
    private void initGetUserInfo() {
        // The user's info goes only to a page of the app's own host
        if (!TextUtils.equals(Uri.parse(BuildConfig.BASE_IP).getHost(), Uri.parse(String.valueOf(baseWebView.getUrl())).getHost())) {
            return;
        }
        try {
            String accttype = (String) SharedPreferencesHelper.getParam(this, "accttype", "");
            String name = "";
            String Phone = "", letterType = "", universalSocialCreditCode = "";
            // accttype "10" takes the personal branch and "20" the legal-person branch. Any other
            // value leaves name, Phone and both types empty, yet the info is still built and sent.
            if (!TextUtils.isEmpty(accttype) && "10".equals(accttype)) {
                // Personal account
                String before = (String) SharedPreferencesHelper.getParam(this, "username", "");
                // The stored name is URL-decoded, its spaces are removed, and it is encoded again
                // as UTF-8. Example: "A%20B" becomes "A B", then "AB", then "AB"; non-ASCII
                // characters come out percent-encoded.
                before = URLDecoder.decode(before, "utf-8");
                if (TextUtils.isEmpty(before)) {
                    name = "";
                } else {
                    name = URLEncoder.encode(before.replace(" ", ""), "utf-8");
                }
                // The certificate type defaults to "111" when the user info has none.
                if (TextUtils.isEmpty(MemoryData.getInstance().getUserInfo().getCertType())) {
                    letterType = "111";
                } else {
                    letterType = MemoryData.getInstance().getUserInfo().getCertType();
                }
                // usermobile is preferred and contactmobile is the fallback when it is empty.
                if (TextUtils.isEmpty((String) SharedPreferencesHelper.getParam(this, "usermobile", ""))) {
                    Phone = (String) SharedPreferencesHelper.getParam(this, "contactmobile", "");
                } else {
                    Phone = (String) SharedPreferencesHelper.getParam(this, "usermobile", "");
                }

                // applyerType is "1" on this personal branch and "2" on the legal-person branch
                // below.
                universalSocialCreditCode = "1";
            } else if (!TextUtils.isEmpty(accttype) && "20".equals(accttype)) {
                // Legal person account
                String before = (String) SharedPreferencesHelper.getParam(this, "legalName", "");
                before = URLDecoder.decode(before, "utf-8");
                if (TextUtils.isEmpty(before)) {
                    name = "";
                } else {
                    name = URLEncoder.encode(before.replace(" ", ""), "utf-8");
                }
                if (TextUtils.isEmpty(MemoryData.getInstance().getUserInfo().getLegalCertType())) {
                    letterType = "001";
                } else {
                    letterType = MemoryData.getInstance().getUserInfo().getLegalCertType();
                }

                // For legal persons, legalmobile is preferred, with contactmobile as the fallback.
                if (!TextUtils.isEmpty((String) SharedPreferencesHelper.getParam(this, "legalmobile", ""))) {
                    Phone = (String) SharedPreferencesHelper.getParam(this, "legalmobile", "");
                } else {
                    Phone = (String) SharedPreferencesHelper.getParam(this, "contactmobile", "");
                }


                universalSocialCreditCode = "2";
            }
            // The token is fetched through the router path "/GASPD/getToken". The cast requires
            // that route's value to be a String.
            String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
            UserInfoResponseBean UserInfo = MemoryData.getInstance().getUserInfo();
            UserDatasBean mdmBean = new UserDatasBean();
            mdmBean.setMainKey("");
            mdmBean.setBasicCode("");
            mdmBean.setMatterid("");
            mdmBean.setCollectType("");
            mdmBean.setToken(token);
            mdmBean.setUsername(name);
            mdmBean.setUserid((String) SharedPreferencesHelper.getParam(this, "loginaccountId", ""));
            mdmBean.setCompanyName((String) SharedPreferencesHelper.getParam(this, "corpname", ""));
            mdmBean.setSocialNumber((String) SharedPreferencesHelper.getParam(this, "certificateSno", ""));
            mdmBean.setCardNo((String) SharedPreferencesHelper.getParam(this, "legalCertno", ""));
            mdmBean.setPhone(Phone);
            mdmBean.setApplyerType(universalSocialCreditCode);
            mdmBean.setCertificateType(letterType);
            mdmBean.setLegalCertType((String) SharedPreferencesHelper.getParam(this, "legalcertificatetype", ""));

            // uuid carries the same loginaccountId as userid.
            mdmBean.setUuid((String) SharedPreferencesHelper.getParam(this, "loginaccountId", ""));
            mdmBean.setUserRealLvl(UserInfo.getUserRealLvl());
            mdmBean.setAddrCode((String) SharedPreferencesHelper.getParam(this, "regionCode", ""));


            // The user data is sent to the page encrypted
            String toJsonString = JSON.toJSONString(mdmBean);
            String encrypt = AESIvUtilForJNT.getInstance().encrypt(toJsonString);

            // Any CR or LF characters are stripped from the encrypted text before it is placed in
            // the JSON map, so the page receives it as one line.
            String signJson = encrypt.replaceAll("\r|\n", "");
            Map<String, String> signMap = new HashMap();
            signMap.put("code", "0");
            signMap.put("userInfo", signJson);
            final String resulParams = JSON.toJSON(signMap).toString();
            // The WebView call must run on the main thread, so it is posted there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (version < 18) {
                        baseWebView.loadUrl("javascript:getUserInfo(" + resulParams + ")");
                    } else {
                        baseWebView.evaluateJavascript("javascript:getUserInfo(" +
                                resulParams + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.e("result-js->", value);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a decode error, missing user info or an encryption error,
            // answers getUserInfo with {"code":"-1"}.
            Map<String, String> resultMap = new HashMap();
            resultMap.put("code", "-1");
            evaluateJavascript("javascript:getUserInfo(" + JSON.toJSON(resultMap).toString() + ")");
        }
    }

    /**
     * Requests a temporary access link with request code 0. On success the page's getAccessLink
     * gets {"code":"0","accessLink":...}; on failure it gets {"code":"-2"}, distinct from the -1
     * sent when the user declines to log in. The callbacks call the WebView directly.
     */
    private void initGetAccessLink() {
        AuthApiHelper.getInstance().authCrtAccessLinkForUserTmp(0,
                new HttpCallback() {
                    @Override
                    public void onHttpStart() {

                    }

                    @Override
                    public void onHttpSuccess(int requestCode, Object accessLink) {
                        Map<String, String> signMap = new HashMap();
                        signMap.put("code", "0");
                        // The success object is cast to String, so any other type throws
                        // ClassCastException here.
                        signMap.put("accessLink", (String) accessLink);
                        final String resulParams = JSON.toJSON(signMap).toString();
                        if (version < 18) {
                            baseWebView.loadUrl("javascript:getAccessLink(" + resulParams + ")");
                        } else {
                            baseWebView.evaluateJavascript("javascript:getAccessLink(" +
                                    resulParams + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtils.e("result-js->", value);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFailure(int requestCode, String errType) {
                        Map<String, String> signMap = new HashMap();
                        // "-2" marks a request failure, as opposed to "-1", which runLogic sends
                        // when the user cancels login.
                        signMap.put("code", "-2");
                        final String resulParams = JSON.toJSON(signMap).toString();

                        if (version < 18) {
                            baseWebView.loadUrl("javascript:getAccessLink(" + resulParams +
                                    ")");
                        } else {
                            baseWebView.evaluateJavascript("javascript:getAccessLink(" +
                                    resulParams + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    LogUtils.e("result-js->", value);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFinished(int requestCode) {

                    }
                });
    }

    @Override
    public void baseRequestOnHttpSuccess(int requestCode, Object response) {

    }

    @Override
    public void baseRequestOnHttpFail(int requestCode, String errType) {

    }

    /**
     * Receives the payment password on the main thread. It appends a fixed salt, hashes the result
     * with SHA-256, and passes the digest string to MedicalInsurancePayCallBack in single quotes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(PaymentBean eventBean) {

        String data2Encrypt = eventBean.getPsw();
        // Only the salted digest leaves the app; the plain password is never passed to the page.
        String pswSend = SHA256.getSHA256(data2Encrypt + "YOUR_PAYMENT_SALT");
        evaluateJavascript("javascript:MedicalInsurancePayCallBack('" + pswSend + "')");
    }

    /**
     * Handles the face-check result event. On success, info is passed to LiveFaceResult in single
     * quotes; on failure, LiveFaceFailResult is called with a fixed message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFacePic(UpdateFacePicBean picBean) {
        String info = picBean.getInfo();
        if (picBean.isSucceed()) {
            evaluateJavascript("javascript:LiveFaceResult('" + info + "')");
        } else {
            evaluateJavascript("javascript:LiveFaceFailResult('\u4eba\u8138\u9a8c\u8bc1\u5931\u8d25')");
        }
    }

    /**
     * Continues each flow once its permission is granted, keyed by the code given to
     * accessPermissionsApply. SCAN_CAMERA opens the scanner for a result, 503 shows the photo
     * options, LOCATION starts positioning, and WRITE_READ decodes base64Img and saves it to the
     * camera folder.
     */
    @Override
    protected void authorizationSuccessful(int permissionsrequestCode) {
        super.authorizationSuccessful(permissionsrequestCode);
        switch (permissionsrequestCode) {
            case SCAN_CAMERA:
                startActivityForResult(WebScanActivity.class, SCAN_CAMERA);
                break;
            case 503:
                WebCameraHelper.getInstance().showOptions(this);
                break;
            case LOCATION:

                // The fix comes back asynchronously through result.
                mPositioningUtils.start();


                break;
            case WRITE_READ:


                // base64Img still holds the raw bridge payload, a JSON object whose "content"
                // field holds the image. From here on it is replaced by that content.
                if ((base64Img == null) || (base64Img.equals(""))) {
                    showToast("\u6570\u636e\u9519\u8bef");
                    break;
                }
                Bitmap bitmap = null;
                JSONObject item = JSONObject.parseObject(base64Img);
                base64Img = item.getString("content");

                try {
                    base64Img = base64Img.replaceAll("[\\t\\n\\r]", "");
                    // Strip a data URI prefix if present
                    if (base64Img.contains(",")) {
                        // Only the text after the first comma is decoded. Example:
                        // "data:image/png;base64,AAAA" decodes "AAAA". A decode failure is printed
                        // and leaves bitmap null.
                        byte[] data = Base64.decode(base64Img.split(",")[1], Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else {
                        byte[] data = Base64.decode(base64Img, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // The file is named by System.currentTimeMillis(), and an existing file of that
                // name is removed first.
                File file = new File("/sdcard/DCIM/Camera/" + System.currentTimeMillis() + "" +
                        ".jpg");
                if (file.exists()) {
                    file.delete();
                }


                boolean saved = false;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Saves as JPEG at quality 100. The media-scanner broadcast makes the new file
                    // show up in gallery apps.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                        out.close();
                        saved = true;

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);

                        showToast("\u4fdd\u5b58\u6210\u529f");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A write that did not complete deletes the partial file, so no broken image
                    // is left behind.
                    if (!saved) {
                        file.delete();
                    }
                }
                break;
        }
    }

    /**
     * Reports a location fix to getLocationCallback. It sends {"code":"-1"} when neither
     * coordinate is positive; otherwise it sends location as "longitude,latitude" plus province,
     * city, district and adCode.
     */
    @Override
    public void result(LocationInfoBean mLocationBean) {
        // A fix is kept when at least one coordinate is above 0. Example: longitude 116.4 with
        // latitude 0.0 still counts as a fix and sends "116.4,0.0", while two negative values
        // count as none.
        if (!(mLocationBean.getLatitude() > 0.0) && !(mLocationBean.getLongitude() > 0.0)) {

            Map<String, String> hashMap = new HashMap();
            hashMap.put("code", "-1");
            final String resultParams = JSON.toJSON(hashMap).toString();
            if (version < 18) {
                baseWebView.loadUrl("javascript:getLocationCallback(" + resultParams + ")");
            } else {
                baseWebView.evaluateJavascript("javascript:getLocationCallback(" +
                        resultParams + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.e("result-js->", value);
                    }
                });
            }

        } else {
            Map<String, String> hashMap = new HashMap();
            double longitude = mLocationBean.getLongitude();
            double latitude = mLocationBean.getLatitude();
            String addressNew = longitude + "," + latitude;

            hashMap.put("location", addressNew);
            hashMap.put("province", mLocationBean.getProvince());
            hashMap.put("city", mLocationBean.getCity());
            hashMap.put("district", mLocationBean.getDistrict());
            hashMap.put("adCode", mLocationBean.getAdcode());


            final String resultParams = JSON.toJSON(hashMap).toString();

            if (version < 18) {
                baseWebView.loadUrl("javascript:getLocationCallback(" + resultParams + ")");
            } else {
                baseWebView.evaluateJavascript("javascript:getLocationCallback(" +
                        resultParams + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.e("result-js->", value);
                    }
                });
            }

        }
    }

    /**
     * Results without data go to WebCameraHelper as null, which covers a cancelled choice and a
     * photo written to EXTRA_OUTPUT. Results with data go to the WebView's file chooser and to
     * WebCameraHelper, and then, for request 1001, to the scan branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            // A photo taken to EXTRA_OUTPUT and a cancelled choice come back without data
            WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, null);
            // Resumes initGetUserInfo only if runLogic started this login and the user is now
            // logged in. The flag is cleared either way.
            if (requestCode == INNER_INFO && innerInfoLogin) {
                innerInfoLogin = false;
                if (UserInfoUtil.isLogin()) {
                    initGetUserInfo();
                }
            }
        }
        // With data present, request 1001 is read as a scanner result even though INNER_INFO has
        // the same value.
        if (data != null) {
            LogUtils.e("long", "\u8fd4\u56de\uff1a" + data.getStringExtra("result"));
            baseWebView.onFileChooserResult(requestCode, resultCode, data);
            LogUtils.e("long",
                "\u8fd4\u56de11\uff1a" + data.getStringExtra("result"));
            WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            LogUtils.e("long",
                "\u8fd4\u56de22\uff1a" + data.getStringExtra("result"));
            switch (requestCode) {
                case SCAN_CAMERA:
                    LogUtils.e("long", "\u8fd4\u56de\u662f\u5426\u4e3a\u7a7a\uff1a" + (data == null));

                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result == null) {
                            break;
                        }
                        LogUtils.e("result-->", result);
                        // CR LF pairs become spaces, so "a\r\nb" reaches scanQRCodeCallback as
                        // {"content":"a b"}. The JSON object is spliced in directly, not as a
                        // string.
                        result = result.replaceAll("\r\n", " ");
                        LogUtils.e("result-->", result);
                        JSONObject item = new JSONObject();
                        item.put("content", result);
                        String json = item.toJSONString();
                        LogUtils.e("long", "json\uff1a" +
                                json);

                        evaluateJavascript("javascript:scanQRCodeCallback(" + json + ")");

                    }

                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Pending handler messages are dropped before the WebView is destroyed, so no queued callback
     * touches a destroyed view. EventBus is unregistered because init registered it.
     */
    @Override
    protected void onDestroy() {
        if (jsCallBackHandler != null) {
            jsCallBackHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (baseWebView != null) {
            baseWebView.destroy();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().removeStickyEvent(this);
        if (mHelper != null) {
            try {
                mHelper.onDestroy();
                mHelper = null;
            } catch (Exception e) {
            }
        }

    }

    // Runs JS bridge requests on the UI thread
    public Handler jsCallBackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Runs on the main looper. Returning false lets the Handler's own handleMessage run
            // too, which does nothing here.
            switch (message.what) {

                case WRITE_READ:
                    // The permission cases only ask. The work continues in authorizationSuccessful
                    // under the same request code once the permission is granted.
                    accessPermissionsApply("", WRITE_READ, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "0",
                            "\u5185\u5b58\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u5b9e\u73b0\u56fe\u7247\u4fdd\u5b58\u529f\u80fd");
                    break;

                case CLOSE:
                    finish();
                    break;
                case LOGINSTAUS:

                    judgeStatus("");
                    break;

                case OPEN_BROWSER:

                    try {
                        // Opens h5Url outside the app. A null h5Url, or no activity able to handle
                        // it, is caught, logged and ignored.
                        Uri destination = Uri.parse(h5Url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, destination);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.e("long", e.getMessage());
                        e.printStackTrace();
                    }

                    break;
                case SCAN_QR_CODE:
                    accessPermissionsApply("", SCAN_CAMERA, new String[]{android.Manifest.permission.CAMERA}, "0",
                            "\u76f8\u673a\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u5b9e\u73b0\u4e8c\u7ef4\u7801\u626b\u63cf\u529f\u80fd");
                    break;
                case LOCATION_INFO:
                    accessPermissionsApply("", LOCATION, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}
                            , "0", "\u76f8\u673a\u6743\u9650\u7533\u8bf7\u8bf4\u660e", "\u83b7\u53d6\u7528\u6237\u4f4d\u7f6e\u4fe1\u606f");
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Same overlay logic as WebChromeClientDemo.onProgressChanged, driven by BaseWebView's own
     * listener. Both may post runnable, and running it twice only sets GONE again.
     */
    @Override
    public void setOnWebViewprogressChanged(int newProgress) {
        loadingText.setText(newProgress + "%");
        if (newProgress == 100) {
            if (this != null && mHandler != null) {
                mHandler.postDelayed(runnable, 500);
            }
        } else {
            loading_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading layout.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading_layout != null) {
                loading_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Back steps through the WebView history while any exists. Otherwise the key goes to the
     * activity, which closes the screen by default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && baseWebView.canGoBack()) {
            try {
                // On pages whose original URL contains "workerharbor", or whose title contains a
                // fixed word, back closes the screen; goBack below still runs while the activity
                // finishes. A null URL or title throws inside the try and is ignored, leaving
                // plain goBack.
                if (baseWebView.getOriginalUrl().contains("workerharbor") || baseWebView.getTitle().contains("\u6e2f\u6e7e")) {
                    finish();
                }
            } catch (Exception e) {
            }
            baseWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ShareAction mShareAction;
    UMShareListener mShareListener;

    private class CustomShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {

            showToAppSettingDialog(mActivity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                showToast(platform + " \u6536\u85cf\u6210\u529f\u5566");
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    showToast("\u64cd\u4f5c\u6210\u529f");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                showToast(" \u5206\u4eab\u5931\u8d25\u5566" + t.toString());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("\u5206\u4eab\u5931\u8d25  \u64cd\u4f5c\u53d6\u6d88");
        }
    }

    /**
     * A protected hook with no behaviour here. Override it to act on a "tel:" URL passed from
     * MyWebViewClient.
     */
    protected void startPhoneService(String url) {

    }
}
