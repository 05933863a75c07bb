package com.cydetia.view.im.obvalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.favorite.CollectionActvity;
import com.bratarex.library.ui.activitys.MainActivity;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.bratarex.library.utils.Const;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.obvalin.eablib.EABManager;
import com.obvalin.teatalk.manager.account.AccountManager;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SocialCircles;

/**
 * Bridge from the community app to the IM library (com.bratarex.library over the obvalin core):
 * start-up, login with the app's token, logout, the IM pages and unread counts. Every call is
 * skipped when the SDK has not been initialised (fe_im_switch off).
 */
public class FeManager {

    private static final String TAG = "FeManager";
    /** os type sent to the IM server */
    private static final int OS_ANDROID = 2;
    /** key of the IM unread count kept in the user cache */
    public static final String KEY_UNREAD_COUNT = "fe_unread_count";

    private static Context appContext;
    private static boolean initialized;

    /** Starts the IM SDK with the IM hosts of configfile.properties (fe.nav.host, fe.acp.host). */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!Configuration.isSupport(appContext, R.string.fe_im_switch)) {
            return;
        }
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            Logger.E(TAG, e);
        }
        String nav = BaseConfiguration.getProperty(appContext, "fe.nav.host", "127.0.0.1:8084");
        String acp = BaseConfiguration.getProperty(appContext, "fe.acp.host", "127.0.0.1:8086");
        initialized = SDKApi.initialize(appContext, versionCode, OS_ANDROID, appContext.getPackageName(), versionName,
                BaseConfiguration.getWebHost(appContext), nav, acp);
        Logger.I(TAG, "IM sdk initialized: " + initialized);
    }

    private static boolean ready() {
        return initialized && SDKApi.inst() != null;
    }

    /** Lets the IM screens call back into the app: re-login and links. */
    public static void registerReceivers() {
        if (!ready()) return;
        BaseActivityBridge.setCallback(new BaseActivityBridge.BridgeCallback() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onUserLeaveHint(Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
            }

            @Override
            public void onBackPressed(Activity activity) {
            }

            @Override
            public boolean backToSessionList(Activity activity) {
                return false;
            }

            @Override
            public boolean onEMail(Activity activity, String blinfo) {
                return false;
            }

            @Override
            public void reLogin(Context context) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void URLJump(Activity activity, String url) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("web_url", url);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Logs the IM in with the app's access token when it is not logged in yet, through the core's
     * account path (nav, then the ACP token logon, which keeps the account and logs on). The
     * enterprise address book gets the app's token, community, person and server first.
     */
    public static void checkLoginState() {
        if (!ready()) return;
        String token = DJCacheUtil.readToken();
        if (SDKApp.app().is_logined() || StringUtil.isEmpty(token)) return;
        EABManager.getInstance().init(token, DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(),
                BaseConfiguration.getProperty(appContext, "mobile.host"));
        AccountManager.getInstance().login(token, Const.channelId, new CakeCallback.ISimpleCallBack() {
            @Override
            public void onSuccess() {
                Logger.I(TAG, "IM logged in");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.I(TAG, "IM login failed: " + code + " " + msg);
            }
        });
    }

    public static void logout(Context context) {
        if (!ready()) return;
        SDKApp.app().logoff(context);
        DJCacheUtil.remove(KEY_UNREAD_COUNT);
    }

    private static void start(Class<?> cls, String title) {
        if (!ready()) return;
        Intent intent = new Intent(appContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (title != null) intent.putExtra("title", title);
        appContext.startActivity(intent);
    }

    /** The IM tab host: sessions first, then contacts, Discover and Me. */
    public static void enterSessionListPage(String title) {
        start(MainActivity.class, title);
    }

    public static void enterContactsPage(String title) {
        start(FeFragmentActivity.class, title);
    }

    public static void enterFriendCirclePage() {
        start(SocialMainActivity.class, null);
    }

    public static void enterCollectionPage() {
        start(CollectionActvity.class, null);
    }

    public static boolean isImQRCode(Context context, String code) {
        return ready() && SDKApi.inst().isImQRCode(context, code);
    }

    public static boolean onQRCode(Context context, String code) {
        return ready() && SDKApi.inst().onQRCode(context, code);
    }

    /** Asks the server for audio/video messages that came while offline. */
    public static void getOfflineAVMessage() {
        if (!ready()) return;
        IMControl.inst().getOfflineAVMessage();
    }

    /**
     * Keeps the IM unread count (messages plus friend-circle notices) and tells the main screen
     * ("notification" broadcast) to refresh its badges.
     */
    public static void checkUnreadNotificationState() {
        if (!ready() || !SDKApp.app().is_logined()) return;
        int count = IMControl.inst().getAllUnreadMessageCount() + SocialCircles.inst().getUnreadSocialNotifyCount();
        DJCacheUtil.keepInt(appContext, KEY_UNREAD_COUNT, count);
        Intent intent = new Intent("notification");
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }
}
