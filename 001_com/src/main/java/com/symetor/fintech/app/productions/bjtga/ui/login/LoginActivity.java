/*
 * Shows a login web page in a WebView and turns its redirect into a native sign-in. initView sets
 * up the WebView, clears cookies when the start URL contains a fixed authorize prefix, and loads
 * the URL from the intent extra "url". WebViewClientDemo watches each navigation. A URL containing
 * "thatperson_wxlogin" goes to login, and one under BuildConfig.BASE_IP + "/webs-h5" goes to
 * loginForLeagal; each cuts a code out of the URL and sends a Uc10006RequestBean through
 * LoginPresenter. On the success callback, saveUserInfo writes the profile to MemoryData, the
 * router and SharedPreferences, and the activity then hands over to MainActivity and finishes.
 * Progress events from two sources drive one loading overlay.
 */
package com.symetor.fintech.app.productions.bjtga.ui.login;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.MainActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.webactivity.BaseWebView;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ICCBBankTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ILoginView;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ITempTokenView;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.CCBBankToekPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.LoginPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.TempTokenPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.Uc10006RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX12004ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.Uc10006ReponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.PhoneInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements three presenter view interfaces, but only the login-success callback has a body here;
 * the temp-token and bank-token callbacks are empty.
 */
public class LoginActivity extends GrounpBaseActivity implements BaseWebView.OnWebViewprogressChanged, ILoginView, ITempTokenView, ICCBBankTokenView {

    private BaseWebView mWebView;
    /**
     * Becomes true once a personal-login URL has been handled, so a later navigation with the same
     * marker sends no second request; only the personal branch checks it.
     */
    private boolean isRequest = false;
    private LoginPresenter mLoginPresenter;
    private TempTokenPresenter mTempTokenPresenter;
    private CCBBankToekPresenter mCCBBankToekPresenter;
    private Uc10006ReponseBean mUserInfo;
    /**
     * Sent unchanged as the regn_code field of every login request built in this class.
     */
    public static final String REGN_CODE = "110100000000";
    /**
     * Read once from the intent; both the cookie-clearing check and the first page load use it.
     */
    private String originUrl;
    //加载圈
    private RelativeLayout loading_layout;
    private TextView loadingText;
    protected ImageView loadingImg;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity; it only posts the delayed overlay-hiding runnable.
     */
    private Handler mHandler = new Handler() {
    };

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        //禁止截屏录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        originUrl = getIntent().getStringExtra("url");
        Log.e("long", "origin==" + originUrl);
        mWebView = (BaseWebView) findViewById(R.id.mywebview);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        String matter = "http://auth.example/am/oauth2/authorize?service=bjzwService&response_type=code&client_id=";
        // Cookies are wiped only when the start URL contains this whole authorize prefix, so the
        // authorization page opens without cookies from an earlier visit; any other URL keeps
        // existing cookies.
        if (originUrl.contains(matter)){
            //清除cookie
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            // Removal runs asynchronously and its callback only logs whether anything was removed.
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean arg0) {
                    Log.e("long", "清除回调" + arg0);
                }
            });
        }


        // Above KitKat, third-party cookies are accepted, so hosts other than the page's own can
        // set and read cookies during the login flow.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // 开启 JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启数据库支持
        webSettings.setDatabaseEnabled(true);
        // The database path and the app cache path share one "webcache" directory under the app's
        // internal files directory.
        String appCachePath = LoginActivity.this.getFilesDir().getAbsolutePath() + "/webcache";
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);//开启缓存功能
        webSettings.setGeolocationEnabled(true);//启用地理定位
        // Fixing text zoom at 100 keeps page text at its designed size whatever font scale the
        // system uses.
        mWebView.getSettings().setTextZoom(100);
        // A fully transparent background lets the layout behind the WebView show through until the
        // page paints.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // This client decides which navigations trigger a native login; see
        // shouldOverrideUrlLoading below.
        mWebView.setWebViewClient(new WebViewClientDemo());

        mWebView.setOnWebViewprogressChanged(this);
