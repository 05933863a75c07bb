/*
 * Application subclass that runs process-wide startup and holds app-wide state for other screens.
 * On creation it installs MultiDex, publishes itself through ContextProxy and a static context,
 * then starts the SDKs, the X5 web core, channel-tagged crash reporting, caches and an activity
 * lifecycle callback. Risk checks start only in the main process. The callback counts started
 * activities to detect a return from the background and, when configured, sends the user to a
 * gesture lock or login screen. Preset menus, topics, a tag-to-icon map, listeners and web view
 * maps are kept here for other code to read and replace.
 */
package com.cydetia.view.other.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bangcle.everisk.core.RiskStubAPI;
import com.symetor.riskstublib.EsafeProbeOffline;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.ContextProxy;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.encrypt.dcs.DcsUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.ui.LockActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.CcbOpenSDK;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.ContextUtil;
import com.cydetia.view.other.util.ProcessNameUtils;
import com.cydetia.view.other.util.Utils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GlobalApplication extends BaseApplication {
    /** 微信监听 **/
    private List<IWXBindListener> wxListeners = new ArrayList<IWXBindListener>();
    /**
     * Static, so one flag is shared by every reader in the process; no code here reads or writes
     * it.
     */
    public static boolean showPromotionDialogFlag;

    /**
     * Filled only by addTopicPresetList; the list object is created in delayInit and then refilled
     * in place.
     */
    private List<TopicPreset> topicPresetList;
    private List<PresetMenu> presetMenuList;
    // 根据分组名字获取标签图标
    private Map<String, String> tagNamesToIcons;
    /**
     * Set in delayInit before the crash handler, QiYu check and lifecycle callback use it;
     * getContext returns null until then.
     */
    private static Context mContext;
    // 二维码扫描回调接口
    private IProcessScanListener scanListener = null;
    /**
     * Holds one Intent for other screens to pass through the application; it is replaced, never
     * merged.
     */
    private Intent data;
    /**
     * Number of activities that are started but not yet stopped; zero means the app is in the
     * background.
     */
    private int activityCount = 0;
    /**
     * Time in milliseconds of the latest return to the foreground, compared with lastTime to
     * measure time away.
     */
    private long firstTime = 0;
    /**
     * Time the app last went to the background; it stays 0 until the first time every activity has
     * stopped.
     */
    private long lastTime = 0;

    private String RiskStubAPI_KEY = "YOUR_RISKSTUB_API_KEY";

    // WebView自定义显示配置
    private Map<String, Object> x5WebViewMap = new HashMap<String, Object>();
    private Map<String, String> viewInfoUniqueParamNameMap = new HashMap<String, String>();
    private Map<String, String> viewInfoRUniqueParamValueMap = new HashMap<String, String>();
    private Map<String, List<String>> customMainPageMap;

    /**
     * MultiDex must be installed here, before onCreate, so classes in secondary dex files load
     * when startup code first touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before delayInit so that SDK setup calls which go through ContextProxy already see
        // this context.
        ContextProxy.setContext(this);
        delayInit();
    }

    public void delayInit() {
        DJUtil.enableDebug(Configuration.isSupport(this, R.string.isOpenAppDebug));
        DcsUtil.initDcs();
        // A multi-process app runs this onCreate once per process; comparing the process name with
        // the package name restricts the risk SDKs to the main process.
        String process = ProcessNameUtils.getProcessName(this, android.os.Process.myPid());
        if (process != null && process.equals(this.getPackageName())) {
            initEsafeAndRiskMananger();
        }

        initCcbOpenSdk();
        initCcbPaymentSdk();
        FeManager.initSDK(this.getApplicationContext());

        initX5Environment();
        // 上下文初始化
        ContextUtil.mAppContext = this.getApplicationContext();
        // bizVersion
        initbizVersion();

        // The channel falls back to "cydetia" when the APK carries no channel block or it is
        // blank, so crash reports always get a channel.
        StatisticsDataAPI.instance(this);
        // 无编译下的发布渠道获取
        String appChannelFromMeta = WalleChannelReader.getChannel(this);
        // 如果没有配置渠道 默认 渠道 cydetia
        if (StringUtil.isBlank(appChannelFromMeta)) {
            appChannelFromMeta = "cydetia";
        }
        Log.d("channel:", appChannelFromMeta + "");
        CrashReport.UserStrategy crashStrategy = new CrashReport.UserStrategy(this);
        crashStrategy.setAppChannel(appChannelFromMeta);  //设置渠道
        crashStrategy.setAppVersion(PhoneUtil.getAppVersionName(this));      //App的版本
        crashStrategy.setAppPackageName("com.ccbfintech.app.dangqun");  //App的包名
        // Crash reports are delayed 20000 ms (20 s) after startup.
        crashStrategy.setAppReportDelay(20000);   //20s
        mContext = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册传递context
        crashHandler.init(mContext);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, crashStrategy);

        DJCacheUtil.init();

        // Lists and map start empty here; getters return these same objects, which the add methods
        // refill in place.
        topicPresetList = new ArrayList<TopicPreset>();
        presetMenuList = new ArrayList<PresetMenu>();
        tagNamesToIcons = new HashMap<String, String>();
        if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
            SyQiYuManager.init(this);
        }

        Utils.initLive(mContext);
        registerActivityCallbacks();
    }

    /**
     * Opens the offline probe, switches the risk SDK to SM4 encryption before initialising it with
     * the key, and reads the device ID only when that init succeeds. Both results are only logged.
     */
    private void initEsafeAndRiskMananger() {
        //初始化掌盾
        boolean isSuccess = EsafeProbeOffline.getInstance().openRiskManger(this);
        //切换国密加密
        RiskStubAPI.changeEncryptToSm4();
        //初始化掌控
        boolean isRiskSuccess = RiskStubAPI.initBangcleEverisk(this, RiskStubAPI_KEY);
        if (isRiskSuccess) {
            RiskStubAPI.getNowEveriskUdid();
        }
        Log.e("Application", "openRiskManager:" + isSuccess);
        Log.e("Application", "风险检测sdk初始化:" + isRiskSuccess);
        Log.e("Application", "this:=" + this.getClass());
    }

    private void initCcbOpenSdk() {
        CcbOpenSDK.instance().initFaceRecognition(this);
    }

    private void initCcbPaymentSdk() {
        //支付SDK
        CcbPaymentSDK.getInstance().initSDK(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public List<TopicPreset> getTopicPresetList() {
        return topicPresetList;
    }

    /**
     * Replaces the contents of the existing list rather than the reference, so callers holding the
     * list see the new items. A null argument just empties it.
     */
    public void addTopicPresetList(List<TopicPreset> topicPresetList) {
        this.topicPresetList.clear();
        if (topicPresetList != null) {
            this.topicPresetList.addAll(topicPresetList);
        }
    }

    public List<PresetMenu> getPresetMenuList() {
        return presetMenuList;
    }

    /**
     * Replaces the menu list and rebuilds tagNamesToIcons from it. The argument must be non-null
     * because addAll and the loop use it. If two menus share a name, the later one's icon wins.
     */
    public void addPresetMenuList(List<PresetMenu> presetMenuList) {
        this.presetMenuList.clear();
        this.presetMenuList.addAll(presetMenuList);
        if (this.tagNamesToIcons == null) {
            this.tagNamesToIcons = new HashMap<String, String>();
        }
        this.tagNamesToIcons.clear();
        for (PresetMenu menu : presetMenuList) {
            if (menu != null && menu.getmName() != null) {
                this.tagNamesToIcons.put(menu.getmName(), menu.getIcon());
            }
        }

    }

    public void exitToMainActivity(Context context) {
        exitToMainActivity(context, null);
    }

    /**
     * When a token is cached and the company_key resource matches the fixed value, the
     * CommonActivity marked as instance is finished first. The base class then exits, and the
     * cache is cleared only for a non-null ClearType.
     */
    public void exitApp(DJCacheUtil.ClearType ct) {
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            if (mContext.getResources().getString(R.string.company_key).equals("6816471952741844684")) {
                CommonActivity commonActivity = getInstanceCommonActivity();
                if (commonActivity != null) {
                    commonActivity.myFinish();
                }
            }
        }
        super.exitApp();
        if (ct != null) {
            DJCacheUtil.clear(ct);
        }
    }

    /**
     * Passing null to exitApp keeps cached data. A null intent is replaced by a new one, and the
     * class is always set to MainActivity, overriding any target the caller set.
     */
    public void exitToMainActivity(Context context, Intent intent) {
        exitApp(null);
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null for a null tag, an unknown tag, or a menu saved without an icon.
     */
    public String getIconByTagNames(String tagName) {
        if (tagNamesToIcons != null && tagName != null) {
            return tagNamesToIcons.get(tagName);
        }
        return null;
    }

    /**
     * The live list is returned, so listeners are added and removed by callers directly.
     */
    public List<IWXBindListener> getWxListeners() {
        return wxListeners;
    }

    /**
     * Linear scan returning the first menu whose name matches; an empty or null tag yields null.
     */
    public PresetMenu menuWithTagName(String tagName) {
        if (StringUtil.isNotEmpty(tagName) && presetMenuList != null) {
            for (PresetMenu item : presetMenuList) {
                if (item != null && tagName.equals(item.getmName())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as menuWithTagName but matches on the menu ID.
     */
    public PresetMenu menuWithTagID(String tagID) {
        if (StringUtil.isNotEmpty(tagID) && presetMenuList != null) {
            for (PresetMenu item : presetMenuList) {
                if (item != null && tagID.equals(item.getmID())) {
                    return item;
                }
            }
        }

        return null;
    }

    public IProcessScanListener getScanListener() {
        return scanListener;
    }

    public void setScanListener(IProcessScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    /**
     * TBS settings must be passed before initX5Environment so the speedy class loader and dex
     * loader service take effect. Download without Wi-Fi is allowed, and every callback only logs.
     */
    public void initX5Environment() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.I("GlobalApplication", "Finished to initialize x5 core.");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.I("GlobalApplication", "Initialize x5 view: " + isX5Core);
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(this, preInitCallback);

        // x5内核下载监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Logger.I("GlobalApplication", "x5 onDownloadFinish: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Logger.I("GlobalApplication", "x5 onInstallFinish: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Logger.I("GlobalApplication", "x5 onDownloadProgress: " + i);
            }
        });
    }

    public Map<String, Object> getX5WebViewMap() {
        return x5WebViewMap;
    }

    /**
     * Setters replace the whole map reference; callers holding the old map keep the old contents.
     */
    public void setX5WebViewMap(Map<String, Object> x5WebViewMap) {
        this.x5WebViewMap = x5WebViewMap;
    }

    public Map<String, String> getViewInfoUniqueParamNameMap() {
        return viewInfoUniqueParamNameMap;
    }

    public void setViewInfoUniqueParamNameMap(Map<String, String> viewInfoUniqueParamNameMap) {
        this.viewInfoUniqueParamNameMap = viewInfoUniqueParamNameMap;
    }

    public Map<String, String> getViewInfoRUniqueParamValueMap() {
        return viewInfoRUniqueParamValueMap;
    }

    public void setViewInfoRUniqueParamValueMap(Map<String, String> viewInfoRUniqueParamValueMap) {
        this.viewInfoRUniqueParamValueMap = viewInfoRUniqueParamValueMap;
    }

    public Map<String, List<String>> getCustomMainPageMap() {
        return customMainPageMap;
    }

    public void setCustomMainPageMap(Map<String, List<String>> customMainPageMap) {
        this.customMainPageMap = customMainPageMap;
    }

    /**
     * Scans the tracked activity list (aList from the base class) and returns the first
     * CommonActivity whose isInstance flag is set, or null.
     */
    public CommonActivity getInstanceCommonActivity() {
        for (Activity activity : aList) {
            if (activity instanceof CommonActivity) {
                if (((CommonActivity) activity).isInstance) {
                    return (CommonActivity) activity;
                }
            }
        }
        return null;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {

                // Only the 0 to 1 transition counts as coming back from the background.
                // SplashActivity is skipped so a cold start through the splash screen does not
                // prompt.
                if (activityCount == 0) {//---从后台进入到前台
                    if (!(activity instanceof SplashActivity)) {
                        firstTime = System.currentTimeMillis();
                        Integer interval = 0;
                        // An empty interval resource leaves 0, so any time away triggers a prompt;
                        // otherwise the text must parse as an integer number of seconds.
                        if (StringUtil.isNotEmpty(mContext.getResources().getString(R.string.GesturesResignActiveIntervalTime))) {
                            interval = Integer.valueOf(mContext.getResources().getString(R.string.GesturesResignActiveIntervalTime));
                        }
                        // Example: an interval of "300" gives 300000 ms; after 360000 ms in the
                        // background both settings on lead to the lock screen (pattern saved for
                        // this person and a token present) or else to login.
                        if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && Configuration.isSupport(mContext, R.string.OpenGestures) && (firstTime - lastTime) > interval * 1000) {
                            if (CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0) == 1 && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                                Intent intent1 = new Intent(mContext, LockActivity.class);
                                activity.startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent(mContext, LoginActivity.class);
                                intent2.putExtra("WhetherEveryTimeLogin", true);
                                activity.startActivity(intent2);
                            }
                        } else {
                            // Without gestures, login is forced only for a signed-in user (token
                            // present) once the same interval has passed.
                            if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin)) && (firstTime - lastTime) > interval * 1000) {
                                Intent intent3 = new Intent(mContext, LoginActivity.class);
                                intent3.putExtra("WhetherEveryTimeLogin", true);
                                activity.startActivity(intent3);
                            }
                        }
                    }
                }
                // Incremented for every activity, splash included, so the count stays balanced
                // with onActivityStopped.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Records the latest resumed activity for code that needs a foreground context.
                ContextUtil.mResumeActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // The last stop marks entering the background; its time is what the next start
                // compares against.
                if (activityCount == 0) {//---此时在后台运行
                    lastTime = System.currentTimeMillis();
                }

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public LinkedList<Activity> getActivityList() {
        return aList;
    }

    /**
     * Thread checks are all allowed, while every VM-level violation is detected and only logged.
     */
    protected void setStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    private void initbizVersion() {
        // Stores the bizVersion resource in app cache under the key "bizVersion" on every startup,
        // overwriting any earlier value.
        CacheAppData.keep(this, "bizVersion", getResources().getString(R.string.bizVersion));
    }

}
