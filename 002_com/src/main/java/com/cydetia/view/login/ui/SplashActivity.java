/*
 * Drives the app's launch screen. It records the app version to detect upgrades and shows a
 * privacy-consent dialog. Only after consent does it continue into InitActivity's own setup, whose
 * hooks here set SDK privacy flags, start location, seed the language and migrate old cache keys.
 * After a security-risk check it records install or upgrade bookkeeping. doStartActivity then
 * picks gesture-lock setup, the lock screen, login, or onCheckVersionFinished, which routes by
 * cached entry type, token state, deep-link query, push extras and share intents. Intro, ad and
 * delayed-intro screens are started at most once per activity instance, and a background task
 * prunes month-old cached files once the download folder passes 300 MB.
 */
package com.cydetia.view.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.login.util.GlideUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.RiskStubSDK;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.security.LoginDeviceUtil;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Launch activity built on InitActivity's hooks; the fields below carry values from initAppVersion
 * and from the launch Uri into the routing in onCheckVersionFinished.
 */
public class SplashActivity extends InitActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private String mUsername;
    private String mPassword;
    private String mCommunityID;
    private String mCommunityName;
    private boolean isNewApp;
    /**
     * Starts true, so the final navigation in onCheckVersionFinished is posted with a 1000 ms
     * delay; it is set to false only when the saved token can be used directly (canRefresh result
     * 0 or 1), giving a 0 ms post.
     */
    private boolean delayActivity = true;
    /**
     * Guard for showIntroActivity, which several paths can reach in one launch (for example a
     * doStartActivity branch and later DelayStartActivity.run), so its screens start only once.
     */
    private boolean introShown;
    /**
     * Version stored by the previous launch; null or empty on a first install, which afterProcess
     * uses to tell a first install from an upgrade.
     */
    private String appVersionLast;

    @Override
    protected void onClickEvent(View v) {

    }

    /**
     * The previous version must be read before the current one overwrites it, or appVersionLast
     * would always equal the new value. isNewApp is true only when a previous version exists and
     * differs: stored "1.2" and current "1.3" gives true, stored null gives false.
     */
    private void initAppVersion() {
        appVersionLast = CacheAppData.read(SplashActivity.this, "appVersion");
        String appVersionNew = PhoneUtil.getAppVersion(SplashActivity.this);
        CacheAppData.keep(SplashActivity.this, "appVersion", appVersionNew);
        isNewApp = appVersionLast != null && !appVersionLast.equals(appVersionNew);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initUIView() {
        initAppVersion();
        // The upgrade flag is what this method hands to the consent dialog as its final argument.
        boolean isGrantPrivacyAndPolicy = isNewApp;
        setContentView(R.layout.activity_splash);
        // The base initUIView runs only inside onGrant, so none of the base setup starts until the
        // user grants consent; the push SDK's collection authorisation is switched on and its
        // smart push switched off at that same moment.
        DJDialogUtil.showPrivacyAndPolicyAlert(this, new DJDialogUtil.OnGrantPrivacyAndPolicy() {
            @Override
            public void onGrant() {
                JCollectionAuth.setAuth(GlobalApplication.getContext(),true);
                JPushInterface.setSmartPushEnable(GlobalApplication.getContext(), false);
                // Qualified super is required because inside the anonymous callback a plain super
                // would refer to the callback's own superclass, not to InitActivity.
                SplashActivity.super.initUIView();
            }
        }, isGrantPrivacyAndPolicy);
    }

    @Override
    protected void loadLayout() {
        // The toast offset is set before the base layout loads, so later notices use it.
        setTitleOffSet(mContext);
        super.loadLayout();
    }

    @Override
    protected void findView() {
        // Only the chosen launch-image variant's ViewStub is inflated: the GIF, played once, or
        // the static default view. The other stub stays uninflated.
        if (Configuration.isLaunchImageUseGif(this)) {
            ImageView imageView = (ImageView) ((ViewStub) findViewById(R.id.gif_view_stub)).inflate()
                    .findViewById(R.id.splash_gif);
            GlideUtil.playOnceGif(this, R.drawable.lanuch_splash, imageView);
        } else {
            View defLauchImageView = ((ViewStub) findViewById(R.id.default_view_stub)).inflate();
            TextView copyRight = defLauchImageView.findViewById(R.id.copyRight);
            if (Configuration.isCustomization(this)) {
                copyRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void beforeProcess() {
        // The map-search and location SDKs get their privacy shown and agreed flags before
        // startLocation is called.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        LocationService.getInstance().startLocation(true);
        setSwipeBackEnable(false);
        // 初始化存储系统语言
        if (StringUtil.isEmpty(CacheAppData.read(mContext, "language"))) {
            if (Locale.getDefault().toString().contains(Locale.SIMPLIFIED_CHINESE.toString()))
                CacheAppData.keep(mContext, "language", "zh_CN");
            else
                CacheAppData.keep(mContext, "language", "en_US");
        }
        // Resets the activeActivity counter to 0 on each pass through this hook.
        CacheAppData.keepInt(mContext, "activeActivity", 0);
        cacheUpgrade();
        // 记录WebView的UserAgent
        sp.edit().putString("x5ViewVersion", new WebView(this).getSettings().getUserAgentString()).commit();

        sp.edit().putString("webViewVersion", new WebView(this).getSettings().getUserAgentString()).commit();
    }

    @Override
    protected void afterProcess() {

        //安全检测
        RiskStubSDK.getInstance().initPermission(this);
        // Everything in onNext happens only once the security check calls back to continue, and it
        // relies on appVersionLast and isNewApp already set by initAppVersion.
        RiskStubSDK.getInstance().detectSecurityRisks(this, new RiskStubSDK.SecurityRisksDetectionResult() {
            @Override
            public void onNext() {
                //飞诺客户端
                FeManager.registerReceivers();
                // Themed title colour, falling back to the topbar_blue resource, becomes the
                // shared status bar colour.
                BaseApplication.statusBarColor = ThemeEngine
                        .getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);
                Configuration.init(mContext);

                // 删除图标
                try {
                    // A failure to remove the shortcut is only logged, so startup goes on.
                    AppShortCutUtil.deleteShortCut(mContext, SplashActivity.class);
                } catch (Exception e) {
                    Log.e(TAG, "删除shortcut出现错误");
                }


                // 以下操作必须有上一个应用版本才进行操作
                if (StringUtil.isNotEmpty(appVersionLast)) {
                    // 如果是新版本，在应用使用次数设为0，程序评分标志位为false
                    if (isNewApp) {
                        CacheAppData.keepInt(mContext, "appUseNum", 0);
                        CacheAppData.keepBoolean(mContext, "isRateCancel", false);
                        CacheAppData.keepBoolean(mContext, "isRated", false);

                        // 激活时间为当前时间
                        CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime",
                                System.currentTimeMillis());
                        LoginDeviceUtil.compatPreVersion(SplashActivity.this);
                    } else {
                        LoginDeviceUtil.syncLoginDeviceIfNeed(SplashActivity.this);
                    }
                    // 如果不存在上一个版本，则该软件是初次安装
                } else {
                    CacheAppData.keepBoolean(mContext, "isRateCancel", false);
                    CacheAppData.keepBoolean(mContext, "isRated", false);
                    // 激活时间为当前时间
                    CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 根据手势解锁和每次登录的配置决定启动流程
     */
    @Override
    public void doStartActivity() {
        // The lock-enabled flag is stored per person under personID + "_lock_key", defaulting to
        // false.
        boolean isLockKeyOpen = CacheAppData.readBoolean(mContext,
                DJCacheUtil.readPersonID() + "_lock_key", false);

        // Gesture support on, app upgraded, lock not yet enabled and a token present: lock setup
        // opens with request code 1003, and onActivityResult resumes routing when it returns.
        if (Configuration.isSupport(mContext, R.string.OpenGestures)
                && isNewApp
                && !isLockKeyOpen
                && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            // 跳转LockSetupActivity
            Intent _intent = new Intent(mContext, LockSetupActivity.class);
            _intent.putExtra("isLogin", true);
            _intent.putExtra("isNewApp", isNewApp);
            startActivityForResult(_intent, 1003);
            // 显示引导
            showIntroActivity();
        } else {
            // Saved lock pattern state for the current person, 0 when nothing is stored; the
            // branches below treat 1 as a set pattern.
            int lockPattern = CacheAppData.readInt(mContext,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
            // 每次登录且手势解锁
            if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin)
                    && Configuration.isSupport(mContext, R.string.OpenGestures)
                    && lockPattern == 1
                    && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                // 跳转LockActivity
                Intent _intent = new Intent(mContext, LockActivity.class);
                startActivityForResult(_intent, 1003);
                // 显示引导
                showIntroActivity();
            } else if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin)
                    && (!Configuration.isSupport(mContext, R.string.OpenGestures) || (lockPattern == 0))
                    && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                // 跳转登录界面
                Intent _intent = new Intent(mContext, LoginActivity.class);
                _intent.putExtra("WhetherEveryTimeLogin", true);
                startActivity(_intent);
                // 显示引导
                showIntroActivity();
            } else {// 如果没有打开手势解锁,不用每次登录,则继续启动流程

                // No lock or per-launch login applies, so routing continues immediately.
                onCheckVersionFinished();
            }
        }
    }

    // 根据启动来源和登录状态决定进入的界面
    private void onCheckVersionFinished() {

        checkMemorySize();// 内存不足提醒和删除缓存

        // Launch-source code, matching the analytics labels below: 0 desktop, 1 push, 2 share, 3
        // register user, 4 other URL. Later steps may overwrite it.
        int from = 0;
        Uri data = getIntent().getData();
        if (data != null) {
            from = 4;
            mUsername = data.getQueryParameter("Username");
            mPassword = data.getQueryParameter("Password");
            mCommunityID = data.getQueryParameter("communityID");
            mCommunityName = data.getQueryParameter("communityName");
        }
        // A Username in the Uri turns source 4 into 3 and clears all cached data, so the login
        // screen starts from an empty cache with the supplied credentials.
        if (!StringUtil.isEmpty(mUsername)) {
            from = 3;
            DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
        }

        AccessToken token = AccessTokenKeeper.read();
        String communityID = DJCacheUtil.readCommunityID();
        // Entry mode stored by the app: 2 and 1 have their own branches, and any other value,
        // including the default -1, takes the token-driven path.
        int startType = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
        // Mode 2 assigns a "guest" person if none exists. With no token it opens the community
        // list with noLogin 1; with a token and a saved community it opens MainActivity; with a
        // token but no community it opens the list with noLogin 4. Then it shows the intro and
        // finishes.
        if (startType == 2) {
            if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
                DJCacheUtil.keepPersonID(mContext, "guest");
            }

            // 如果是未登录状态下
            if (StringUtil.isEmpty(token.getAccess_token())) {
                Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                intent.putExtra("noLogin", 1);
                startActivity(intent);
            } else { // 直接开启模式下
                if (StringUtil.isNotEmpty(DJCacheUtil.readCommunityID())) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                    intent.putExtra("noLogin", 4);
                    startActivity(intent);
                }
            }
            showIntroActivity();
            finish();

        } else if (startType == 1) {

            // Mode 1: a remembered enterCommunityID opens MainActivity, and becomes the current
            // community when not logged in; without one, login opens and this activity finishes.
            // The intro is shown in both cases.
            if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
                DJCacheUtil.keepPersonID(mContext, "guest");
            }

            String enterCommunityID = CacheAppData.read(mContext, "enterCommunityID");
            if (!StringUtil.isEmpty(enterCommunityID)) {
                if (StringUtil.isEmpty(token.getAccess_token())) {
                    DJCacheUtil.keepCommunityID(enterCommunityID);
                }
                startActivity(new Intent(mContext, MainActivity.class));

            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
            showIntroActivity();
        } else {
            // Default mode forgets enterCommunityID; the intent targets LoginActivity until a
            // setClass call below redirects it.
            CacheAppData.remove(mContext, "enterCommunityID");
            Intent intent = new Intent(mContext, LoginActivity.class);
            // Not logged in: the Uri credentials, possibly null, are passed to the login screen.
            if (StringUtil.isEmpty(token.getAccess_token())) {
                intent.putExtra("username", mUsername);
                intent.putExtra("password", mPassword);
            } else {
                if (StringUtil.isEmpty(communityID)) {
                    // A token without a community starts login and exits the app with a full cache
                    // clear; the method then still goes on to fill and post the intent below.
                    startActivity(new Intent(mContext, LoginActivity.class));
                    ((GlobalApplication) mBaseApplication).exitApp(DJCacheUtil.ClearType.ClearTypeAll);
                } else {
                    // 1、不用刷新Token，直接进入主界面
                    // 2、没有refresh_token的情况，直接进入主界面
                    // 3、其他情况，Token失效，跳到Login界面。
                    int result = AccessTokenKeeper.canRefresh(token);
                    // A blank refresh token forces result 1. Result 0 or 1 goes straight to
                    // MainActivity with no delay. Any other result toasts that the login is too
                    // old and pre-fills login with the stored credentials, keeping the 1000 ms
                    // delay so the toast can be read.
                    if (StringUtil.isBlank(token.getRefresh_token())) result = 1;

                    if (result == 0) {
                        delayActivity = false;
                        // Only when the exp state equals ExpStateNo is a refresh requested. The
                        // refresh is asynchronous and navigation does not wait for it; success
                        // only logs.
                        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                            intent.setClass(mContext, MainActivity.class);
                        } else {
                            ServiceFactory.getOauthService(mContext).refresh(token.getRefresh_token(),
                                    new DefaultDataCallbackHandler<Void, Void, AccessToken>() {
                                        @Override
                                        public void onSuccess(AccessToken result) {
                                            Logger.I(TAG, "刷新AccessToken成功！");
                                        }
                                    });

                            intent.setClass(mContext, MainActivity.class);
                        }
                    } else if (result == 1) {
                        delayActivity = false;
                        intent.setClass(mContext, MainActivity.class);
                    } else {
                        ToastUtil.showMessage(mContext,
                                getResources().getString(R.string.splash_login_long_time));
                        intent.putExtra("username", CacheAppData.readUserName(mContext));
                        intent.putExtra("password", CacheAppData.readUserPassword(mContext));
                    }
                }
            }

            intent.putExtra("communityID", mCommunityID);
            intent.putExtra("communityName", mCommunityName);

            // An appfrom extra replaces the source code. For push launches (1) the notification's
            // feed, community, type and pID extras are copied onto the outgoing intent.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                from = extras.getInt("appfrom", from);
                // 从推送通知启动时，传递通知信息
                if (1 == from) {
                    String notifyfeedid = extras.getString("notifyfeedid");
                    String notifycommunityid = extras.getString("notifycommunityid");// 跳转到的CommunityID
                    String notifycommunityname = extras.getString("notifycommunityname");// 跳转到的CommunityName

                    String type = extras.getString("notifytype");
                    String pID = extras.getString("notifypID");

                    intent.putExtra("notifyfeedid", notifyfeedid);
                    intent.putExtra("notifycommunityid", notifycommunityid);
                    intent.putExtra("notifycommunityname", notifycommunityname);
                    intent.putExtra("notifytype", type);
                    intent.putExtra("notifypID", pID);
                    intent.putExtra("from", 1);
                }
            }

            String action = getIntent().getAction();
            String type = getIntent().getType();
            // Share intents set the source to 2 and keep the old value in source so it can be
            // restored. When a token exists the target becomes MCommunityActivity. A single text
            // share passes shareContent; a single image is wrapped in a one-item list; other
            // single types restore the source and toast. Multiple shares add data only for image
            // types.
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                if (type != null) {
                    int source = from;
                    from = 2;
                    if (Intent.ACTION_SEND.equals(action)) {
                        // 未登录情况不需要判断
                        if (!StringUtil.isEmpty(DJCacheUtil.readToken())){
                            intent.setClass(mContext, MCommunityActivity.class);
                        }
                        if ("text/plain".equals(type)) {
                            intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
                        } else if (type.startsWith("image/")) {
                            Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                            ArrayList<Uri> imageUriList = new ArrayList<Uri>();
                            imageUriList.add(imageUri);
                            intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
                            intent.putParcelableArrayListExtra("shareImage", imageUriList);
                        } else {
                            from = source;
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
                        }
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        // 未登录情况不需要判断
                        if (!StringUtil.isEmpty(DJCacheUtil.readToken())){
                            intent.setClass(mContext, MCommunityActivity.class);
                        }
                        if (type.startsWith("image/")) {
                            ArrayList<Uri> imageUris = getIntent()
                                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                            intent.putExtra("shareContent", getIntent().getStringExtra(Intent.EXTRA_TEXT));
                            intent.putExtra("shareImage", imageUris);
                        }
                    } else {
                        from = source;
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
                    }
                }
            }

            // Written last, so this replaces the "from" extra put earlier for push launches.
            intent.putExtra("from", from);

            // 统计启动项
            if (1 == from) {
                MLogger.onEvent(mContext, "StartUp", "Push");
            } else if (2 == from) {
                MLogger.onEvent(mContext, "StartUp", "Share");
            } else if (3 == from) {
                MLogger.onEvent(mContext, "StartUp", "RegisterUser");
            } else if (4 == from) {
                MLogger.onEvent(mContext, "StartUp", "OtherURL");
            } else {
                MLogger.onEvent(mContext, "StartUp", "Desktop");
            }
            // Both paths post through a Handler on this thread, so even the 0 ms case runs after
            // the current work finishes; 1000 ms leaves time for the expired-login toast.
            if (delayActivity) {// 根据提示信息的需要进行等待并跳转
                new Handler().postDelayed(new DelayStartActivity(intent, from), 1000);
            } else {// 不需要提示信息，进入主界面等待时间为0
                new Handler().postDelayed(new DelayStartActivity(intent, from), 0);
            }
        }
    }

    /**
     * 显示引导，接下来判断是否显示推广页面，最后判断是否显示IntroDelayShowActivity页面
     */
    private void showIntroActivity() {
        if (introShown) {
            return;
        }
        introShown = true;

        // The intro is started only when the customisation switch intro_switch is enabled.
        if (Configuration.isCustomizationSupport(mContext, R.string.intro_switch)) {
            startIntroActivity();
        }

        // With no cached ad, the ad service is queried. A result with content is cached as JSON
        // and its image is downloaded; otherwise an empty string is cached, so the next launch
        // queries again. With a cached ad, AdShowActivity opens only if the image file already
        // exists; otherwise the image is downloaded and no ad is shown this time.
        if (StringUtil.isEmpty(CacheAppData.read(mContext, "ad_native_cache"))) {
            ServiceFactory.getAdService(mContext).getCurrentAd(DJCacheUtil.readPersonID(),
                    Configuration.getCustomID(mContext),
                    new DataCallbackHandler<Void, Void, MReturnData<MAdModel>>() {

                        @Override
                        public void onSuccess(MReturnData<MAdModel> result) {
                            super.onSuccess(result);
                            if (result != null && result.getContent() != null) {
                                String adModelStr = JSONUtil.toJSON(result);
                                CacheAppData.keep(mContext, "ad_native_cache", adModelStr);
                                if (result.getContent() != null) {
                                    MAdModel adModel = result.getContent();
                                    downLoadAdImage(adModel);
                                }
                            } else {
                                CacheAppData.keep(mContext, "ad_native_cache", "");
                            }
                        }

                    });
        } else {
            MReturnData<MAdModel> returnData = (MReturnData<MAdModel>) JSONUtil.parseJSON(
                    CacheAppData.read(mContext, "ad_native_cache"),
                    new TypeToken<MReturnData<MAdModel>>() {
                    }.getType());
            MAdModel adModel = returnData.getContent();

            if (adModel != null) {
                adModel.getEndDateTime();
                // The same folder and file name that downLoadAdImage writes to.
                File file = new File(FilePathUtil.getOpenFolder() + "/ad/"
                        + getString(R.string.packageName) + ".adImage.png");

                if (file.exists()) {
                    startActivity(new Intent(mContext, AdShowActivity.class));
                } else {
                    downLoadAdImage(adModel);
                }
            }
        }

        // The delayed intro screen opens after the other screens when intro_delay_switch is
        // supported.
        if (Configuration.isSupport(mContext, R.string.intro_delay_switch)) {
            Intent intent = new Intent(mContext, IntroDelayShowActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 首次进入应用时显示引导页；版本变化时标记需要显示更新提示
     */
    private void startIntroActivity() {
        // A missing introVersion_new marks the first run. The current version is stored and
        // slid_tip_show is set. The video intro runs only if a "media" raw resource resolves to a
        // non-zero id and the intro sort is "VideoThanGuide"; otherwise the image guide gets the
        // background and logo string arrays.
        if (CacheAppData.read(mContext, "introVersion_new") == null) {// 第一次进入应用
            // SharedPreferences信息本地保存，当前应用版本信息
            CacheAppData.keep(mContext, "introVersion_new",
                    PhoneUtil.getAppVersion(mContext));
            sp.edit().putBoolean("slid_tip_show", true).commit();
            if (ResourceUtils.getResourceID(mContext, "media", "raw", 0) != 0
                    && Configuration.getIntroSort(mContext).equals("VideoThanGuide")) {// 首先判断是否有视频，如果有视频播放视频，否则才播放图片
                // 显示视频播放画面
                startActivity(new Intent(mContext, IntroVideoActivity.class));
            } else {
                // 显示图片浏览
                Intent in = new Intent(mContext, IntroActivity.class);
                String[] bgs = mContext.getResources().getStringArray(
                        R.array.intro_background);
                String[] pic = mContext.getResources().getStringArray(
                        R.array.intro_logo);
                in.putExtra("background", bgs);
                in.putExtra("image", pic);
                startActivity(in);
            }
            // Zero enter and exit animations, so the intro replaces the splash without a
            // transition.
            this.overridePendingTransition(0, 0);
        } else {// 非首次运行
            // On later runs, a version change sets the main and feed update flags once and records
            // the new version, so the flags are not set again until the next change.
            if (!PhoneUtil.getAppVersion(mContext).equals(
                    CacheAppData.read(mContext, "introVersion_new"))) {
                // 当前版本与记录的版本不一致，标记显示更新提示
                CacheAppData.keepBoolean(mContext, "update_main_show", true);
                CacheAppData.keepBoolean(mContext, "update_feed_show", true);
                // SharedPreferences信息本地保存，当前应用版本信息
                CacheAppData.keep(mContext, "introVersion_new",
                        PhoneUtil.getAppVersion(mContext));
            }
        }
    }

    // 屏蔽手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here keeps the user from leaving the splash while routing is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 不记录本页面日志
     */
    @Override
    protected void onStart() {
        // Logging is turned off before super.onStart, so this page is not recorded.
        setCanLog(false);
        super.onStart();
    }


    /**
     * Deferred navigation posted by onCheckVersionFinished. For share launches (2) it calls
     * exitApp on the application before starting the target. It then calls showIntroActivity,
     * which does nothing if the intro was already shown.
     */
    class DelayStartActivity implements Runnable {
        Intent intent;
        int appfrom;

        public DelayStartActivity(Intent intent, int appfrom) {
            this.intent = intent;
            this.appfrom = appfrom;
        }

        @Override
        public void run() {
            if (2 == appfrom) {
                mBaseApplication.exitApp();
            }
            startActivity(intent);
            showIntroActivity();
        }
    }

    @Override
    public String getPageID() {
        // No page id is reported for this screen.
        return null;
    }

    /**
     * Only devices whose Build.MODEL is "M045" get a toast Y offset equal to the status bar
     * height; other devices leave the offset unchanged.
     */
    public void setTitleOffSet(Context mContext) {
        String model = Build.MODEL;
        if ("M045".equals(model)) {
            DJToastUtil.noticeYOffSet = ScreenUtil.getStatusBarHeightByReflection(this);
        }
    }

    private void checkMemorySize() {
        // Too little free space (threshold 10 in SDcardUtil's units) shows a warning and skips
        // pruning; otherwise the prune task runs in the background.
        if (!SDcardUtil.isAvaiableSpace(10)) {
            ToastUtil.showMessage(mContext,
                    getResources().getString(R.string.splash_cache_insufficient));
        } else {
            // 缓存超过300M时清理一个月前的文件
            new DelAppHistoryCacheTask().execute();
        }
    }

    /**
     * Takes the download folder size as bytes and stores it when positive. Whole-MB integer
     * division must exceed 300: exactly 314,572,800 bytes gives 300 and prunes nothing. Files
     * older than one calendar month in the update and download folders are then removed by two
     * separate DelFileTasks. Errors are only logged.
     */
    private class DelAppHistoryCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 计算存储目录下的文件大小
                long size = FileUtil.getFileSize(FileUtil.getDownloadFolder());
                if (size > 0) {
                    DJCacheUtil.keepLong(getBaseContext(), "DownloadFolderSize", size);
                    if (size / 1024 / 1024 > 300) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MONTH, -1);
                        new DelFileTask(c.getTimeInMillis()).execute(FileUtil.getUpdateFolder()
                                .getAbsolutePath());
                        new DelFileTask(c.getTimeInMillis()).execute(FileUtil.getDownloadFolder()
                                .getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
            }
            return null;
        }

    }

    /**
     * Walks the tree recursively and deletes only regular files whose lastModified is strictly
     * before modifyTime; directories are kept even when emptied, and a missing path does nothing.
     */
    public void delFiles(String path, long modifyTime) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    delFiles(f.getAbsolutePath(), modifyTime);
                }
            } else {
                if (file.lastModified() < modifyTime) {
                    file.delete();
                }
            }
        }

    }

    private class DelFileTask extends AsyncTask<String, Void, Void> {

        private long modifyTime;

        public DelFileTask(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Only the first path argument is processed.
            delFiles(params[0], modifyTime);
            return null;
        }

    }

    /**
     * Same size check and one-month pruning as DelAppHistoryCacheTask, but it deletes
     * synchronously on whichever thread runs it and does not store the folder size.
     */
    private Runnable delAppHistoryCache = new Runnable() {

        @Override
        public void run() {
            try {
                // 计算存储目录下的文件大小
                long size = FileUtil.getFileSize(FileUtil.getDownloadFolder());
                if (size > 0) {
                    if (size / 1024 / 1024 > 300) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MONTH, -1);
                        long modifyTime = c.getTimeInMillis();
                        delFiles(FileUtil.getUpdateFolder().getAbsolutePath(), modifyTime);
                        delFiles(FileUtil.getDownloadFolder().getAbsolutePath(), modifyTime);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
            }
        }
    };

    /**
     * Runs only when a person id is cached. A stored key_exp of true clears all cache data. Old
     * per-person sound, traffic and vibrate switches are copied into the SoundMode,
     * SaveTrafficMode and VibrateMode keys and the old keys are removed; -1 is the "not stored"
     * sentinel, so each move happens at most once.
     */
    private void cacheUpgrade() {
        // 本地存储进行一次调整
        String personID = DJCacheUtil.readPersonID();
        if (StringUtil.isNotEmpty(personID)) {
            boolean expState = DJCacheUtil.readBoolean(mContext, "key_exp", false);
            if (expState) {
                DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
            }
            if (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_SOUND", -1)) {
                CacheAppData
                        .keepInt(mContext,
                                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),
                                        "SoundMode"),
                                CacheAppData.readInt(mContext, personID + "SWITCH_SOUND", -1));
                CacheAppData.remove(mContext, personID + "SWITCH_SOUND");
            }
            if (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_FLOW", -1)) {
                CacheAppData
                        .keepInt(mContext,
                                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),
                                        "SaveTrafficMode"),
                                CacheAppData.readInt(mContext, personID + "SWITCH_FLOW", -1));
                CacheAppData.remove(mContext, personID + "SWITCH_FLOW");
            }
            if (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_VIBRATE", -1)) {
                CacheAppData
                        .keepInt(mContext,
                                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),
                                        "VibrateMode"),
                                CacheAppData.readInt(mContext, personID + "SWITCH_VIBRATE", -1));
                CacheAppData.remove(mContext, personID + "SWITCH_VIBRATE");
            }
        }
    }

    /**
     * Creates the ad folder if needed, then downloads on a new thread. A direct image URL is
     * preferred; otherwise a picture URL is built from the current community id, the image id and
     * "3". With neither, nothing is downloaded.
     */
    private void downLoadAdImage(final MAdModel adModel) {
        final File ad = new File(FilePathUtil.getOpenFolder() + "/ad");
        if (!ad.exists()) {
            ad.mkdirs();
        }
        if (StringUtil.isNotEmpty(adModel.getAdImageUrl())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ProviderFactory
                            .getFileProvider(mContext)
                            .downloadFile(
                                    adModel.getAdImageUrl(),
                                    ad.getAbsolutePath(),
                                    getString(R.string.packageName)
                                            + ".adImage.png");
                }
            }).start();

        } else if (StringUtil.isNotEmpty(adModel.getAdImageID())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = UrlUtil.getPictureDownloadUrl(
                            DJCacheUtil.readCommunityID(), adModel.getAdImageID(),
                            "3");
                    Logger.D("djsq", "url == " + url);
                    ProviderFactory
                            .getFileProvider(mContext)
                            .downloadFile(
                                    url,
                                    ad.getAbsolutePath(),
                                    getString(R.string.packageName)
                                            + ".adImage.png");
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push SDK lifecycle hooks paired with this activity's resume and pause.
        JPushInterface.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(mContext);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the lock setup and lock screens use 1003; routing resumes whatever resultCode they
        // return.
        if (requestCode == 1003) {
            onCheckVersionFinished();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A permission result runs the base initUIView directly, without the consent callback.
            super.initUIView();
    }

    @Override
    public void setStatusBar() {
        // API 23 and above: translucent white status bar. API 24 and above: the hidden DecorView
        // semi-transparent colour is also set to transparent through reflection, with any failure
        // ignored. setStatusTextColor(false) is then applied.
        if(Build.VERSION.SDK_INT>=23){
            Window window =getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xFFFFFFFF);//设置状态栏颜色
            if(Build.VERSION.SDK_INT>=24){
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(),Color.TRANSPARENT);//改为透明
                } catch (Exception e) {}
            }
            setStatusTextColor(false);
        }
    }

}