//        设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
//        设置出现缩放工具
        webSettings.setSupportZoom(true);

        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false); //禁用 file://。
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebChromeClient(new LoginActivity.WebChromeClientDemo());

        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);

        //webview加载圈
        final RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide loads the loading icon into loadingImg; the RESOURCE strategy caches the decoded
        // result on disk rather than the source.
        Glide.with(this)
                .load(R.mipmap.icon_webview_loading)
                .apply(options)
                .into(loadingImg);
        mWebView.loadData("", "text/html", null);
        mWebView.loadUrl(originUrl);
    }

    @Override
    protected void init() {
        // The presenters are built after the base init; mLoginPresenter must exist before any
        // login URL is intercepted, or login and loginForLeagal would call a null field.
        super.init();
        initPresenter();
    }

    /**
     * Each presenter receives this activity as its view, so results come back through the
     * ILoginView, ITempTokenView and ICCBBankTokenView callbacks.
     */
    private void initPresenter() {
        mLoginPresenter = new LoginPresenter(this);
        mTempTokenPresenter = new TempTokenPresenter(this);
        mCCBBankToekPresenter = new CCBBankToekPresenter(this);
    }


    class WebViewClientDemo extends WebViewClient {
        // 重写的是此方法
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            LogUtils.e("long", "shouldOverrideUrlLoading:" + url);
            boolean result = false;
            if (url.contains("thatperson_wxlogin")) {
                // WebViewClient callbacks run on the UI thread, so runOnUiThread executes the
                // block at once and isRequest is already true before the next navigation is
                // examined.
                if (!isRequest) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stopping and pausing the view keeps the redirect target from
                            // rendering while the code is exchanged natively.
                            view.stopLoading();
                            view.onPause();
                            login(url);
                            isRequest = true;
                        }
                    });
                }
            }else if (url.contains(BuildConfig.BASE_IP + "/webs-h5")) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.stopLoading();
                        view.onPause();
                        loginForLeagal(url);
                    }
                });
            } else if (url.contains("jsbridge://")) {
                result = true;
            } else {
                // Any other URL is loaded into the same view, keeping the navigation inside this
                // WebView.
                view.loadUrl(url);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private void loginForLeagal(String url) {
        String[] s = url.split("=");
        for(int i=0;i< s.length;i++){
            LogUtils.e("long", "分割" + s[i]);
        }
        if (s != null && s.length > 1) {
            String[]  s1 = s[1].split("#");
            if (s1 != null && s1.length > 0) {
                String code =s1[0];
                if (!TextUtils.isEmpty(code)) {
                    final Uc10006RequestBean requestBean = new Uc10006RequestBean();
                    requestBean.setDeviceId(getDervid());
                    requestBean.setTicketSNO(code);
                    requestBean.setRegn_code(REGN_CODE);
                    // The legal-person path calls leagalLogin; the bean fields are the same as in
                    // the personal path.
                    mLoginPresenter.leagalLogin(requestBean);
                }
            }
        }
    }


    /**
     * Same extraction as loginForLeagal, but the code ends at '&'. Example:
     * "…/thatperson_wxlogin?code=XY9&state=1" splits on '=' into ["…?code", "XY9&state", "1"], and
     * "XY9&state" split on '&' gives "XY9". An empty code sends nothing.
     */
    private void login(String url) {
        String[] split = url.split("=");
        for(int i=0;i< split.length;i++){
            LogUtils.e("long", "分割" + split[i]);
        }
        if (split != null && split.length > 1) {
            String[] split1 = split[1].split("&");
            if (split1 != null && split1.length > 0) {
                String code = split1[0];
                if (!TextUtils.isEmpty(code)) {
                    final Uc10006RequestBean requestBean = new Uc10006RequestBean();
                    requestBean.setDeviceId(getDervid());
                    requestBean.setTicketSNO(code);
                    requestBean.setRegn_code(REGN_CODE);
                    mLoginPresenter.personLogin(requestBean);
                }
            }
        }
    }

    /**
     * Takes the PhoneInfoUtils id, falls back to ANDROID_ID, and uses the fixed "1234567" when
     * both are empty. Otherwise it keeps the first seven characters in lower case: "A1B2C3D4E5"
     * becomes "a1b2c3d".
     */
    private String getDervid() {
        // 首先判断有没有获取到deviceID 如果获取不到就使用androidID
        String deviceID = PhoneInfoUtils.getPhoneDeviceId(this);
        if (TextUtils.isEmpty(deviceID)) {
            String androidID = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceID = androidID;
        }
        String resultDeviceID;
        if (TextUtils.isEmpty(deviceID)) {
            resultDeviceID = "1234567";
        } else {
            resultDeviceID = deviceID.substring(0, 7).toLowerCase();
        }
        return resultDeviceID;
    }

    /**
     * The finally block runs even if UTF-8 encoding fails, so "close" is always posted on EventBus
     * and the screen always finishes. MainActivity is started only when AppManager reports it is
     * not already on the stack, which avoids a second instance.
     */
    @Override
    public void getGspUcLoginSuccess(Uc10006ReponseBean responseBean) {
        try {
            saveUserInfo(responseBean);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post("close");
            if (!AppManager.getAppManager().currentActivityIsStack(MainActivity.class)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Required by ITempTokenView; nothing here reacts to a temporary token.
     */
    @Override
    public void onGetTempTokenSuccess(String tempToken) {
    }

    /**
     * Required by ICCBBankTokenView and left empty.
     */
    @Override
    public void getCCBTokenView(GSPFSX12004ResponseBean responseBean) {
    }

    /**
     * Writes in a fixed order: the profile into MemoryData, the token through the
     * "/GASPD/setToken" route, then SharedPreferences entries. Most string fields are stored as ""
     * when empty. The keys from "usertype" on are written exactly as returned, with no
     * substitution. Only the "username" encoding can throw the declared exception.
     */
    private void saveUserInfo(Uc10006ReponseBean userInfo) throws UnsupportedEncodingException {
        MemoryData.getInstance().setUserInfo(userInfo.getUserInfo());
        CCBRouter.getInstance().build("/GASPD/setToken")
                .withString("token", userInfo.getToken())
                .go();
        //个人token
        SharedPreferencesHelper.setParam(this, "jntpersontoken", TextUtils.isEmpty(userInfo.getPersonToken()) ? "" : userInfo.getPersonToken());
        // An empty or missing nickname is stored as "".
        String nickname = userInfo.getUserInfo().getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname= "";
        }
        //用户名
        SharedPreferencesHelper.setParam(this, "nickname", nickname);
        //头像地址
        SharedPreferencesHelper.setParam(this, "avatar", TextUtils.isEmpty(userInfo.getUserInfo().getPicPath()) ? "" : userInfo.getUserInfo().getPicPath());
        //头像位置
        SharedPreferencesHelper.setParam(this, "avatar_location", TextUtils.isEmpty(userInfo.getUserInfo().getPicPath()) ? "" : userInfo.getUserInfo().getPicPath());
        // acctType selects the name source. "10" stores the user name with certificateType
        // defaulting to "111". "20" stores the legal name with legalcertificatetype defaulting to
        // "001". Any other value writes none of these three keys.
        String acctType = userInfo.getUserInfo().getAcctType();
        // The name has its spaces removed and is then URL-encoded as UTF-8, so "Li Ming" is stored
        // as "LiMing" and non-ASCII characters become %XX sequences.
        if (!TextUtils.isEmpty(acctType) && "10".equals(acctType)) {
            //个人
            //姓名
            SharedPreferencesHelper.setParam(this, "username", TextUtils.isEmpty(userInfo.getUserInfo().getUserName()) ? "" : URLEncoder.encode(userInfo.getUserInfo().getUserName().replace(" ", ""), "utf-8"));
            //证件类型
            SharedPreferencesHelper.setParam(this, "certificateType", TextUtils.isEmpty(userInfo.getUserInfo().getCertType()) ? "111" : userInfo.getUserInfo().getCertType());
        } else if (!TextUtils.isEmpty(acctType) && "20".equals(acctType)) {
            //法人
            //姓名
            SharedPreferencesHelper.setParam(this, "username", TextUtils.isEmpty(userInfo.getUserInfo().getLegalName()) ? "" : URLEncoder.encode(userInfo.getUserInfo().getLegalName().replace(" ", ""), "utf-8"));
            //证件类型
            SharedPreferencesHelper.setParam(this, "legalcertificatetype", TextUtils.isEmpty(userInfo.getUserInfo().getLegalCertType()) ? "001" : userInfo.getUserInfo().getLegalCertType());
        }
        //用户类型
        SharedPreferencesHelper.setParam(this, "accttype", acctType);
        //登录名
        SharedPreferencesHelper.setParam(this, "loginno", TextUtils.isEmpty(userInfo.getUserInfo().getLoginNo()) ? "" : userInfo.getUserInfo().getLoginNo());
        //账户类型
        SharedPreferencesHelper.setParam(this, "accounttype", TextUtils.isEmpty(userInfo.getUserInfo().getAcctType()) ? "" : userInfo.getUserInfo().getAcctType());
        //登录账号id
        SharedPreferencesHelper.setParam(this, "loginaccountId", TextUtils.isEmpty(userInfo.getUserInfo().getLoginAccountId()) ? "" : userInfo.getUserInfo().getLoginAccountId());
        //登录名
        SharedPreferencesHelper.setParam(this, "account", TextUtils.isEmpty(userInfo.getUserInfo().getLoginNo()) ? "" : userInfo.getUserInfo().getLoginNo());
        //单位
        SharedPreferencesHelper.setParam(this, "corpname", TextUtils.isEmpty(userInfo.getUserInfo().getCorpName()) ? "" : userInfo.getUserInfo().getCorpName());
        //姓名
        SharedPreferencesHelper.setParam(this, "truename", TextUtils.isEmpty(userInfo.getUserInfo().getName()) ? "" : userInfo.getUserInfo().getName());
        //个人手机号
        SharedPreferencesHelper.setParam(this, "usermobile", TextUtils.isEmpty(userInfo.getUserInfo().getUserMobile()) ? "" : userInfo.getUserInfo().getUserMobile());
        //法人手机号
        SharedPreferencesHelper.setParam(this, "legalmobile", TextUtils.isEmpty(userInfo.getUserInfo().getLegalMobile()) ? "" : userInfo.getUserInfo().getLegalMobile());
        //联系人手机号
        SharedPreferencesHelper.setParam(this, "contactmobile", TextUtils.isEmpty(userInfo.getUserInfo().getContactMobile()) ? "" : userInfo.getUserInfo().getContactMobile());
        //身份证号
        SharedPreferencesHelper.setParam(this, "idcard", TextUtils.isEmpty(userInfo.getUserInfo().getIdcard()) ? "" : userInfo.getUserInfo().getIdcard());
        //个人证件号
        SharedPreferencesHelper.setParam(this, "certificatesno", TextUtils.isEmpty(userInfo.getUserInfo().getCertificateSno()) ? "" : userInfo.getUserInfo().getCertificateSno());
        //法人证件号
        SharedPreferencesHelper.setParam(this, "legalCertno", TextUtils.isEmpty(userInfo.getUserInfo().getLegalCertno()) ? "" : userInfo.getUserInfo().getLegalCertno());
        //账户状态
        SharedPreferencesHelper.setParam(this, "usertype", userInfo.getUserInfo().getUser_Type());
        //证件号
        SharedPreferencesHelper.setParam(this, "certno", userInfo.getUserInfo().getCertNo());
        //证件类型
        SharedPreferencesHelper.setParam(this, "certtype", userInfo.getUserInfo().getCertType());
        //accesstoken
        SharedPreferencesHelper.setParam(this, "accessToken", userInfo.getAccessToken());
        //userRealLvl
        SharedPreferencesHelper.setParam(this, "userRealLvl", userInfo.getUserInfo().getUserRealLvl());
        // SharedPreferences keys are case-sensitive, so "certificateSno" here and "certificatesno"
        // above are separate entries holding the same value.
        SharedPreferencesHelper.setParam(this, "regionCode", userInfo.getUserInfo().getRegionCode());
        SharedPreferencesHelper.setParam(this, "legalName", userInfo.getUserInfo().getLegalName());
        SharedPreferencesHelper.setParam(this, "certificateSno", userInfo.getUserInfo().getCertificateSno());
    }

    /**
     * Does the same as WebChromeClientDemo.onProgressChanged, for progress reported by
     * BaseWebView. Any value below 100 shows the overlay. At 100 the overlay is hidden 500 ms
     * later, and each report of 100 queues another hide.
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
     * Shared by both progress paths; the null check covers a run before the layout has been found.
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
     * Mirrors page progress onto the loading overlay and asks the user about location requests
     * from the page.
     */
    class WebChromeClientDemo extends WebChromeClient {
        // 获得网页的加载进度显示
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The percentage text is updated on every event, including 100, before the overlay is
            // hidden.
            loadingText.setText(newProgress + "%");

            if (newProgress == 100) {
                if (this != null && mHandler != null) {
                    mHandler.postDelayed(runnable, 500);
                }
            } else {
                loading_layout.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog cannot be cancelled, so the page waits for an explicit choice. Both
            // buttons pass false as the retain flag, so the answer is not remembered and the next
            // request asks again.
            new AlertDialog.Builder(LoginActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // 当网页标题改变时，调用此方法
        @Override
        public void onReceivedTitle(WebView view, String title1) {
            super.onReceivedTitle(view, title1);
        }
    }
}
