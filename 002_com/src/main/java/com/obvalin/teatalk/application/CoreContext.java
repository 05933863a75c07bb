/*
 * Holds the process-wide core state of the messaging service as a singleton. initialize() builds
 * it, and init() then loads the core and notification modules found through package-manager
 * service intents, registers the database providers, and posts initRunnable to the work handler,
 * which loads resources, creates directories and restores the active user. getProver blocks
 * callers on this object's monitor until initProviders or initActiveUser sets the matching flag
 * and calls notifyAll. Network callbacks post networkRunnable, which reads connectivity, updates
 * the shared static NetworkState and reconnects or disconnects the CinClient; logout() undoes the
 * per-user setup, and a polling thread reports the client process's foreground state to the
 * CoreDispatcher.
 */
package com.obvalin.teatalk.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.dalnetix.cinclient.CinClient;
import com.android.api.common.IAppContext;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.pinyin.DuoYinZi;
import com.android.api.utils.pinyin.PYDic;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.SysContactObserver;
import com.obvalin.teatalk.core.worker.LogonWorker;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.TaskQueueDAO;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.manager.DelayMessageManager;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.manager.NewsAlertManager;
import com.obvalin.teatalk.manager.SDKNotificationContext;
import com.obvalin.teatalk.manager.SettingManager;
import com.obvalin.teatalk.manager.social.SocialContactNotificationManager;
import com.obvalin.teatalk.manager.social.SocialContentNotificationManager;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.module.NotificationModule;
import com.obvalin.teatalk.receiver.FinAlarmReceiver;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.task.Task;
import com.obvalin.teatalk.task.TaskQueue;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.ISDKMessageNotificationCenter;
import com.obvalin.teatalkavsdk.ISDKSocialContentNotificationCenter;
import com.obvalin.teatalkavsdk.ISDKSocialFriendsNotificationCenter;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.contacts.PhoneBookRunner;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.BaseProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;
import com.obvalin.teatalkavsdk.service.CoreDispatcher;
import com.obvalin.teatalkavsdk.service.CoreService;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreContext extends IAppContext {

    private static final String TAG = CoreContext.class.getSimpleName();

    /**
     * Stopped in logout() only when SDKProfile reports contacts as enabled; nothing in this class
     * assigns it.
     */
    public SysContactObserver mSysContactObserver;

    /**
     * Message notification center (id 1); it is replaced through setNotificationCenter, or falls
     * back to a NewsAlertManager in initActiveUser when none was restored.
     */
    public ISDKMessageNotificationCenter mNewsAlertManager;

    /**
     * Social-friends notification center (id 2); it falls back to SocialContactNotificationManager
     * when none was restored.
     */
    public ISDKSocialFriendsNotificationCenter mSocialContactNotificationManager;

    /**
     * Social-content notification center (id 3); it falls back to SocialContentNotificationManager
     * when none was restored.
     */
    public ISDKSocialContentNotificationCenter mSocialContentNotificationManager;

    /**
     * Built once in the constructor and handed to every center that setNotificationCenter
     * installs, so each replacement center gets the same context object.
     */
    private SDKNotificationContext mNotificationContext;

    /**
     * Built per active user by initTaskQueue; logout pauses it, clears it and then destroys it.
     */
    public TaskQueue mTaskQueue;

    /**
     * Set on the work handler by the runnable that initActiveUser posts, and passed as the connect
     * callback in networkRunnable.
     */
    public LogonWorker mLogonWorker;

    /**
     * Null while no user is logged in; networkRunnable uses this to skip reconnecting.
     */
    public UserAccount mActiveUser;

    /**
     * Replaced by initCinClient, which disconnects the previous client first; logout disconnects
     * it and sets it to null.
     */
    public CinClient mCinClient;

    public PhoneBookRunner mPhoneBookRunner;

    public CoreDispatcher mCoreDispatcher;

    /**
     * Static and shared by every caller; in networkRunnable the type is set to 2, 1 or 0 for wifi,
     * mobile or none, and the state to 0, 1 or -1, which the logs there mark as unconnected,
     * connecting and bad.
     */
    public static NetworkState netWorkState = new NetworkState();

    /**
     * Assigned only after the constructor returns, so code that runs during construction sees
     * getInstance() as null.
     */
    private static CoreContext instance;

    private PhoneNumberUtil mPhoneNumberUtil;

    private SettingManager mSettingManager;

    /**
     * Keyed by each module's getName; initModules clears it and refills it.
     */
    private Map<String, CoreModule> moduleMap = new HashMap<String, CoreModule>();

    /**
     * Keyed by content authority; each provider is stored twice, once under a fixed name and once
     * under the authority its class reports.
     */
    private Map<String, BaseProvider> mProviders;

    /**
     * Guarded by this object's monitor; getProver waits until it is true before returning a common
     * provider.
     */
    private boolean mProvidersInited = false;

    /**
     * Set only by initActiveUser after the user database helper is opened; getProver waits on it
     * for user authorities.
     */
    private boolean mUserProvidersInited = false;

    /**
     * When true, initProviders registers no providers but still sets the flag, so waiting callers
     * wake and get null from the map.
     */
    private boolean isJiaMi = false;

    public DelayMessageManager mDelayMessageManager = null;

    /**
     * Must run while holding this monitor, because notifyAll without it throws
     * IllegalMonitorStateException; init is synchronized and calls it. The user provider is only
     * registered here, and its helper is opened later in initActiveUser.
     */
    private void initProviders() {
        Trace.T();
        if (!isJiaMi) {
            DBProvider dbProvider = new DBProvider();
            dbProvider.createDB(getContext());
            mProviders.put("com.obvalin.teatalkavsdk.guagua.common", dbProvider);
            mProviders.put(DBProvider.getContentProviderAuthority(context), dbProvider);
            DBUserProvider dbUserProvider = new DBUserProvider();
            mProviders.put("com.obvalin.teatalkavsdk.guagua.user", dbUserProvider);
            mProviders.put(DBUserProvider.getContentProviderAuthority(context), dbUserProvider);
        }
        mProvidersInited = true;
        notifyAll();
    }

    /**
     * Not synchronized; only the first call creates the instance, so later calls and their
     * contexts are ignored, and init() still has to be called separately.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new CoreContext(context);
        }
    }

    public static CoreContext getInstance() {
        return instance;
    }

    /**
     * Only builds the dispatcher, the provider map, the notification context and the delay
     * manager; module, provider and user setup wait for init().
     */
    public CoreContext(Context context) {
        super(context);
        mCoreDispatcher = new CoreDispatcher();
        mProviders = new HashMap<String, BaseProvider>();
        mNotificationContext = new SDKNotificationContext();
        mDelayMessageManager = new DelayMessageManager();
    }

    /**
     * Runs under the monitor, so getProver callers on other threads block until it returns.
     * Providers are registered before initRunnable is posted, so initActiveUser can fetch the user
     * provider from the map.
     */
    @Override
    public synchronized void init() {
        Trace.T("INIT CORE");
        initModules(context);
        initNotificationModules(context);
        initProviders();
        mPhoneNumberUtil = PhoneNumberUtil.createInstance(context);
        // Replaces any SettingManager that getSettingManager created lazily before init.
        mSettingManager = new SettingManager(context);
        mPhoneBookRunner = new PhoneBookRunner();
        mPhoneBookRunner.runLooper();
        // Runs resource loading and user restore on workHandler instead of the caller's thread;
        // initActiveUser takes the monitor again there.
        workHandler.post(initRunnable);
        // Registered last, and its callback ignores events until isInited() is true.
        initNetworkStatesListener(context);
        Trace.T("INIT CORE FINISHED");
    }

    /**
     * Reports only the common providers; the user providers have their own flag.
     */
    public boolean isInited() {
        return mProvidersInited;
    }

    /**
     * Loads centerClassName by reflection and creates it with its no-argument constructor. Id 1
     * installs a message center, 2 a social-friends center and 3 a social-content center. The old
     * center's notifications are cleared, the new one gets the shared context, and the name is
     * saved for restoreNotificationCenter. It returns false on a type mismatch or any exception;
     * an id such as 4 still creates the object but matches no branch and also returns false.
     */
    public boolean setNotificationCenter(String centerClassName, int notificationID) {
        try {
            Class<?> myclass = Class.forName(centerClassName);
            Object myobject = myclass.newInstance();
            // 消息推送的对象设置,通过反射的方式
            if (notificationID == 1) {
                if (!(myobject instanceof ISDKMessageNotificationCenter)) {
                    Trace.T("消息推送对象  类型错误");
                    return false;
                }
                if (mNewsAlertManager != null) {
                    mNewsAlertManager.clearNotification();
                }
                Trace.T("消息推送对象设置");
                mNewsAlertManager = (ISDKMessageNotificationCenter) myobject;
                mNewsAlertManager.setContext(mNotificationContext);
                saveNotificationCenter(centerClassName, notificationID);
                return true;
            }
            // 朋友圈好友推送的对象设置,通过反射的方式
            if (notificationID == 2) {
                if (!(myobject instanceof ISDKSocialFriendsNotificationCenter)) {
                    Trace.T("朋友圈好友推送对象  类型错误");
                    return false;
                }
                if (mSocialContactNotificationManager != null) {
                    mSocialContactNotificationManager.clearNotification();
                }
                Trace.T("朋友圈好友推送对象设置");
                mSocialContactNotificationManager = (ISDKSocialFriendsNotificationCenter) myobject;
                mSocialContactNotificationManager.setContext(mNotificationContext);
                saveNotificationCenter(centerClassName, notificationID);
                return true;
            }
            // 朋友圈内容推送的对象设置,通过反射的方式
            if (notificationID == 3) {
                if (!(myobject instanceof ISDKSocialContentNotificationCenter)) {
                    Trace.T("朋友圈内容推送对象  类型错误");
                    return false;
                }
                if (mSocialContentNotificationManager != null) {
                    mSocialContentNotificationManager.clearNotification();
                }
                Trace.T("朋友圈内容推送对象设置");
                mSocialContentNotificationManager = (ISDKSocialContentNotificationCenter) myobject;
                mSocialContentNotificationManager.setContext(mNotificationContext);
                saveNotificationCenter(centerClassName, notificationID);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.T("异常");
        return false;
    }

    /**
     * Persists the class name per type through CommonSetting, so restoreNotificationCenter can
     * reinstall it.
     */
    private void saveNotificationCenter(String name, int type) {
        Trace.T(name + " " + type);
        getSettingManager().getCommonSetting().saveNotificationCenter(name, type);
    }

    /**
     * An empty saved name means nothing was set, and the field is left as it is. It runs after
     * getSettingManager().initUser in initActiveUser, and each restored name is saved again by
     * setNotificationCenter.
     */
    private void restoreNotificationCenter() {
        Trace.T();
        CommonSetting mCommonSetting = getSettingManager().getCommonSetting();
        String name1 = mCommonSetting.getNotificationCenter(1);
        String name2 = mCommonSetting.getNotificationCenter(2);
        String name3 = mCommonSetting.getNotificationCenter(3);
        if (name1.length() > 0)
            setNotificationCenter(name1, 1);
        if (name2.length() > 0)
            setNotificationCenter(name2, 2);
        if (name3.length() > 0)
            setNotificationCenter(name3, 3);
    }

    /**
     * Starts the queue paused when the network is not connected, then re-adds every task stored
     * through TaskQueueDAO in query order, each with addTask(task, false).
     */
    private void initTaskQueue() {
        mTaskQueue = new TaskQueue(getBroadcast());
        mTaskQueue.setPause(!netWorkState.isNetworkConnected());
        mTaskQueue.start();
        List<Task> taskList = TaskQueueDAO.queryAll(getInstance().getContext().getContentResolver());
        for (int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            FinLog.d("InitTask", "i = " + i + "   " + task.taskId);
            mTaskQueue.addTask(task, false);
        }
    }

    /**
     * wait() releases the monitor, so init and initActiveUser can run and notify. Common
     * authorities wait on mProvidersInited and user authorities on mUserProvidersInited. Any other
     * authority returns the map lookup at once. A user-authority query made before any user exists
     * stays blocked until initActiveUser finds one.
     */
    public synchronized BaseProvider getProver(String authority) {

        try {
            Trace.T(authority);
            if ("com.obvalin.teatalkavsdk.guagua.common".equals(authority)
                    || DBProvider.getContentProviderAuthority(context).equals(authority)) {
                while (!mProvidersInited) {
                    wait();
                }
            } else if ("com.obvalin.teatalkavsdk.guagua.user".equals(authority)
                    || DBUserProvider.getContentProviderAuthority(context).equals(authority)) {
                while (!mUserProvidersInited) {
                    wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mProviders.get(authority);
    }

    /**
     * Tears down the per-user state: modules are notified, caches are cleared, the task queue is
     * paused and cleared, notifications are cleared, dispatcher workers are dropped, the alarm is
     * cancelled and the client is disconnected.
     */
    public synchronized void logout() {
        Trace.T();
        for (CoreModule module : moduleMap.values()) {
            module.onLogout(context);
        }
        MessageDAO.clearCache();
        SocialContactDAO.clearCache();
        if (mPhoneBookRunner != null) {
            mPhoneBookRunner.onLogoff();
        }
        if (getInstance().mTaskQueue != null) {
            getInstance().mTaskQueue.setPause(true);
            getInstance().mTaskQueue.clear();
        }
        if (SDKProfile.inst().isContactsEnabled()) {
            if (getInstance().mSysContactObserver != null) {
                getInstance().mSysContactObserver.stopAll();
            }
        }
        if (getInstance().mNewsAlertManager != null) {
            getInstance().mNewsAlertManager.clearNotification();
        }
        if (getInstance().mSocialContactNotificationManager != null) {
            getInstance().mSocialContactNotificationManager.clearNotification();
        }
        if (getInstance().mSocialContentNotificationManager != null) {
            getInstance().mSocialContentNotificationManager.clearNotification();
        }
        if (getInstance().mDelayMessageManager != null) {
            getInstance().mDelayMessageManager.clean();
        }
        // The workers dropped here are created again by initCinClient through initWorkers.
        getInstance().mCoreDispatcher.cleanWorker();
        FinAlarmReceiver.cancelAlarm(getContext());
        if (mCinClient != null) {
            mCinClient.disconnect(false);
            mCinClient = null;
        }
        if (mActiveUser != null) {
            FinLog.d("CoreContext", "CoreContext >> logout >> getActiveUser " + mActiveUser);
            mActiveUser = null;
        }
        // The queue is destroyed but the field keeps its reference until initTaskQueue builds a
        // new one.
        if (mTaskQueue != null) {
            mTaskQueue.destory();
        }
        if (netWorkState != null) {
            // State 0 is the unconnected value, so the next networkRunnable no longer treats the
            // link as connected.
            netWorkState.setNetworkState((byte) 0);
        }
    }

    /**
     * init user with active DB.
     */

    public synchronized UserAccount initActiveUser() {
        // Returns null and leaves mUserProvidersInited false when no active user is stored, so
        // getProver callers for user authorities keep waiting.
        Trace.T();
        mActiveUser = UserAccountDAO.getActiveUser(getContext().getContentResolver());
        if (mActiveUser != null) {
            ((DBUserProvider) mProviders.get("com.obvalin.teatalkavsdk.guagua.user")).initDBUserHelper(context, mActiveUser.userId);

            Bundle bundle = new Bundle();
            bundle.putParcelable("content", mActiveUser);
            CoreService.sendToMain("NOTIFY_CORE_USER_INITED", 0, bundle);
            Trace.T("active user exist");

            // The flag is set only after initDBUserHelper has opened the helper for this userId,
            // so woken getProver callers receive a user provider that is already set up.
            mUserProvidersInited = true;
            notifyAll();

            // Logon is queued on the work handler; when this method itself runs from initRunnable,
            // logon runs only after it returns.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogonWorker = LogonWorker.getInstance();
                    mLogonWorker.logon();
                }
            });
            // The user's settings are prepared before restoreNotificationCenter reads the saved
            // center names.
            getSettingManager().initUser(getContext());
            restoreNotificationCenter();
            // The defaults are used only where restoreNotificationCenter installed nothing.
            if (mNewsAlertManager == null)
                mNewsAlertManager = new NewsAlertManager();
            if (mSocialContactNotificationManager == null)
                mSocialContactNotificationManager = new SocialContactNotificationManager();
            if (mSocialContentNotificationManager == null)
                mSocialContentNotificationManager = new SocialContentNotificationManager();
            // The task queue starts after the centers exist and only when an active user was
            // found.
            initTaskQueue();
            mDelayMessageManager.init();
        } else {
            Trace.T("active user not exist");
        }
        return mActiveUser;
    }

    /**
     * Runs once on workHandler from init; resources and directories are prepared before the user
     * restore, which may start logon.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            Trace.T("CoreContext init");
            initResource();
            DirectoryBuilder.createDir();
            initActiveUser();
            InternationalManager.getInstance().initCurrentLanguage(context);
            Trace.T("CoreContext init finish");
        }
    };

    /**
     * Any failure is swallowed, so a missing py.db asset leaves PYDic and DuoYinZi uninitialized
     * without an error.
     */
    private void initResource() {
        try {
            PYDic.init(context.getAssets().open("py.db"));
            DuoYinZi.initDuoYinZi(context);
        } catch (Exception e) {
        }
    }

    /**
     * The previous client is disconnected even when the same instance is passed again; initWorkers
     * rebuilds what logout's cleanWorker removed.
     */
    public void initCinClient(CinClient cinClient) {
        if (mCinClient != null) {
            mCinClient.disconnect(false);
        }
        mCinClient = cinClient;
        mCoreDispatcher.initWorkers();
    }

    /**
     * Creates a manager lazily so callers work before init; init replaces it with a new one.
     */
    public SettingManager getSettingManager() {
        if (mSettingManager == null) {
            mSettingManager = new SettingManager(context);
        }
        return mSettingManager;
    }

    public void setSettingManager(SettingManager settingManager) {
        this.mSettingManager = settingManager;
    }

    /**
     * Goes through the overridden start(), so repeated calls do not fail on a thread that was
     * already started.
     */
    public void startListenAppState() {
        Trace.T();
        mCheckClientAppStatus.start();
    }

    /**
     * Finds services in this package that answer the "cake.core.module" action, creates each by
     * class name, registers it under getName and calls its init. Two modules with the same name
     * both get init, but only the later one stays in the map. Services from other packages are
     * skipped.
     */
    private void initModules(Context context) {
        moduleMap.clear();
        String packageName = context.getPackageName();
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(
                new Intent("cake.core.module"), 0);
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                if (packageName.equals(resolveInfo.serviceInfo.packageName)) {
                    CoreModule coreModule = (CoreModule) createModule(resolveInfo.serviceInfo.name);
                    if (coreModule != null) {
                        Trace.T("Core Module Name:" + coreModule.getName(context));
                        moduleMap.put(coreModule.getName(context), coreModule);
                        coreModule.init(context);
                    }
                }
            }
        }
    }

    /**
     * Chosen by initNotificationModules; it stays null when no matching service exists.
     */
    NotificationModule notificationModule;

    public NotificationModule getNotificationModule() {
        return notificationModule;
    }

    /**
     * Once the chosen module is a default module, later candidates do not replace it; otherwise
     * each later candidate does. For candidates A (not default), B (default) and C in that order,
     * A is taken, then B, and B is kept. The chosen module's needStartForeground answer is stored
     * in the default shared preferences.
     */
    private void initNotificationModules(Context context) {
        String packageName = context.getPackageName();
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(
                new Intent("cake.notification.module"), 0);
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                if (packageName.equals(resolveInfo.serviceInfo.packageName)) {
                    NotificationModule coreModule = (NotificationModule) createModule(resolveInfo.serviceInfo.name);
                    if (null != coreModule && !(notificationModule != null && notificationModule.isDefaultModule()))
                        notificationModule = coreModule;
                }
            }
        }
        // 需要在后台额外保持一个运行的服务
        if (notificationModule != null) {
            boolean needStartForeground = notificationModule.needStartForeground(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("needStartForeground", needStartForeground).apply();
        }
    }

    /**
     * Needs an accessible no-argument constructor; it returns null for the three reflective
     * exceptions it catches.
     */
    private Object createModule(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map<String, CoreModule> getModuleMap() {
        return moduleMap;
    }

    public PhoneNumberUtil getPhoneNumberUtil() {
        return mPhoneNumberUtil;
    }

    public void clearBuriedPoint() {
    }

    /**
     * The do-while(false) body runs exactly once. needReconnect is cleared when no user is active
     * or the state is already connected. When an active network exists and nothing is connected or
     * connecting, the state goes to 0. Then it goes to 1 with a reconnect if
     * client.needReconnect() is true; otherwise, if wifi or mobile is connected, the client is
     * dropped and connected again.
     */
    public Runnable networkRunnable = new Runnable() {
        @Override
        public void run() {
            do {
                if (getInstance() == null && context != null) {
                    Trace.T("NetWorkChangeReceiver active app");
                    SDKApp.app().initialize_core_service(context.getApplicationContext());
                }

                boolean needReconnect = true;
                if (getInstance().mActiveUser == null) {
                    Trace.T("user not exist");
                    needReconnect = false;
                }

                if (netWorkState.isNetworkConnected()) {
                    Trace.T("network connnected already");
                    needReconnect = false;
                }

                boolean isConnected = false;
                try {
                    ConnectivityManager manager = (ConnectivityManager) CoreContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = manager.getActiveNetworkInfo();
                    NetworkInfo mobNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State mobile = mobNetworkInfo != null ? mobNetworkInfo.getState() : null;
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

                    // Wifi is checked first, so with both links up the type is 2.
                    if (wifi == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_WIFI");
                        netWorkState.setNetworkType((byte) 2);
                    } else if (mobile == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_GPRS");
                        netWorkState.setNetworkType((byte) 1);
                    } else {
                        FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_NULL");
                        netWorkState.setNetworkType((byte) 0);
                    }
                    CinClient client = CoreContext.getInstance().mCinClient;
                    FinAlarmReceiver.resetRetryCount();
                    // Despite its name, this is the active network of any type, not only wifi.
                    if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {

                        if (netWorkState.isNetworkConnected() || netWorkState.isNetworkConnecting()) {
                            Trace.T("network connnected already");
                            needReconnect = false;
                        }
                        if (needReconnect) {
                            FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_UNCONNECT");
                            netWorkState.setNetworkState((byte) 0);
                            if (client != null) {
                                if (client.needReconnect()) {
                                    FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . need reconnect");
                                    netWorkState.setNetworkState((byte) 1);
                                    // The endpoint is split on ':'; for host:port, ips[0] is the
                                    // host and ips[1] is parsed as the port.
                                    String[] ips = CoreContext.getInstance().getSettingManager().getCommonSetting().getServerIpEndPoint().split(":");

                                    client.connect(ips[0], Integer.valueOf(ips[1]), CoreContext.getInstance().mLogonWorker);
                                    FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_CONNECTING");
                                } else if (isConnected) {
                                    FinLog.e(TAG, TAG + "netWork type:now:" + netWorkState.getNetworkType());
                                    FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . change network .. disconnect -> connect");
                                    client.disconnect(false);
                                    netWorkState.setNetworkState((byte) 1);
                                    String[] ips = CoreContext.getInstance().getSettingManager().getCommonSetting().getServerIpEndPoint().split(":");

                                    client.connect(ips[0], Integer.valueOf(ips[1]), CoreContext.getInstance().mLogonWorker);
                                    FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_CONNECTING");
                                }
                            }
                        }
                    } else {
                        FinLog.d("Network", "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_BAD");
                        netWorkState.setNetworkState((byte) -1);
                        if (needReconnect && client != null) {
                            client.disconnect(false);
                        }
                    }
                } catch (Exception exception) {
                    // Any failure while reading connectivity or connecting marks the state as bad
                    // (-1).
                    FinAlarmReceiver.resetRetryCount();
                    netWorkState.setNetworkState((byte) -1);
                    exception.printStackTrace();
                }
            } while (false);
        }
    };

    /**
     * Only on API 24 and later: a default NetworkRequest reports each network that comes up. Each
     * onAvailable removes the pending networkRunnable and posts it again with a delay of 1500 ms,
     * so two networks arriving 500 ms apart lead to one run 1500 ms after the second.
     */
    private void initNetworkStatesListener(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                connectivityManager.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        CoreContext instance = getInstance();
                        if (instance != null && instance.isInited()) {
                            Handler handler = getInstance().workHandler;
                            handler.removeCallbacks(networkRunnable);
                            handler.postDelayed(networkRunnable, 1500);
                        }
                    }
                });
            }
        }

    }

    /**
     * Polls once per second and tells the dispatcher only when the detected state changes.
     */
    private Thread mCheckClientAppStatus = new Thread() {

        private final int NotExist = 0;
        private final int Background = 1;
        private final int Front = 2;

        // Evaluated while CoreContext is being built by initialize(), when getInstance() is still
        // null, so it starts as NotExist, and the first poll that finds the client in the
        // background already reports a change.
        private int mState = DetectClientAppState();

        // When false the loop ends after its current iteration; start() sets it back to true.
        public boolean mRun = true;

        // A Thread object cannot be started twice, so after this thread has ended the same
        // Runnable is run on this new thread.
        private Thread mRestarted;

        // mRun is reset before the alive check, so a call made while the loop runs keeps it going
        // instead of starting a second thread. Once this thread has ended, the loop runs again on
        // a new thread.
        @Override
        public void start() {
            mRun = true;
            if (isAlive() || (mRestarted != null && mRestarted.isAlive())) {
                Trace.T("mCheckClientAppStatus cancel");
                return;
            }
            Trace.T("mCheckClientAppStatus");
            if (getState() == State.TERMINATED) {
                mRestarted = new Thread(this);
                mRestarted.start();
                return;
            }
            super.start();
        }

        // Reaching NotExist notifies false and stops the loop; start() must be called again to
        // resume polling.
        public void run() {
            Trace.T("mCheckClientAppStatus");
            while (mRun) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                int state = DetectClientAppState();
                if (state == mState) {
                    continue;
                }
                mState = state;
                switch (state) {
                    case NotExist:
                        notifyClientAppStateChange(false);
                        mRun = false;
                        Trace.T("mCheckClientAppStatus not exist");
                        break;
                    case Background:
                        Trace.T("mCheckClientAppStatus background");
                        notifyClientAppStateChange(false);
                        break;
                    case Front:
                        Trace.T("mCheckClientAppStatus front");
                        notifyClientAppStateChange(true);
                        break;
                }
            }
        }

        // Does nothing when the instance or its dispatcher is missing, so changes seen during
        // teardown are dropped.
        private void notifyClientAppStateChange(boolean isFront) {
            if (getInstance() == null) {
                return;
            }
            if (getInstance().mCoreDispatcher != null) {
                Trace.T();
                getInstance().mCoreDispatcher.onClientAppStateChange(isFront);
            }
        }

        // Returns NotExist when the instance, its context, the dispatcher or the client process
        // name is missing or empty, Front when ProcessUtil reports that process in front, and
        // Background otherwise.
        private int DetectClientAppState() {
            if (getInstance() == null) {
                return NotExist;
            }

            Context context = getInstance().getContext();

            if (context == null) {
                return NotExist;
            }

            if (getInstance().mCoreDispatcher == null) {
                return NotExist;
            }

            String clientProcessName = getInstance().mCoreDispatcher
                    .getClientProcessName();
            if (clientProcessName == null || clientProcessName.isEmpty()) {
                return NotExist;
            }

            if (ProcessUtil.isProcessInFront(context, clientProcessName)) {
                return Front;
            }

            return Background;
        }
    };
}
