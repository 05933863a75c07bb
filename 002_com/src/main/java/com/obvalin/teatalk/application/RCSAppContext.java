/*
 * Keeps one process-wide application context that creates the app's managers, connects to the core
 * service, and loads pluggable UI and notification modules. init discovers the modules, registers
 * for three broadcasts and starts or binds the core service. The NOTIFY_STARTED_CORE_SERVICE
 * broadcast then triggers initData, which loads map, language, pinyin and active-user data on a
 * worker thread, then announces that the launcher has finished and tells each module about the
 * login. Most managers are built lazily by their getters and shared through the singleton, and
 * clear tears down per-account state on logout. The class also parses the bundled region XML, zips
 * and uploads log files as a multipart POST, and copies the user's downloaded portrait into the
 * avatar directory.
 */
package com.obvalin.teatalk.application;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.dalnetix.cinclient.entity.ConversionInfo;
import com.dalnetix.util.CinBase64;
import com.android.api.broadcast.DataBroadcast;
import com.android.api.common.IAppContext;
import com.android.api.common.WorkThread;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.PackageUtils;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.lang.FileUtils;
import com.android.api.utils.pinyin.DuoYinZi;
import com.android.api.utils.pinyin.PYDic;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.ActiveRegionDAO;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.manager.BaseContactManager;
import com.obvalin.teatalk.manager.EmoticonManager;
import com.obvalin.teatalk.manager.EmoticonPackageManager;
import com.obvalin.teatalk.manager.EmoticonRecentManager;
import com.obvalin.teatalk.manager.FavoriteMsgManager;
import com.obvalin.teatalk.manager.GroupManager;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.manager.MapManager;
import com.obvalin.teatalk.manager.MessageManager;
import com.obvalin.teatalk.manager.NewsAlertManager;
import com.obvalin.teatalk.manager.NotifyManager;
import com.obvalin.teatalk.manager.OnlineStatusManager;
import com.obvalin.teatalk.manager.OrgNotifyManager;
import com.obvalin.teatalk.manager.OrganizeManager;
import com.obvalin.teatalk.manager.PublicManager;
import com.obvalin.teatalk.manager.PushManager;
import com.obvalin.teatalk.manager.SessionManager;
import com.obvalin.teatalk.manager.SessionThemeManager;
import com.obvalin.teatalk.manager.SettingManager;
import com.obvalin.teatalk.manager.SmileyManager;
import com.obvalin.teatalk.manager.TagManager;
import com.obvalin.teatalk.manager.social.SocialContactManager;
import com.obvalin.teatalk.manager.social.SocialContentManager;
import com.obvalin.teatalk.model.ActiveRegion;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.module.NotificationModule;
import com.obvalin.teatalk.module.UIModule;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;
import com.obvalin.teatalkavsdk.service.CoreAidlReceiver;
import com.obvalin.teatalkavsdk.service.MainAidlManager;
import com.obvalin.teatalkavsdk.zhaohang.RegApi;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 功 能：RCS应用程序上下文
 */
public class RCSAppContext extends IAppContext implements DataBroadcast.DataBroadcasterListener {
    /**
     * The shared instance. initialize sets it and getInstance returns it; it stays null until
     * initialize has run.
     */
    private static RCSAppContext instance;
    /**
     * Receiver obtained from getBroadcast in init. It routes the three registered actions into
     * onReceive.
     */
    private BroadcastReceiver receiver;

    private BaseContactManager mContactManager;
    private SessionThemeManager mSessionThemeManager;

    private GroupManager mGroupManager;

    private OrganizeManager mOrganizeManager;

    private OrgNotifyManager mOrgNotifyManager;

    private FavoriteMsgManager mFavoriteMsgManager;

    private TagManager mTagManager;

    /**
     * Pending conversation summaries. setMsgHistoryCount replaces this list, addMsgHistoryCount
     * appends to it, and getAndClearConversionInfo hands it out once and resets it to null.
     */
    private List<ConversionInfo> mConversionInfos;

    /**
     * Current account. It is written through the synchronized setAccount by initActiveUser,
     * refreshActiveUser and onReceive, and reset to null by clear.
     */
    public UserAccount mAccount;
    /**
     * The user's own contact. initActiveUser builds it from mAccount, and refreshActiveUser fills
     * its TUser data while holding a lock on this object.
     */
    public TContact mSelfContact;

    /**
     * Service connection passed to bindService for the core service. init creates it, or
     * getAidlManager creates it on demand.
     */
    private MainAidlManager mAidlManager;
    private MessageManager mMessageManager;
    private SessionManager mSessionManager;
    private SettingManager mSettingManager;
    private NotifyManager mNotifyManager;
    private PublicManager mPublicManager;
    private OnlineStatusManager mOnlineStatusManager;
    private EmoticonManager mEmoticonManager = null;
    private EmoticonRecentManager mEmoticonRecentManager = null;
    private SocialContactManager mSocialContactManager;
    private SocialContentManager mSocialContentManager;
    private EmoticonPackageManager mEmoticonPackageManager;

    private SmileyManager mSmileyManager;
    private NewsAlertManager.InformManager mInformManager;

    /**
     * mActiveUserInitFlag becomes true at the end of initActiveUser whether or not an account was
     * found. loadDataFlag becomes true in initData's post step and again in clear.
     */
    public boolean mActiveUserInitFlag = false;
    public boolean loadDataFlag = false;

    /**
     * Changed only through setPhoneCallState. isInPhoneCall treats 1, 2 and 3 as in a call, so the
     * starting value 4 reads as not in a call.
     */
    public int mPhoneState = 4;

    /**
     * Package name captured at construction. Every service intent here uses it with setPackage so
     * the intent resolves only inside this app.
     */
    private String mPackageName;

    /**
     * Wall-clock milliseconds taken right after initData starts its worker thread.
     */
    public static long starttime;

    /**
     * User database provider. It is created on NOTIFY_CORE_USER_INITED for the account's userId
     * and set back to null by clear.
     */
    DBUserProvider userProvider;

    /**
     * Creates the singleton only on the first call. Later calls keep the first instance, and the
     * context they pass is ignored.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new RCSAppContext(context);
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public static RCSAppContext getInstance() {
        return instance;
    }

    /**
     * UI modules keyed by their getName(context) value and filled by initModules. login and logout
     * notifications loop over its values.
     */
    private Map<String, UIModule> moduleMap = new HashMap<String, UIModule>();

    /**
     * Private, so the only way to get an instance is through initialize. The package name is read
     * once here for the service intents.
     */
    private RCSAppContext(Context appContext) {
        super(appContext);
        mPackageName = appContext.getPackageName();
    }

    /**
     * The single notification module chosen by initNotificationModules. It stays null if no
     * matching service is declared.
     */
    NotificationModule notificationModule;

    private ContentResolver resolver;

    /**
     * The order matters. Modules are loaded first so that later broadcasts can reach them, and
     * mAidlManager must exist before startCoreService or bindCoreService hands it to bindService.
     */
    @Override
    public void init() {
        initModules(context);
        mAidlManager = new MainAidlManager(new CoreAidlReceiver());
        mNotifyManager = new NotifyManager();
        mContactManager = new BaseContactManager(getContext());

        // The receiver is registered before the core service is started, so
        // NOTIFY_STARTED_CORE_SERVICE is not missed.
        receiver = getBroadcast().getReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFY_STARTED_CORE_SERVICE");
        intentFilter.addAction("NOTIFY_CINCLIENT_LOGON");
        intentFilter.addAction("NOTIFY_CORE_USER_INITED");
        getBroadcast().registerReceiver(receiver, intentFilter);
        // The group, organize and tag managers are created eagerly here rather than on first use.
        getGroupManager();
        getOrganizeManager();
        getTagManager();

        // 是否启动
        if (!ProcessUtil.isRunning(context,
                context.getPackageName() + Const.ProcessName.PROCESS_CORE_NAME)) {
            // When no process named package name plus PROCESS_CORE_NAME is running, the service is
            // both started and bound. A started service keeps running after its binding is
            // dropped.
            startCoreService();
        } else {
            // 如果进程已经存在，则这里进行单独bind
            bindCoreService();
        }

        // Below API 21 the KeepExist service is started, otherwise Keep2; startKeep2 also checks
        // the level itself. For example, a device on API 19 takes the first branch.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            startKeepExist();
        } else {
            startKeep2();
        }
    }

    /**
     * Acts only when the core process is missing: it restarts the core service and the matching
     * keep service. When the process is running it does nothing, not even a rebind.
     */
    public void checkCoreService() {
        // 是否启动
        if (!ProcessUtil.isRunning(context,
                context.getPackageName() + Const.ProcessName.PROCESS_CORE_NAME)) {
            startCoreService();

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                startKeepExist();
            } else {
                startKeep2();
            }
        }
    }

    /**
     * Runs startup data loading off the calling thread. The background steps run in this order:
     * map setup, current language, pinyin dictionaries, then the active user.
     */
    public void initData() {
        Trace.T();
        WorkThread thread = new WorkThread(new WorkThread.WorkThreadExecuter() {
            @Override
            public void doInbackground(Object data) {
                Trace.T("INIT RCSAppContext initData doInbackground");
                // The Trace.T markers between the steps show how far startup got if a step stalls.
                MapManager.init(context);

                // 初始化当前语言
                Trace.T("INIT RCSAppContext initData doInbackground 1");
                InternationalManager.getInstance().initCurrentLanguage(context);

                Trace.T("INIT RCSAppContext initData doInbackground 2");
                initPinYinData();

                // 初始化活动用户
                Trace.T("INIT RCSAppContext initData doInbackground 3");
                initActiveUser();
                Trace.T("INIT RCSAppContext initData doInbackground 4");
            }

            @Override
            public void onPostExecute(Object params) {
                FinLog.d("INIT", "INIT RCSAppContext initData onPostExecute 1");

                loadDataFlag = true;
                getBroadcast().sendBroadcast("NOTIFY_LAUNCHER_FINISH", 1048577);
                FinLog.d("INIT", "INIT RCSAppContext initData onPostExecute 2 loadDataFlag====" + loadDataFlag);
                if (mAccount != null) {
                    FinLog.d("INIT", "INIT RCSAppContext initData onPostExecute 3");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }).start();
                }
                // Modules get onLogin with false here, while onReceive passes true on
                // NOTIFY_CINCLIENT_LOGON, so a module can tell a restored session from a fresh
                // server logon.
                if (mAccount != null) {
                    for (UIModule module : getModuleMap().values()) {
                        module.onLogin(context, false);
                    }

                    // 打开华为推送
                    if (SDKProfile.inst().isHuaweiPushEnable()) {
                        // Huawei push is switched on only when the SDK profile enables it. The
                        // user id becomes the push alias, so pushes target this account.
                        PushManager.enablePush(getInstance().getContext());
                        PushManager.setAlias(getInstance().getContext(), mAccount.userId);
                    }
                }
            }
        }, 1);
        // starttime is recorded just after the worker thread starts, not when it finishes.
        thread.start();
        starttime = System.currentTimeMillis();
    }

    /**
     * Built lazily. After clearFavoriteMsgMgr, the next call builds a fresh manager.
     */
    public FavoriteMsgManager getFavoriteMsgMgr() {
        if (mFavoriteMsgManager == null) {
            mFavoriteMsgManager = new FavoriteMsgManager();
        }
        return mFavoriteMsgManager;
    }

    /**
     * Needs a manager to exist, so call it only after getFavoriteMsgMgr has created one. It
     * empties the manager and drops it so the next account starts clean.
     */
    public void clearFavoriteMsgMgr() {
        mFavoriteMsgManager.clear();
        mFavoriteMsgManager = null;
    }

    /**
     * Synchronized, so writes from the background init thread, refresh threads and broadcast
     * callbacks do not interleave.
     */
    private synchronized void setAccount(UserAccount account) {
        mAccount = account;
    }

    public DBUserProvider getUserProvider() {
        return userProvider;
    }

    /**
     * Synchronized on the context. It reads the active user from the DAO only if no account is set
     * yet, for example when NOTIFY_CORE_USER_INITED has not already supplied one.
     * NOTIFY_LAUNCHER_PRE is sent either way.
     */
    private synchronized void initActiveUser() {
        Trace.T();
        if (mAccount == null) {
            setAccount(UserAccountDAO.getActiveUser(null));
        }

        getBroadcast().sendBroadcast("NOTIFY_LAUNCHER_PRE", 1048577);

        if (mAccount != null) {

            // 初始化自身联系人
            if (mSelfContact == null) {
                // An existing self contact object is reused, so code holding a reference to it
                // sees the update.
                mSelfContact = new TContact();
            }
            // A new TUser replaces any previous RCS data. refreshActiveUser then fills it in on
            // its own thread, so right after this the contact carries only id, number and names.
            TUser contact = new TUser();
            mSelfContact.setRcsUser(contact);
            mSelfContact.setUserId(mAccount.userId);
            mSelfContact.setMobileNum(mAccount.mobileNum);
            mSelfContact.setNickName(mAccount.name);
            mSelfContact.setPhonebookName(mAccount.name);
            mSelfContact.setActiveStatus(1);
            // false keeps the account just loaded instead of reading it from the DAO again.
            refreshActiveUser(false);

            // Contacts are loaded on a separate thread so the rest of user init does not wait for
            // them.
            if (SDKProfile.inst().isContactsEnabled()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getContactManager().initContacts();
                    }
                }).start();
            }

            // 刷新聊天内容
            getMessageManager().clearCache();
            // Cached messages are dropped and the session list is reloaded from the database for
            // the account now active.
            getSessionManager().refreshFromDB();

            // The flag is set in both branches. The broadcast type code differs, so listeners can
            // tell "user ready" from "no user".
            mActiveUserInitFlag = true;
            getInstance().getBroadcast().sendBroadcast("NOTIFY_ACTIVITY_USER_INIT", 1048579);
        } else {
            mActiveUserInitFlag = true;
            getInstance().getBroadcast().sendBroadcast("NOTIFY_ACTIVITY_USER_INIT", 1048580);
        }

        Trace.T("INIT CORE end--" + (mAccount == null ? " no active user" : mAccount.toString()));
    }

    /**
     * 功 能：清除活跃区域 参 数：@param clearcache 是否强制清除旧缓存
     *
     * @throws IOException 返 回：void
     */
    public void clearActiveRegion(boolean clearcache) throws IOException {
        // Compares the installed version name with the one stored at the last run. For example,
        // stored "2.1" and installed "2.2" triggers a reload, and so does an empty stored value or
        // clearcache true.
        String versionName = PackageUtils.getVersionName(getContext());
        String currentVersion = getSettingManager().getCommonSetting().getCurrentVersion();
        boolean needUpdate = false;
        // 第一次运行 或者 强制清除旧缓存 或者 升级了版本
        if (clearcache || currentVersion == null || currentVersion.length() == 0
                || !currentVersion.equalsIgnoreCase(versionName)) {
            needUpdate = true;
        }
        if (needUpdate) {
            // 更新版本数据
            InputStream in = getContext().getAssets().open("android_region.xml");
            if (null != in) {
                try {
                    // Parsing errors are caught and printed, and the stream is closed in finally.
                    // The version marker below is still written even when parsing failed.
                    List<ActiveRegion> regions = readRegionXML(in);
                    if (regions != null) {
                        // 更新版本数据
                        ActiveRegionDAO.updateEnabled(null, regions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    in.close();
                }
            }
        }
        // 设置版本标记
        getSettingManager().getCommonSetting().setCurrentVersion(versionName);
    }

    /**
     * Works on a new thread. If refreshUserAccount is true, it first rereads the active account.
     * It then copies settings and account fields into the self contact's TUser data, recomputes
     * the pinyin sort keys and saves the portrait.
     */
    public void refreshActiveUser(final boolean refreshUserAccount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (refreshUserAccount) {
                    setAccount(UserAccountDAO.getActiveUser(null));
                }
                // Both fields are copied into locals once, so a concurrent clear that nulls them
                // does not change the objects this pass works on.
                UserAccount mAccount = RCSAppContext.this.mAccount;
                TContact mSelfContact = RCSAppContext.this.mSelfContact;
                if (mAccount != null && mSelfContact != null) {
                    // Locking on the self contact keeps two refresh threads from interleaving
                    // their writes to the same TUser.
                    synchronized (mSelfContact) {
                        // 获取联系人rcs数据
                        TUser rcsdata = mSelfContact.getRcsData();

                        // 自定义设置名称/心情/头像
                        UserSetting usetting = getSettingManager().getUserSetting();
                        // Setting values are applied first and account values after. Mood is set
                        // from both, so the account's mood overwrites the card mood from settings.
                        if (usetting != null) {
                            rcsdata.setName(usetting.getSelfCardName());
                            rcsdata.setMood(usetting.getSelfCardMood());
                            rcsdata.setExpression(usetting.getSelfCardExpression());
                            rcsdata.setGender(usetting.getSelfCardGender());
                            rcsdata.setVersion(usetting.getSelfCardVersion());
                            rcsdata.setPortraitCrc(usetting.getSelfAvatarId());
                            // The phonebook name follows the custom card name whenever user
                            // settings exist.
                            mSelfContact.setPhonebookName(rcsdata.getName());
                            rcsdata.setEMail(usetting.getSelfEMail());
                            rcsdata.setMailAddr(usetting.getSelfMailAddr());
                            rcsdata.setMailCode(usetting.getSelfMailCode());
                        }

                        // These account fields are copied every time, whether or not user settings
                        // were found.
                        rcsdata.setExtSystemId(mAccount.extSystemId);
                        rcsdata.setRealname(mAccount.realname);
                        rcsdata.setExtSystemEmail(mAccount.extSystemEmail);
                        rcsdata.setAcount(mAccount.acount);
                        rcsdata.setUserType(mAccount.userType);
                        rcsdata.setUserLevel(mAccount.userLevel);
                        rcsdata.setUsernum(mAccount.usernum);
                        rcsdata.setRemark(mAccount.remark);
                        rcsdata.setCardType(mAccount.cardType);
                        rcsdata.setCardnum(mAccount.cardnum);
                        rcsdata.setAddress(mAccount.address);
                        rcsdata.setExt_01(mAccount.ext_01);
                        rcsdata.setExt_02(mAccount.ext_02);
                        rcsdata.setExt_03(mAccount.ext_03);
                        rcsdata.setExt_04(mAccount.ext_04);
                        rcsdata.setExt_05(mAccount.ext_05);
                        rcsdata.setCompany(mAccount.company);
                        rcsdata.setDepartmentInfo(mAccount.departmentinfo);
                        rcsdata.setPosition(mAccount.position);
                        rcsdata.setGeogPosInfo(mAccount.geogPosinfo);
                        rcsdata.setPhoneNumber(mAccount.phoneNumber);
                        rcsdata.setMood(mAccount.mood);
                        // The status is narrowed to a byte, so only values from -128 to 127
                        // survive; for example, 300 would become 44.
                        rcsdata.setOnLineStatus((byte) mAccount.status);

                        // 生成拼音
                        String pinyin = PinyinUtils.getPingYin(mSelfContact.getDisplayName());
                        // For example, "zhangsan" gives "Z"; an empty display name gives "#".
                        String firstc = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                        // The full pinyin string is stored for search and sorting, and the first
                        // letter is derived separately below.
                        mSelfContact.setPinyin(pinyin);

                        // 设置首字母
                        if (firstc.matches("[A-Z]")) {
                            // Only a single letter A to Z is kept as the index letter. A digit or
                            // symbol, such as "3" from a name starting with a number, falls back
                            // to "#".
                            mSelfContact.setFirstPinYin(firstc);
                        } else {
                            mSelfContact.setFirstPinYin("#");
                        }
                    }
                    // The portrait download starts after the lock on the self contact is released.
                    saveSelfPortrait();
                }
            }
        }).start();
    }

    /**
     * 功 能：读取活跃区域配置文件 参 数：@param is 配置文件输入流 返 回：void
     */
    public List<ActiveRegion> readRegionXML(InputStream is) throws Exception {
        // Reads attributes by position, not by name. On "regions", attribute 0 is the region data
        // version and is stored in common settings as a side effect. On "region", attributes 0 to
        // 4 are abbreviation, name, English name, dial prefix and enabled flag.
        List<ActiveRegion> regions = new ArrayList<ActiveRegion>();
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(is, "UTF-8"); // 为Pull解析器设置要解析的XML数据
        int event = pull.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("regions".equals(pull.getName())) {
                        // A non-numeric version makes Long.parseLong throw NumberFormatException,
                        // which ends parsing and reaches the caller.
                        String strversion = pull.getAttributeValue(0);
                        // 设置当前区域版本
                        RCSAppContext.getInstance().getSettingManager().getCommonSetting()
                                .setCurrentRegionVersion(Long.parseLong(strversion));
                    }
                    if ("region".equals(pull.getName())) {
                        ActiveRegion region = new ActiveRegion();
                        // 读取节点属性
                        region.setRegionAbbr(pull.getAttributeValue(0));
                        region.setRegionName(pull.getAttributeValue(1));
                        region.setRegionNameEng(pull.getAttributeValue(2));
                        region.setRegionDialPrefix(pull.getAttributeValue(3));
                        // An empty or missing enabled value leaves the region's default. Otherwise
                        // Integer.parseInt is used, for example "1" becomes 1.
                        String strenabled = pull.getAttributeValue(4);
                        if (!TextUtils.isEmpty(strenabled)) {
                            region.setRegionEnabled(Integer.parseInt(strenabled));
                        }
                        // 加到活跃区域
                        regions.add(region);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // Advances to the next parser event. The loop stops at END_DOCUMENT, and tags other
            // than regions and region are passed over.
            event = pull.next();
        }

        // 关闭文件输入流
        is.close();

        // Returns a list that may be empty but is never null, because it is created at the start.
        // The input stream has already been closed here.
        return regions;
    }

    /**
     * Loads the pinyin dictionary from the py.db asset, then the polyphonic character data. Both
     * share one try, so if the first fails the second is skipped, and any exception is ignored
     * without logging.
     */
    private void initPinYinData() {
        try {
            /* 初始化拼音库 */
            InputStream pyfin = context.getAssets().open("py.db");
            PYDic.init(pyfin);

            DuoYinZi.initDuoYinZi(this.context);
        } catch (Exception e) {
        }

    }

    /**
     * The action plus setPackage forms an explicit intent inside this app. The service is started,
     * so it outlives the binding, and then bound with BIND_AUTO_CREATE; mAidlManager receives the
     * connection callbacks.
     */
    private void startCoreService() {
        Trace.T(Const.ProcessName.PROCESS_CORE);
        Intent intent = new Intent();
        intent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        intent.setPackage(mPackageName);
        context.startService(intent);
        // bind
        context.bindService(intent, mAidlManager, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts the KeepExist service. Any failure to start it is caught and logged instead of
     * thrown.
     */
    private void startKeepExist() {
        // start keep exist
        try {
            Intent intent = new Intent();
            intent.setAction("com.obvalin.teatalkavsdk.service.KeepExist");
            intent.setPackage(mPackageName);
            context.startService(intent);
            Trace.T();
        } catch (Exception e) {
            Trace.T("KeepExist not exist");
        }
    }

    /**
     * Has its own version guard, so calling it below API 21 does nothing.
     */
    private void startKeep2() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.obvalin.teatalkavsdk.service.Keep2");
            intent.setPackage(mPackageName);
            context.startService(intent);
            Trace.T();
        } catch (Exception e) {
            Trace.T("KeepExist not exist");
        }
    }

    /**
     * Used when the core process is already running: it only binds, with no startService call.
     */
    private void bindCoreService() {
        Trace.T(Const.ProcessName.PROCESS_CORE);
        Intent intent = new Intent();
        intent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        intent.setPackage(mPackageName);
        // bind
        context.bindService(intent, mAidlManager, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the shared connection and then stops the service. Because the service was started,
     * unbinding alone would leave it running.
     */
    public void unbindCoreService() {
        Intent intent = new Intent();
        intent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        intent.setPackage(mPackageName);
        context.unbindService(getAidlManager());
        // stop
        context.stopService(intent);
    }

    /**
     * Marks every entry with the public-email flag, then replaces the stored list. A null list is
     * allowed and simply clears the pending data.
     */
    public void setMsgHistoryCount(List<ConversionInfo> conversionInfos, boolean bPublicEmail) {
        if (conversionInfos != null) {
            for (ConversionInfo info : conversionInfos) {
                info.isPublicEmail = bPublicEmail;
            }
        }
        Trace.F(conversionInfos == null ? "null" : Long.toString(conversionInfos.size()));
        mConversionInfos = conversionInfos;
    }

    /**
     * Tags each new entry and appends it to the stored list. setMsgHistoryCount must have stored a
     * non-null list first.
     */
    public void addMsgHistoryCount(List<ConversionInfo> conversionInfos, boolean bPublicEmail) {
        if (null != conversionInfos) {
            for (ConversionInfo info : conversionInfos) {
                info.isPublicEmail = bPublicEmail;
                Trace.T("publicemail unCount:" + info.unreadCount);
            }
            Trace.F(conversionInfos == null ? "null" : Long.toString(conversionInfos.size()));
            mConversionInfos.addAll(conversionInfos);
        }
    }

    /**
     * One-shot hand-off: the caller gets the pending list, or null, and a second call returns null
     * until new data is set.
     */
    public List<ConversionInfo> getAndClearConversionInfo() {
        List<ConversionInfo> conversionInfos = mConversionInfos;
        mConversionInfos = null;
        return conversionInfos;
    }

    /**
     * Delegates logoff to the core service connection.
     */
    public void logoff() {
        mAidlManager.logoff();
    }

    // 一次Account生命周期用到的数据全部在这里清除
    public void clear() {

        // Modules are told about the logout first, while account data is still set. After that,
        // push is disabled, the account and self contact are cleared, and the ACP state and stored
        // user status are reset.
        for (UIModule module : getModuleMap().values()) {
            module.onLogout(getContext());
        }
        userProvider = null;
        // 关闭华为推送
        PushManager.disablePush(getContext());
        setAccount(null);
        setSelfContact(null);
        loadDataFlag = true;
        RegApi.inst().setAcpState(RegApi.AcpState.ACP_EMPTY);
        UserAccountDAO.updateStatus(null);
        // The NoCreate getters are used so that a session or message manager that was never built
        // is not created just to be cleared.
        if (getSessionManagerNoCreate() != null) {
            // 切换帐号清除当前激活会话
            if (IMControl.inst() != null) {
                RCSSession mCurrentSession = IMControl.inst().getCurrentSession();
                if (null != mCurrentSession) {
                    if (mCurrentSession.getSessionType() == 0) {
                        // 单聊
                        IMControl.inst().removeCurrentSession(mCurrentSession.getPeerId(), null);
                    } else if (mCurrentSession.getSessionType() == 2) {
                        // 群组
                        IMControl.inst().removeGroupAsCurrentSession(mCurrentSession.getPeerId());
                    } else if (mCurrentSession.getSessionType() == 8) {
                        // 组织架构群
                        IMControl.inst().removeOrganizeAsCurrentSession(mCurrentSession.getPeerId());
                    } else if (mCurrentSession.getSessionType() == 6) {
                        // 公共账号消息
                        Publics.inst().removePublicAsCurrentSession(mCurrentSession.getPeerId());
                    }
                }
            }
            // Here the manager already exists, so this returns it without creating a new one.
            SessionManager sm = getSessionManager();
            sm.clear();
        }
        if (getMessageManagerNoCreate() != null) {
            getMessageManager().clear();
        }
        // The block-list version goes back to 0, and the log-off and forced-upgrade messages and
        // flags are emptied so none of them carry over to the next account.
        if (getSettingManager() != null) {
            // 黑名单版本重置为0
            if (getSettingManager().getUserSetting() != null)
                getSettingManager().getUserSetting().setBlockListVersion(0L);
            if (getSettingManager().getCommonSetting() != null) {
                getSettingManager().getCommonSetting().setLogOffErrorMsg("");
                getSettingManager().getCommonSetting().setIsShowLogOffErrorMsg(false);
                getSettingManager().getCommonSetting().setIsShowForceUpgradeErrorMsg(false);
                getSettingManager().getCommonSetting().setForceUpgradeDownloadUrl("");
                getSettingManager().getCommonSetting().setForceUpgradeErrorMsg("");
            }
        }
        // These getters create a manager if it is missing, so clean runs on a fresh one in that
        // case.
        if (getGroupManager() != null) {
            getGroupManager().clean();
        }
        if (getOrganizeManager() != null) {
            getOrganizeManager().clean();
        }
        if (getTagManager() != null) {
            getTagManager().clean();
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle content) {
        Trace.T(action);
        if (action.equals("NOTIFY_STARTED_CORE_SERVICE")) {
            // 初始化推送
            if (SDKProfile.inst().isHuaweiPushEnable()) {
                Trace.F("PUSH INIT");
                PushManager.init(getInstance().getContext());
                PushManager.initPush(getInstance().getContext());
            }

            // 初始化数据
            initData();
        } else if ("NOTIFY_CINCLIENT_LOGON".equals(action)) {

            for (UIModule module : getModuleMap().values()) {
                module.onLogin(context, true);
            }

        } else if ("NOTIFY_CORE_USER_INITED".equals(action)) {
            // The account arrives as a Parcelable under the key "content". If it is null, nothing
            // changes and userProvider keeps its previous value.
            UserAccount account = (UserAccount) content.getParcelable("content");
            if (account != null) {
                setAccount(account);
                Trace.T("init user db in RCS");
                // The user database is opened per account, keyed by userId, right after the
                // account is set.
                userProvider = new DBUserProvider();
                userProvider.initDBUserHelper(context, mAccount.userId);
                Trace.T("init user db in RCS end");
            }
        }
    }

    /**
     * 是否通话中
     */
    public boolean isInPhoneCall() {
        // States 1, 2 and 3 count as in a call, and any other value, including the starting 4,
        // does not.
        return mPhoneState == 1 || mPhoneState == 2 || mPhoneState == 3;
    }

    public void setPhoneCallState(int state) {
        mPhoneState = state;
    }

    /**
     * Returns the connection created in init, or creates one if none exists yet.
     */
    public MainAidlManager getAidlManager() {
        if (mAidlManager == null) {
            mAidlManager = new MainAidlManager(new CoreAidlReceiver());
        }
        return mAidlManager;
    }

    /**
     * On first call it creates the manager and runs initUser, so every caller gets an initialized
     * instance.
     */
    public SettingManager getSettingManager() {
        if (mSettingManager == null) {
            mSettingManager = new SettingManager(context);
            mSettingManager.initUser(getContext());
        }
        return mSettingManager;
    }

    /**
     * Not lazy: this returns null until init has run.
     */
    public BaseContactManager getContactManager() {
        return mContactManager;
    }

    public GroupManager getGroupManager() {
        if (mGroupManager == null) {
            mGroupManager = new GroupManager(null);
        }
        return mGroupManager;
    }

    public TagManager getTagManager() {
        if (mTagManager == null) {
            mTagManager = new TagManager(null);
        }
        return mTagManager;
    }

    public OrgNotifyManager getOrgNotifyManager() {
        if (mOrgNotifyManager == null) {
            mOrgNotifyManager = new OrgNotifyManager(null);
        }
        return mOrgNotifyManager;
    }

    public OrganizeManager getOrganizeManager() {
        if (mOrganizeManager == null) {
            mOrganizeManager = new OrganizeManager(null);
        }
        return mOrganizeManager;
    }

    public MessageManager getMessageManager() {
        if (mMessageManager == null) {
            mMessageManager = new MessageManager(null);
        }
        return mMessageManager;
    }

    /**
     * Returns null if getMessageManager has never been called, and never creates a manager.
     */
    public MessageManager getMessageManagerNoCreate() {
        return mMessageManager;
    }

    /**
     * Among the manager getters, only this one is synchronized, so concurrent first calls cannot
     * create two SessionManager instances.
     */
    public synchronized SessionManager getSessionManager() {
        if (mSessionManager == null) {
            mSessionManager = new SessionManager(null);
        }
        return mSessionManager;
    }

    /**
     * Returns null if no session manager has been created.
     */
    public SessionManager getSessionManagerNoCreate() {
        return mSessionManager;
    }

    public EmoticonPackageManager getEmoticonPackageManager() {
        if (null == mEmoticonPackageManager) {
            mEmoticonPackageManager = new EmoticonPackageManager(context.getContentResolver());
        }
        return mEmoticonPackageManager;
    }

    /**
     * Wraps the SmileyManager singleton and calls init with the app context once, on the first
     * call through this getter.
     */
    public SmileyManager getSmileyManager() {
        if (null == mSmileyManager) {
            mSmileyManager = SmileyManager.getInstance();
            mSmileyManager.init(getContext());
        }
        return mSmileyManager;
    }

    /**
     * Built on first use from the current user settings, so it reflects whichever user settings
     * exist at that moment.
     */
    public NewsAlertManager.InformManager getInformManager() {
        if (null == mInformManager) {
            mInformManager = NewsAlertManager.getInformManager(getContext(),
                    getSettingManager().getUserSetting());
        }
        return mInformManager;
    }

    public TContact getSelfContact() {
        return mSelfContact;
    }

    public void setSelfContact(TContact selfContact) {
        this.mSelfContact = selfContact;
    }

    public SessionThemeManager getSessionThemeManager() {
        if (mSessionThemeManager == null) {
            mSessionThemeManager = new SessionThemeManager(null);
        }
        return mSessionThemeManager;
    }

    public SocialContactManager getSocialContactManager() {
        if (null == mSocialContactManager) {
            mSocialContactManager = new SocialContactManager(context.getContentResolver());
        }
        return mSocialContactManager;
    }

    public SocialContentManager getSocialContentManager() {
        if (null == mSocialContentManager) {
            mSocialContentManager = new SocialContentManager(context.getContentResolver());
        }
        return mSocialContentManager;
    }

    public EmoticonManager getEmoticonManager() {
        if (null == mEmoticonManager) {
            mEmoticonManager = new EmoticonManager();
        }
        return mEmoticonManager;
    }

    public EmoticonRecentManager getEmoticonRecentManager() {
        if (null == mEmoticonRecentManager) {
            mEmoticonRecentManager = new EmoticonRecentManager(context.getContentResolver());
        }
        return mEmoticonRecentManager;
    }

    public NotifyManager getNotifyManager() {
        if (mNotifyManager == null) {
            mNotifyManager = new NotifyManager();
        }
        return mNotifyManager;
    }

    public PublicManager getPublicAccountsManager() {
        if (null == mPublicManager) {
            mPublicManager = new PublicManager(null);
        }
        return mPublicManager;
    }

    public OnlineStatusManager getOnlineStatusManager() {
        if (null == mOnlineStatusManager) {
            mOnlineStatusManager = new OnlineStatusManager(null);
        }
        return mOnlineStatusManager;
    }

    /**
     * 将srcFileString所指向的文件压缩成zipFileString所指向的文件
     */

    public void zipMultiFile(String srcFileString, String zipFileString) {
        // Returns at once if the log directory is missing, whatever srcFileString is. Only
        // top-level, non-empty .log files are zipped, each under the source folder's name; for
        // example, "a.log" in "/x/logs" becomes the entry "logs/a.log". A source that is not a
        // directory gives an empty zip.
        if (!new File(DirectoryBuilder.DIR_LOG).exists()) {
            return;
        }
        // 创建ZIP
        InputStream inputStream = null;
        ZipOutputStream zipOutputSteam = null;
        try {
            File zipFile = new File(zipFileString);
            File srcFile = new File(srcFileString);
            zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFile));

            if (srcFile.isDirectory()) {
                File[] allfiles = srcFile.listFiles(); // 获得压缩源的所有文件
                for (int i = 0; i < allfiles.length; i++) {
                    if (allfiles[i].isFile() && allfiles[i].getName().endsWith(".log") && allfiles[i].length() > 0) {
                        inputStream = new FileInputStream(allfiles[i]);
                        zipOutputSteam.putNextEntry(new ZipEntry(srcFile.getName() // 设置zip文件中的filename
                                + File.separator + allfiles[i].getName()));
                        int temp = 0;
                        // Copies one byte per read and write until read returns -1 at end of file.
                        while ((temp = inputStream.read()) != -1) {
                            zipOutputSteam.write(temp);
                        }
                        inputStream.close();
                    }
                }
            }
            // Closing the zip writes its central directory. Without it the archive could not be
            // read.
            zipOutputSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(zipOutputSteam);
        }
    }

    /**
     * Closes the stream, ignoring null and any IOException from close. It is used in finally
     * blocks so cleanup does not hide an earlier error.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null if the log directory is missing. Otherwise it returns the absolute paths of
     * non-empty .log files, possibly none, in the order listFiles gives them.
     */
    private List<String> getFileList() {
        List<String> fileList = new ArrayList<String>();
        File file = new File(DirectoryBuilder.DIR_LOG);
        if (!file.exists()) {
            return null;
        }

        final File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".log") && f.length() > 0) {
                    fileList.add(f.getAbsolutePath());
                }
            }
        }
        return fileList;
    }

    /**
     * Builds the JSON form field for the log upload. It reads mAccount.userId, so a logged-in
     * account is required. filedate is the current time in milliseconds, and the token is the
     * Base64 of the bytes of a fixed string.
     */
    public String getParamMap() {
        String credentials = "YOUR_LOG_UPLOAD_CREDENTIALS";
        String token = CinBase64.encode(credentials.getBytes());
        Map<String, String> map = new HashMap<String, String>();
        map.put("clienttype", "Android");
        map.put("clientversion", "1.0.0");
        map.put("mobileno", "");
        map.put("filedate", String.valueOf(System.currentTimeMillis()));
        Trace.T(mAccount.userId);
        map.put("userid", String.valueOf(mAccount.userId));
        map.put("channelid", "1000");
        map.put("token", token);
        return new JSONObject(map).toString();
    }

    /**
     * 上传文件
     */
    public void uploadLogs() {
        // 发请求
        HttpURLConnection conn = null;
        // The body is multipart/form-data: a "params" text part holding getParamMap's JSON, one
        // "crashFile" file part, then the closing boundary. Each part starts with CRLF, "--" and
        // the boundary.
        DataOutputStream os = null;
        final String BOUNDARY = "---------------------------uploading"; // 边界表示，只要不和里面信息的重复就行
        final String MULTIPART_FORM_DATA = "multipart/form-data; charset=utf-8; boundary=";
        final String LINEND = "\r\n";
        final String MINETYPE = "application/octet-stream";
        final String TWOHYPHENS = "--";
        final String CHARSET = "UTF-8";
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        params.put("params", getParamMap());

        // Only the entry at index 1 of getFileList() is sent, and nothing is uploaded unless the
        // log directory holds at least two non-empty .log files.
        List<String> logFiles = getFileList();
        if (logFiles == null || logFiles.size() < 2) {
            return;
        }
        // The second path in the list becomes the crashFile part.
        files.put("crashFile", logFiles.get(1));
        StringBuffer stringBuffer;
        String entityHead;
        StringBuffer buffer;
        String entityFoot;

        try {
            // 1、创建一个url对象
            URL url = new URL(getInstance().getSettingManager().getCommonSetting().getCrashUrl());
            // 2、得到一个HttpURLConnection对象
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 30 seconds, and the resulting exception is
            // caught below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 3、设置它的请求方式为POST
            conn.setRequestMethod("POST");
            // 4、设置头
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The boundary in this header is what the server uses to split the body, so every part
            // delimiter below must use the same string.
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + BOUNDARY);

            // 5、上传文件的请求
            os = new DataOutputStream(conn.getOutputStream());


            // Writes each text field as: delimiter line, Content-Disposition with the field name,
            // a blank line, then the value encoded as UTF-8. Null values are skipped.
            for (Map.Entry<String, String> param : params.entrySet())

            {
                String key = param.getKey();

                String value = param.getValue();
                if (value == null) {
                    continue;
                }
                stringBuffer = new StringBuffer();
                stringBuffer.append(LINEND).append(TWOHYPHENS).append(BOUNDARY).append(LINEND);
                stringBuffer.append("Content-Disposition: form-data; name=\"").append(key)
                        .append("\"").append(LINEND).append(LINEND);
                stringBuffer.append(value);
                os.write(stringBuffer.toString().getBytes(CHARSET));
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                String inputName = file.getKey();
                String filename = file.getValue();
                if (filename == null) {
                    continue;
                }
                File targetFile = new File((filename));
                String fileName1 = targetFile.getName();

                // The file part header gives the field name and the file's base name, for example
                // "app.log" for "/x/logs/app.log", and declares the content as
                // application/octet-stream.
                entityHead = new StringBuffer().append(LINEND).append(TWOHYPHENS).append(BOUNDARY)
                        .append(LINEND)
                        .append("Content-Disposition: form-data; name=\"").append(inputName)
                        .append("\"; filename=\"").append(fileName1).append("\"").append(LINEND)
                        .append("Content-Type:").append(MINETYPE).append(LINEND)
                        .append(LINEND).toString();
                os.write(entityHead.getBytes());
                DataInputStream dis = new DataInputStream(new FileInputStream(targetFile));
                try {
                    int len = 0;
                    byte[] cache = new byte[1024];
                    // Streams the file in 1 KB chunks, writing only the len bytes each read
                    // actually returned.
                    while ((len = dis.read(cache)) != -1) {
                        os.write(cache, 0, len);
                    }
                } finally {
                    dis.close();
                }
            }
            buffer = new StringBuffer();
            // The final delimiter is the boundary followed by two hyphens, which marks the end of
            // the multipart body.
            buffer.append(LINEND).append(TWOHYPHENS).append(BOUNDARY).append(TWOHYPHENS)
                    .append(LINEND);
            entityFoot = buffer.toString();

            os.write(entityFoot.getBytes());
            os.flush();
            // The body is flushed and closed before getResponseCode, which waits for the server's
            // reply. Only HTTP 200 is logged as success.
            os.close();


            // 服务器返回数据
            if (conn.getResponseCode() == 200) {
                Trace.T("上传成功");
            } else {
                Trace.T("上传失败");
            }
        } catch (Exception e) {
            Trace.T("上传日志错误    ");
            e.printStackTrace();

        } finally {
            closeQuietly(os);
            // disconnect in finally releases the connection whether the upload succeeded, failed
            // or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads the portrait by user id. On success it copies the file into the avatar directory
     * as mobile number plus ".png". An empty path means no file was produced, so nothing is
     * copied.
     */
    private void saveSelfPortrait() {
        if (mSelfContact != null) {
            // 保存文件
            final String fileName = mSelfContact.getMobileNum() + ".png";
            FileTransferUtils.downloadPortrait(mSelfContact.getUserId(),
                    false, new FileTransferUtils.OnTransferResult() {

                        @Override
                        public void onResult(String id, String filePath) {
                            if (!TextUtils.isEmpty(filePath)) {
                                try {
                                    FileUtils.copyFile(filePath,
                                            DirectoryBuilder.DIR_AVATAR + fileName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onProgress(String id, int percent) {
                        }
                    });
        }
    }

    /**
     * Finds services in this package that answer the "cake.ui.module" action and creates each by
     * class name. For two modules with the same name, the later one replaces the earlier unless
     * the earlier is a default module. For example, a default "chat" found first keeps its place.
     */
    private void initModules(Context context) {
        // The map is emptied first, so running init again does not keep modules from an earlier
        // run.
        moduleMap.clear();
        String pkName = context.getPackageName();
        Intent intent = new Intent("cake.ui.module");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
        if (list != null) {
            for (ResolveInfo resolve : list) {
                if (pkName.equals(resolve.serviceInfo.packageName)) {
                    UIModule uiModule = (UIModule) createModule(resolve.serviceInfo.name);
                    if (uiModule != null) {
                        Trace.T("Core Module Name:" + uiModule.getName(context));
                        UIModule defaultModule = moduleMap.get(uiModule.getName(context));
                        if (defaultModule != null && defaultModule.isDefaultModule()) {
                            continue;
                        }
                        moduleMap.put(uiModule.getName(context), uiModule);
                    }
                }
            }
        }
        // init is called on each module only after the map is complete, and the notification
        // module is chosen last.
        for (UIModule uiModule : moduleMap.values()) {
            uiModule.init(context);
        }
        initNotificationModules(context);
    }

    /**
     * Creates an object through its public no-argument constructor. It returns null after printing
     * the error if the class is missing, abstract or not accessible.
     */
    private Object createModule(String name) {
        try {
            return Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map<String, UIModule> getModuleMap() {
        return moduleMap;
    }

    /**
     * Gets the content resolver once and caches it for later calls.
     */
    public ContentResolver getResolver() {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        return resolver;
    }

    public NotificationModule getNotificationModule() {
        return notificationModule;
    }

    /**
     * Like initModules, but it keeps a single notification module. A later match replaces the
     * current one unless the current one is a default module, and the slot is not reset first.
     */
    private void initNotificationModules(Context context) {
        String pkName = context.getPackageName();
        Intent intent = new Intent("cake.notification.module");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
        if (list != null) {
            for (ResolveInfo resolve : list) {
                if (pkName.equals(resolve.serviceInfo.packageName)) {
                    NotificationModule module = (NotificationModule) createModule(resolve.serviceInfo.name);
                    if (module != null) {
                        if (notificationModule != null && notificationModule.isDefaultModule()) {
                            continue;
                        }
                        notificationModule = module;
                    }
                }
            }
        }

    }

}
