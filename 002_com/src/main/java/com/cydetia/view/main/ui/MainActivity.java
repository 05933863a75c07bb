/*
 * Runs the app's main screen: a bottom tab bar built from preset menus, with a loading overlay,
 * push setup, background preloads and ad and notification handling. processLogic builds the tabs
 * from the bottom menus cached by ConfigManager and refreshes community data quietly, or it shows
 * a single placeholder tab and waits for getCommunityComplate(true) to call afterProcessLogic.
 * afterProcessLogic registers receivers, starts push, preloads presets, points, badges and H5
 * templates, and handles the launch intent. Much state is shared through DJCacheUtil keys such as
 * the community ID, "tabCenterID" and "titleName", and through fields like isShowCenterCircle,
 * which getTabItem sets and setTabCenter reads. The activity is both the ad observable and its own
 * observer, and it starts and stops services and listeners in its lifecycle callbacks.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.UnicodeUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.mobile.esn.model.topic.MBottomButtonStyle;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.im.ui.SessionListActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.util.GlideUtil;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.main.util.SpecialUtils;
import com.cydetia.view.main.view.FirstLoginPromptView;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;
import com.cydetia.view.other.ccb.advertisement.ui.AdPromotionDialog;
import com.cydetia.view.other.ccb.advertisement.util.AdObservable;
import com.cydetia.view.other.ccb.advertisement.util.AdObserver;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.ui.WebFragment;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.CydetiaRootView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.step.service.StepService;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as both AdObservable and AdObserver: processLogic adds the activity to its own observer
 * list, so an ad result fetched in onResume flows from notifyAd back into this class's onNext.
 */
public class MainActivity extends CydetiaBaseActivity implements AdObservable, AdObserver {

    private LinearLayout community_info;
    private CircleWithCirqueImageView community_icon;
    private TextView community_name;
    private ImageView loadingIV;
    private RelativeLayout notifyView;
    private RelativeLayout community_load;
    private NotifyErrorView notifyErrorView;
    private Intent stepService;
    private MyFragmentTabHost mTabHost;
    private LinearLayout contentLL;
    private Intent notificationService;
    private MyReceiver receiver;
    private MyReceiver receiver2;
    private X5WebViewReceiver x5WebViewReceiver;

    /**
     * Static, so one count is shared by all instances; the handler adds one before each alias
     * retry it sends.
     */
    public static int alisCount = 1;

    private String mUserID;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window in exit().
     */
    private long exitTime = 0;
    /**
     * Set to true only when processLogic installs the single placeholder loading tab.
     */
    private boolean menusIsNotEmpty = false;
    /**
     * Decided by getTabItem, and only when the app code is "149"; setTabCenter reads it and can
     * switch it back to false when the cached menu count is neither 3 nor at least 5.
     */
    private boolean isShowCenterCircle = false;

    /**
     * Listeners that receive ad results; addAdObservable keeps out duplicates and onDestroy
     * empties the list.
     */
    private List<AdObserver> adObservers = new ArrayList<AdObserver>();

    private RelativeLayout rl_tab_center, tab_center, rl_tab_center_bg;
    private TextView iv_tab_center, tv_tab_center;

    private ImageView iv_tab_center_img;

    private Button click_reg;

    private PopupWindow mPopupWindow;//体验版弹出注册窗口
    /**
     * Read once in loadLayout with a default of -1; onKeyDown treats the value 1 as a reason to
     * use the double-press exit instead of finishing at once.
     */
    private int enterType;

    private SoundManager mSoundManager;

    private CydetiaRootView dRootView;

    private UnreadCountChangeListener mListener;
    private int failTag; //判断班级加入失败的原因，是通过检测页面，加入班级，还是系统指引

    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that builds
     * the activity. Each retry message is sent with a 60 second delay by initPush or
     * mAliasCallback, and mHandler is also passed to MPushMessageUtil, whose re-registration
     * request is the 10000003 case.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000001:// 重新初始化推送
                    initPush();
                    break;
                case 10000002:// 重新设置别名
                    // msg.obj carries the alias string that mAliasCallback got back, so the same
                    // alias is submitted again with no tags.
                    alisCount++;
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case 10000003:// 重新注册推送服务
                    MPushMessageUtil.registPushService(mContext, mHandler);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the push alias result. Code 0 records success under "PUSH_USER_ALIAS". Code 6002
     * schedules message 10000002 one minute later, and that message sets the alias again with this
     * same callback, so retries repeat each minute for as long as the code stays 6002. Any other
     * code is only logged and is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            if (code == 0) {
                DJCacheUtil.keepBoolean(mContext, "PUSH_USER_ALIAS", true);
            } else if (code == 6002) {// 超时，一分钟后重试
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 1min.");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(10000002, alias), 60000L);
            } else {
                String logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };

    /**
     * Called when the activity is already running and gets a new launch intent; the extras of the
     * new intent are handled here. getIntent() still returns the earlier intent, because setIntent
     * is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processAppFrom(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);
        // Clears the center button ID before any menu is built; setTabCenter writes it again only
        // when a center button applies.
        DJCacheUtil.keep("tabCenterID", "");
        // Stored launch mode, with -1 when absent; onKeyDown compares it with 1.
        enterType = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
        //退出班级时，显示失败的提示语
        showCommunityFailDailog(getIntent().getIntExtra("failTag", -1));

    }

    @Override
    protected void findView() {

        dRootView = (CydetiaRootView) findViewById(R.id.dRootView);
        mTabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
        // setup must run before any setupTabItem call; tab fragments are placed in the contentFL
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentFL);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        contentLL = (LinearLayout) findViewById(R.id.contentLL);
        community_load = (RelativeLayout) findViewById(R.id.community_load);
        community_info = (LinearLayout) findViewById(R.id.community_info);
        community_icon = (CircleWithCirqueImageView) findViewById(R.id.community_icon);
        community_name = (TextView) findViewById(R.id.community_name);
        loadingIV = (ImageView) findViewById(R.id.loadingIV);

        //init loading view -- start --

        if (Configuration.isSupport(mContext, R.string.PortalTransitionAnimation)) {//进度条动画
            gifImageViewJth = (ImageView) findViewById(R.id.community_load_jth);

            // A missing drawable throws Resources.NotFoundException, which is only printed here,
            // so the GIF view is still shown without playback.
            try {
                GlideUtil.playGif(this, R.drawable.community_loading_bg_jth, gifImageViewJth);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            community_load.setVisibility(View.GONE);

            gifImageViewJth.setVisibility(View.VISIBLE);
        }
        //init loading view -- end --

        //init tab center view -- start --
        notifyView = (RelativeLayout) findViewById(R.id.notifyView);
        notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
        iv_tab_center = (TextView) findViewById(R.id.iv_tab_center);
        rl_tab_center = (RelativeLayout) findViewById(R.id.rl_tab_center);
        rl_tab_center_bg = (RelativeLayout) findViewById(R.id.rl_tab_center_bg);
        tab_center = (RelativeLayout) findViewById(R.id.tab_center);
        tv_tab_center = (TextView) findViewById(R.id.tv_tab_center);
        iv_tab_center_img = (ImageView) findViewById(R.id.iv_tab_center_img);
        //init tab center view -- end --
    }

    /**
     * 通过是否有传值来进行判断是否班级加入失败，1表示第三方登录后的班级检测页面，2表示系统导入指引页面
     */
    private void showCommunityFailDailog(int failTag) {
        // Values other than 1 and 2 (including the -1 default) show nothing; both dialogs only
        // close when the confirm button is pressed.
        if (failTag == 1) {//第三方跳转并检测班级失败
            showConfirmPrompt(
                    null,
                    mContext.getResources().getString(R.string.text_join_full), null, null,
                    mContext.getResources().getString(
                            R.string.btn_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (failTag == 2) {//系统导入指引
            showConfirmPrompt(
                    mContext.getResources().getString(R.string.processing_join_auditing),
                    mContext.getResources().getString(R.string.qrcode_by_audit), null, null,
                    mContext.getResources().getString(
                            R.string.btn_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Turns preset menus into TabModels, installs them in the tab host, selects the menu marked as
     * default entry, and for app code "149" decides whether the middle tab is drawn as a center
     * circle. A null or empty list leaves the tab host and the tab change listener unchanged.
     */
    public void getTabItem(List<PresetMenu> presets) {
        boolean isExist = false;
        int existPostion = 0;
        int centerIndex = -1;

        if (presets != null && presets.size() > 0) {
            List<TabModel> tabListGray = new ArrayList<>();
            // Only app code "149" recomputes isShowCenterCircle; other codes keep whatever value
            // the field already has, false at start.
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
                int end = 0;
                // Only the first five menus count for the center: 7 menus give end 5, centerIndex
                // 2; 3 menus give centerIndex 1; 4 menus leave centerIndex at -1, so no circle is
                // shown.
                if (presets.size() > 5) {
                    end = 5;
                } else {
                    end = presets.size();
                }
                if (end >= 3) {
                    if (end == 3) {
                        centerIndex = 1;// 如果是3个菜单 那么中间索引就应该是1
                    } else if (end == 5) {
                        centerIndex = 2;//如果是5个菜单 那么中间索引就应该是2
                    }
                }
                if (centerIndex != -1) {
                    // The circle is shown only when the middle menu is the topic preset (send)
                    // menu; any other code there turns it off.
                    if (presets.get(centerIndex).getCode().equals("header.bottomMenu" +
                            ".topicPreset")) {
                        isShowCenterCircle = true;
                    } else {
                        isShowCenterCircle = false;
                    }
                } else {
                    isShowCenterCircle = false;
                }
            }

            for (int i = 0; i < presets.size(); i++) {
                PresetMenu presetMenu = presets.get(i);

                TabModel tab = new TabModel(presetMenu);
                tabListGray.add(tab);

                String defaultEnter = presetMenu.getDefaultEnter();
                // defaultEnter must be a number; a non-numeric value throws NumberFormatException
                // out of this method. If several menus have the value 1, the last one wins.
                if (!StringUtil.isEmpty(defaultEnter)) {
                    if (Integer.parseInt(defaultEnter) == 1) {
                        isExist = true;
                        existPostion = i;
                    }
                }
            }

            // Attachment is switched off during setup and back on afterwards only when the default
            // tab is not the first; for index 0 no setCurrentTab call is made.
            if (isExist && existPostion > 0) {
                mTabHost.setAttached(false);
            }

            mTabHost.setupTabItem(tabListGray);
            if (isExist && existPostion > 0) {
                mTabHost.setAttached(true);
                mTabHost.setCurrentTab(existPostion);
            }

            //切换菜单时做处理
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    TabModel tabModel = mTabHost.findTabInfoByTag(tabId);
                    MPresetMenuMini miniMenu = tabModel.getPresetMenu();
                    getIntent().putExtra("code", miniMenu.getCode());
                }

            });
        }
    }

    @Override
    protected void processLogic() {
        // Registers itself as an ad observer so the advertisement request made in onResume reaches
        // onNext.
        addAdObservable(this);
        if (Configuration.isSupport(this, R.string.fe_im_switch)) {
            FeManager.getOfflineAVMessage();//查询当前是否有未读的离线消息
        }
        PresetMenuCacheUtil.clear();
        // Must run before the steps below: it sets mUserID, which processAppFrom and
        // loadSendCenterList use, and creates mSoundManager, which onRefresh calls.
        initData();
        String communityID = DJCacheUtil.readCommunityID();
        //底部导航信息处理 -- start --
        ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(communityID, "2"), community_icon);// 加载社区图标

        List<MPresetMenuMini> bottomList = ConfigManager.readBottoms(mContext);
        // With cached bottom menus the tabs are built at once from the cache, and
        // getCommunityComplate(false) refreshes the cached data without calling afterProcessLogic
        // a second time.
        if (bottomList != null) {//如果有底部导航的缓存先加载,并且刷新portal
            getCommunityComplate(false);
            afterProcessLogic(ObjUtil.convertPresetMenuMiniToLocal(bottomList));
        } else {//如果没有底部导航的缓存,先加载loading 数据再刷新portal
            // Without a cache, one placeholder tab with the loading code is shown;
            // getCommunityComplate(true) calls afterProcessLogic with the real menus once the
            // community data arrives.
            List<TabModel> tabList = new ArrayList<>();
            PresetMenu presetMenu = new PresetMenu();
            presetMenu.setmID("20000213");
            presetMenu.setCode("header.bottomMenu.loading");
            TabModel tab = new TabModel(presetMenu);
            tabList.add(tab);

            mTabHost.setupTabItem(tabList);
            menusIsNotEmpty = true;

            getCommunityComplate(true);
        }
        //底部导航信息处理 -- end --

        // 获取用户在当前班级的状态
        checkPersonStatusInCommunity();

    }

    /**
     * 根据底部菜单初始化页面、广播、推送等
     *
     * @param presets 底部菜单
     */
    private void afterProcessLogic(List<PresetMenu> presets) {

        // Can run more than once: the error view's retry calls getCommunityComplate(true), which
        // comes back here on success.
        getTabItem(presets);// 底部菜单

        //以上init  tabhost -------------------

        contentLL.setVisibility(View.VISIBLE);

        // Unregisters the receiver left by an earlier run before a new one is made, so the same
        // actions are not handled twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only orders delivery for ordered broadcasts; the filter covers unread-count
        // updates and the service form guide.
        filter.setPriority(1000);
        filter.addAction("notification");
        filter.addAction("serviceform");
        registerAppReceiver(receiver, filter);

        if (x5WebViewReceiver != null) {
            unregisterReceiver(x5WebViewReceiver);
        }
        x5WebViewReceiver = new X5WebViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("x5");
        registerAppReceiver(x5WebViewReceiver, intentFilter);

        // 注册Jpush服务
        initPush();

        // Each preload uses the community ID as cached at this moment, and each runs in its own
        // service callback.
        loadSendCenterList(mContext, mUserID, DJCacheUtil.readCommunityID());
        loadIntegral(mContext, DJCacheUtil.readCommunityID());// 积分
        loadBadgePerson(mContext, DJCacheUtil.readCommunityID());// 勋章

        //其他应用跳转到当前应用
        processAppFrom(getIntent());

        //七鱼客服节点监听
        if (Configuration.isSupport(mContext, R.string.QiYu_switch) && !Configuration.isSupport(mContext, R.string.im_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            mListener = new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int count) {
                    initNotificationNum();
                }
            };
            //注册未读消息数量观察者
            addUnreadCountChangeListener(true);
        }

        initNotificationNum();// 信息提醒个数信息

        // 刷新
        onRefresh();

        // Tells the fragment of the current tab that it has started, now that the tabs are built.
        doChlikdStart();
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            //调用一次查询群成员
            ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
                    new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>() {

                        @Override
                        public void onSuccess(List<MContactPerson> result) {
                            super.onSuccess(result);
                        }
                    });
        }

        //获取H5模板信息
        loadH5TemplateData();
    }

    /**
     * Handles how the app was opened. With "from" equal to 1 (a tapped push notification) it
     * checks the person ID, switches the community if needed and routes by "notifytype": 0, 1, 4
     * and 5 open the feed detail, 2 and 3 mark the community's notifications read and select the
     * workQ tab, and 6 opens the receipt web page. Any other launch goes to parseIntent, unless
     * the data URI path contains "conversation" or the customer service feature or token is
     * missing.
     */
    private void processAppFrom(Intent paramIntent) {
        if (Configuration.isSupport(this, R.string.fe_im_switch)) {
            FeManager.checkLoginState();// 检查飞鸽登录状态
        }

        int apphomefrom = paramIntent.getIntExtra("from", 0);
        if (apphomefrom == 1) { // 推送通知栏跳转过来
            String cID = paramIntent.getStringExtra("notifycommunityid");
            String fID = paramIntent.getStringExtra("notifyfeedid");
            String cName = paramIntent.getStringExtra("notifycommunityname");
            String type = paramIntent.getStringExtra("notifytype");
            String notifyPID = paramIntent.getStringExtra("notifypID");

            String myCID = DJCacheUtil.readCommunityID();
            // A notification meant for another account is ignored; a missing notifypID also fails
            // this check and returns.
            if (!mUserID.equals(notifyPID)) { // 账号已更换,不显示通知框
                return;
            }

            // With no community ID nothing is done. A different community is stored as current and
            // the main screen is restarted, and the type is still handled in this same call.
            if (StringUtil.isEmpty(cID)) {
                return;
            } else if (!myCID.equals(cID)) { // 当前班级与通知栏班级不一致，则切换班级
                DJCacheUtil.keepCommunityID(cID);
                DJCacheUtil.keep("communityName", cName);
                mApplication.exitToMainActivity(this);
            }

            if (!StringUtil.isEmpty(type)) {
                if ("0".equals(type) || "1".equals(type)
                        || "4".equals(type) || "5".equals(type)) {   // 跳转到消息详情

                    if (StringUtil.isNotEmpty(fID)) {
                        Intent itent = new Intent(mContext, DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("feedID", fID);
                        bundle.putInt("from", 1);// 从通知栏打开事件详情
                        itent.putExtras(bundle);
                        mContext.startActivity(itent);
                    }

                } else if ("2".equals(type) || "3".equals(type)) { // 跳转到考勤页面

                    NotificationDao dao = new NotificationDao(mContext);
                    dao.setRead(myCID);

                    String curContainerCode = "header.bottomMenu.workQ";
                    mTabHost.setCurrentTabByCode(curContainerCode);

                    // The whole notification intent is handed to the application, where other
                    // screens can read its extras.
                    mApplication.setData(paramIntent);
                } else if ("6".equals(type)) {//质量风险点监察详情页
                    //跳转到其他H5（回执）
                    Intent intent1 = new Intent(mContext, WebActivity.class);
                    Bundle bundle1 = new Bundle();
                    // Category 15 with the receipts URL built from the feed ID; the title comes
                    // from the details button string.
                    bundle1.putString("web_url", Configuration.getServiceReceiptsShowUrl(mContext, fID));
                    bundle1.putInt("category", 15);
                    intent1.putExtra("title", getResources().getString(R.string.btn_details));
                    intent1.putExtras(bundle1);
                    mContext.startActivity(intent1);


                }
            }
        } else {
            //打开服务号，回到首页
            boolean havePathConversation = paramIntent.getData() != null && (paramIntent.getData().getPath().contains("conversation") || paramIntent.getData().getPath().contains("conversationlist"));

            if (!havePathConversation) {
                if (Configuration.isSupport(mContext, R.string.QiYu_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                    parseIntent(paramIntent);
                }
            }
        }
    }

    /**
     * The register button shows only in experience mode without login, and expListener handles its
     * taps.
     */
    private void initExp() {//控制体验版体验强制登陆
        click_reg = (Button) findViewById(R.id.click_reg);
        if (Configuration.ExpState.ExpStateNoLogin == Configuration.getMISEXP(mContext)) {
            click_reg.setVisibility(View.VISIBLE);
            click_reg.setOnClickListener(expListener);
        } else {
            click_reg.setVisibility(View.GONE);
        }
    }

    /**
     * One listener for the register button and the three popup buttons. Tapping register again
     * while the popup is showing only closes it. Every popup button closes the popup before
     * acting.
     */
    private View.OnClickListener expListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.click_reg:// 注册按钮
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                        return;
                    }

                    View layout = getLayoutInflater().inflate(R.layout.popu_exp_reg,
                            null);

                    Button btnApply = (Button) layout.findViewById(R.id.btn_apply);
                    Button btnConsult = (Button) layout.findViewById(R.id.btn_consult);
                    Button btnExit = (Button) layout.findViewById(R.id.btn_exit);

                    btnConsult.setOnClickListener(expListener);
                    btnExit.setOnClickListener(expListener);
                    btnApply.setOnClickListener(expListener);

                    // Taps on the full-screen popup layout outside its buttons close the popup.
                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        }
                    });

                    // Full-screen popup anchored at the bottom, with no animation (style 0);
                    // outside touches are turned off, so closing relies on the layout tap, the
                    // buttons or the back key in onKeyDown.
                    mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopupWindow
                            .setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setOutsideTouchable(false);
                    mPopupWindow.setAnimationStyle(0);
                    mPopupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                    break;

                case R.id.btn_consult:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 6);
                    intent.putExtra("title", getResources().getString(R.string.btn_consultation_suggestion));
                    // The consult page URL is the web host joined with the form path and the
                    // consult form name from resources.
                    intent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.exp_lucky_draw));
                    startActivity(intent);
                    break;

                case R.id.btn_exit:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }

                    // Leaves experience mode: drops ConfigManager's in-memory bottom menus,
                    // disconnects IM when it is on, clears the current cache and sets the state to
                    // ExpStateNo.
                    ConfigManager.bottoms = null;

                    if (Configuration.isSupport(mContext, R.string.im_switch)) { //融云下线
                        ConnectRongUtils.disconectRong(mContext);
                    }

                    DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);
                    Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);

                    // With a token still present the main screen is restarted; without one the app
                    // state is fully cleared and the login screen opens.
                    if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {//登录的状态
                        mApplication.exitToMainActivity(mContext);
                    } else {
                        mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);

                        intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;

                case R.id.btn_apply:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;

                    }
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 13);
                    intent.putExtra("title", getResources().getString(R.string.btn_apply_open));
                    intent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.exp_apply));

                    startActivity(intent);
                    break;


            }
        }
    };

    @Override
    protected void addCutomeViews() {
        // Passes the tab host to addCustomViews before the base implementation runs.
        addCustomViews(mTabHost);
        super.addCutomeViews();
    }

    /**
     * 启动信息提醒服务
     */
    public void startNotificationService() {
        notificationService = new Intent(mContext,
                NotificationService.class);
        startService(notificationService);
    }

    /**
     * Stops only if a start intent was built earlier in this instance.
     */
    public void stopNotificationService() {
        if (null != notificationService) {
            stopService(notificationService);
        }
    }

    /**
     * 启动步数统计服务
     */
    private void startStepService() {
        stepService = new Intent(mContext,
                StepService.class);
        startService(stepService);
    }

    private void stopStepService() {
        if (null != stepService) {
            stopService(stepService);
        }
    }

    /**
     * The ad request is made once per activity instance, on the first resume. receiver2 is
     * registered on every resume and unregistered in onPause, so "person" broadcasts are handled
     * only while the screen is in front. "isMessagePause" is false while resumed and set true in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //get ad information
        if (isInitAd == false) {
            getAdvertisement();
            isInitAd = true;
        }

        //查询是否有未读取的通知
        FeManager.checkUnreadNotificationState();
        doChlikdStart();
        receiver2 = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("person");
        registerAppReceiver(receiver2, filter);

        DJCacheUtil.keepBoolean(mContext, "isMessagePause", false);

    }

    /**
     * Finds the fragment of the current tab by its tag and calls onStartFragment when it is a
     * BaseFragment; before tabs exist the lookup gives null and nothing happens.
     */
    private void doChlikdStart() {
        String tabTag = mTabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onStartFragment();
        }
    }

    @Override
    protected void onPause() {
        DJCacheUtil.keepBoolean(mContext, "isMessagePause", true);

        if (receiver2 != null) {
            unregisterReceiver(receiver2);
        }

        super.onPause();
    }

    /**
     * Loads the user ID and caption and prepares experience mode, the sound manager and the center
     * button style. The caption prefers the theme's "titleName" saved by getCommunityComplate and
     * falls back to the community name.
     */
    private void initData() {
        mUserID = DJCacheUtil.readPersonID();
        String captionName = DJCacheUtil.read("titleName");
        if (StringUtil.isEmpty(captionName)) {
            captionName = DJCacheUtil.read("communityName");
        }
        community_name.setText(captionName);

        // 体验版相关设置
        initExp();
        setCanLog(false);

        //平台中心--点名定位--初始化语音对象
        mSoundManager = new SoundManager(mContext);

        //控制中间按钮的大小颜色
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // "baseColor" of "0" or "1" sets isSpecial; any other value, including a missing one,
        // keeps the current value, false at start.
        if ("0".equals(sharedPreferences.getString("baseColor", ""))) {
            isSpecial = false;
        } else if ("1".equals(sharedPreferences.getString("baseColor", ""))) {
            isSpecial = true;
        }
        SpecialUtils.setSpecial(isSpecial);
        SpecialUtils.makeSpecial(tab_center, isSpecial);


    }

    /**
     * Unregisters the two receivers that afterProcessLogic registered and drops all ad observers
     * before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (x5WebViewReceiver != null) {
            unregisterReceiver(x5WebViewReceiver);
        }

        // 关闭七鱼客服未读消息监听
        if (Configuration.isSupport(mContext, R.string.QiYu_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            if (mListener != null) {
                addUnreadCountChangeListener(false);//注销未读消息数量观察者
            }
        }

        adObservers.clear();
        super.onDestroy();
    }

    public void setupBg() {
        NormalUtils.setPortalBg(dRootView);
    }

    /**
     * Keeps the list free of duplicates, compared with equals; processLogic's repeat registrations
     * are ignored.
     */
    @Override
    public void addAdObservable(AdObserver observer) {
        if (adObservers.contains(observer)) {
            return;
        }
        adObservers.add(observer);
    }

    /**
     * Calls observers in list order; a null result is never passed on, and null entries are
     * skipped.
     */
    @Override
    public void notifyAd(ReturnObject returnObject) {
        int size = adObservers.size();
        for (int i = 0; i < size; i++) {
            AdObserver adObserver = adObservers.get(i);
            if (adObserver != null && returnObject != null) {
                adObserver.onNext(returnObject);
            }
        }
    }

    /**
     * Shows the promotion dialog only for a non-empty popup ad list while the application-wide
     * flag showPromotionDialogFlag is false.
     */
    @Override
    public void onNext(ReturnObject returnObject) {
        if (returnObject != null) {
            List<AdvertisementPromotion> keep = returnObject.getPopAd();
            if (keep != null && keep.size() > 0 && !GlobalApplication.showPromotionDialogFlag) {
                new AdPromotionDialog.Builder().setData(keep).build(this).show();
            }
        }

    }

    /**
     * On back, an open register popup only closes and the key is consumed. Without a token and
     * with enterType not 1 the activity finishes; otherwise exit() needs a second press. The menu
     * key opens MenuActivity with request code 1, whose result is handled in onActivityResult.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return true;
            }

            if (!StringUtil.isNotEmpty(DJCacheUtil.readToken()) && enterType != 1) {
                finish();
            } else {
                exit();
            }
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent menuIntent = new Intent(mContext, MenuActivity.class);
            startActivityForResult(menuIntent, 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Request 1 is the menu screen: result 1 opens the community list with a slide-up transition,
     * 2 opens settings, 3 exits the app. Request 1001 is the collection form from
     * getCommunityComplate, where result 1002 opens the community list with the "force" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        Intent comonIntent = new Intent(mContext, MCommunityActivity.class);
                        startActivity(comonIntent);

                        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                        break;
                    case 2:
                        Intent intentSet = new Intent(mContext, SettingActivity.class);
                        startActivity(intentSet);
                        break;
                    case 3:
                        mApplication.exitApp(null);
                        break;

                }
                break;
            case 1001:
                if (resultCode == 1002) {
                    Intent intent = new Intent(mContext, MCommunityActivity.class);
                    intent.putExtra("force", "force");
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Two back presses within 2000 ms exit the app. Example: a press at 10,000 ms shows the toast
     * and stores that time; a press at 11,500 ms gives 1,500, not over 2000, so the app exits; a
     * press at 12,500 ms instead gives 2,500, shows the toast again and restarts the window.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_exit_again));
            exitTime = System.currentTimeMillis();
        } else {
            mApplication.exitApp(null);
        }
    }

    /**
     * Marks that the first onStart has happened; that start skips onRefresh because
     * afterProcessLogic calls it, while later starts, such as returning from another screen,
     * refresh directly.
     */
    boolean isInit = false;

    @Override
    protected void onStart() {
        if (!isInit) {
            isInit = true;
        } else {
            onRefresh();
        }
        super.onStart();

    }

    /**
     * Shows a pending person change notice and starts the notification service when logged in, the
     * step service when the step feature is on, and the sound listener. onStop undoes the
     * notification service and the sound listener.
     */
    protected void onRefresh() {
        // 1、人员调整提示
        String pInfo = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "PersonUpgrade"));
        if (StringUtil.isNotBlank(pInfo)) {
            showPersonUpgrade(pInfo);
        }

        // 2、开启消息服务
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            startNotificationService();
        }

        // 3、开启计步服务
        if (Configuration.isSupportStepFunction(this)) {
            startStepService();
        }

        //平台中心--点名定位--注册语音监听器
        mSoundManager.registerListener();

    }

    //平台中心--点名定位--注销语音监听器
    @Override
    protected void onStop() {

        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            stopNotificationService();
        }

        mSoundManager.unregisterListener();
        super.onStop();
    }

    /**
     * 预加载数据
     */
    private void loadSendCenterList(Context context, final String userId, final String communityId) {
        ServiceFactory.getTopicService(context)
                .getTopicPresetAll(
                        communityId,
                        new DefaultDataCallbackHandler<Void, Void, List<TopicPreset>>() {
                            @Override
                            public boolean onPreExecute() {
                                mApplication.getTopicPresetList().clear();

                                return super.onPreExecute();
                            }

                            @Override
                            public void onSuccess(List<TopicPreset>
                                                          topicPresetList) {
                                super.onSuccess(topicPresetList);
                                if (topicPresetList != null) {
                                    if (topicPresetList != null) {
                                        // Nulls are collected first and removed afterwards,
                                        // because removing from the list inside the for-each would
                                        // throw ConcurrentModificationException.
                                        List<TopicPreset> removePresets = new ArrayList<TopicPreset>();
                                        for (TopicPreset preset : topicPresetList) {
                                            if (preset == null) {
                                                removePresets.add(preset);
                                            }
                                        }
                                        topicPresetList.removeAll(removePresets);
                                        TopicPresetDao dao = new TopicPresetDao(mContext);
                                        dao.insertIntoTopicPresets(userId, communityId, topicPresetList);
                                        List<TopicPreset> topicPresets = (List<TopicPreset>)
                                                dao.getTopicPresets(userId, communityId);
                                        if (topicPresetList != null &&
                                                topicPresetList.size() >= 0) {
                                            mApplication
                                                    .addTopicPresetList
                                                            (topicPresets);
                                        }
                                    }
                                } else {
                                    Logger.E("预置信息失败");
                                }
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                                Logger.E("预置信息失败");
                            }
                        });
    }

    /**
     * 初始化积分信息
     *
     * @param context
     * @param communityId
     */
    private void loadIntegral(Context context, final String communityId) {
        // Only logs the outcome at debug level; the call is made for its side effects in the
        // integral service.
        ServiceFactory.getIntegralService(context).getMemberIntegral(
                communityId, new DataCallbackHandler<Void, Void, Void>() {

                    @Override
                    public void onSuccess(Void result) {
                        super.onSuccess(result);
                        Logger.D(TAG, "积分初始化成功！");
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                        Logger.D(TAG, "积分初始化失败！");
                    }
                });

    }

    private void loadBadgePerson(Context context, final String communityId) {
        // Like loadIntegral: only the outcome is logged, and the badge result is not used here.
        ServiceFactory.getBadgePersonService(context).getAllBadgePerson(
                communityId,
                new DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>>() {

                    @Override
                    public void onSuccess(MReturnData<List<MBadgePerson>> result) {
                        super.onSuccess(result);
                        Logger.D(TAG, "勋章初始化成功！");
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                        Logger.D(TAG, "勋章初始化失败！");
                    }
                });

    }

    /**
     * Reads the unread notification count for the current community and shows it on the tabs. The
     * workQ badge text is null for 0, the number itself up to 99 and "99+" above that, e.g. 0 →
     * null, 42 → "42", 150 → "99+". The atMe page gets the raw count. A null count unboxes to a
     * NullPointerException, and the catch below takes it, along with any other exception, so no
     * badge is updated then.
     */
    private void initNotificationNum() {
        try {
            int num = 0;
            // 获取未读通知数量
            Integer notificationNum = new NotificationDao(mContext).findUnReadCount(DJCacheUtil.readCommunityID());
            num += notificationNum;

            String notifyNum = null;
            if (num > 0) {
                if (num > 99) {
                    notifyNum = "99+";
                } else {
                    notifyNum = num + "";
                }
            }

            mTabHost.setNotificationCount(notifyNum, "header.bottomMenu.workQ");// 设置通知信息提醒个数
            mTabHost.setMePageCount(num, "header.bottomMenu.atMe");//设置me页的圆点
            mTabHost.setSessionPageCount();//设置通信是否显示红点
            mTabHost.setContactsPageCount();//设置通讯录是否显示新的好友申请


            // Announces the change with a "person_notification" broadcast for other receivers.
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("person_notification");
            mContext.sendBroadcast(notificationIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomMainPageCount(String code, String notifyNum) {
        // The tab host takes the count first and the menu code second, the reverse of this
        // method's parameters.
        mTabHost.setCustomMainPageCount(notifyNum, code);
    }

    protected void showPersonUpgrade(String pInfo) {
        // The pending notice text goes into the "notification" extra of PersonUpgradeActivity.
        Intent pIntent = new Intent(mContext, PersonUpgradeActivity.class);
        pIntent.putExtra("notification", pInfo);
        startActivity(pIntent);
    }

    /**
     * Requests the full community data. With reflush true the error view is hidden and the GIF
     * overlay shown; with false the error view and community info are hidden. On a non-null result
     * it fades out the loader, caches community fields, theme and bottom menus, may open the
     * collection form, and calls afterProcessLogic only when reflush is true. A null result or an
     * error shows the error view with its back button.
     */
    private void getCommunityComplate(boolean reflush) {
        if (reflush) {//刷新
            notifyView.setVisibility(View.INVISIBLE);
            if (Configuration.isSupport(mContext, R.string.PortalTransitionAnimation)) { // 数据还没有回来
                if (gifImageViewJth != null && gifImageViewJth.getVisibility() != View.VISIBLE) {
                    gifImageViewJth.setVisibility(View.VISIBLE);//显示gif加载框
                }
            }
        } else {
            notifyView.setVisibility(View.INVISIBLE);
            community_info.setVisibility(View.INVISIBLE);//查询时隐藏
        }

        //初始化动画
        if (!Configuration.isSupport(mContext, R.string.PortalProgressAnimation)) {
            RotateAnimation loadingAnima = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            LinearInterpolator lin = new LinearInterpolator();
            loadingAnima.setDuration(500L);
            loadingAnima.setFillAfter(true);
            loadingAnima.setInterpolator(lin);
            loadingAnima.setRepeatCount(-1);

            loadingIV.startAnimation(loadingAnima);
        }

        ServiceFactory
                .getCommunityService(mContext)
                .getCommunityComplate(
                        DJCacheUtil.readCommunityID(),
                        new DefaultDataCallbackHandler<Void, Void, MCommunityComplate>(errorHandler) {
                            @Override
                            public void onSuccess(MCommunityComplate mCommunityComplate) {
                                if (mCommunityComplate != null) {
                                    //数据回来执行动画
                                    loadingIV.clearAnimation();// 停止动画
                                    // Fades the loading overlay from fully opaque to clear over
                                    // 500 ms; fillAfter keeps it clear after the fade until the
                                    // listener hides it.
                                    AlphaAnimation alphaAni = new AlphaAnimation(1f, 0f);
                                    alphaAni.setDuration(500L);
                                    alphaAni.setFillAfter(true);
                                    community_load.startAnimation(alphaAni);

                                    alphaAni.setAnimationListener(new SimpleAnimationListener() {

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            //隐藏动画
                                            community_load.setVisibility(View.INVISIBLE);
                                            // The first-login prompt on the atMe tab shows at most
                                            // once per set flag, because the flag is reset to
                                            // false before the prompt is built.
                                            if (CacheAppData.readBoolean(mContext,
                                                    "update_main_show", false)) {
                                                CacheAppData.keepBoolean(mContext,
                                                        "update_main_show", false);
                                                View prompt_view = mTabHost.getTabByCode("header.bottomMenu.atMe");
                                                if (prompt_view != null) {
                                                    FirstLoginPromptView promptView = new
                                                            FirstLoginPromptView(prompt_view);
                                                    promptView.addPromptTitle(getResources()
                                                            .getString(R.string.prompt_first_main));
                                                    promptView.show();
                                                }
                                            }
                                            super.onAnimationEnd(animation);
                                        }

                                    });

                                    MCommunity community = mCommunityComplate.getCommunity();
                                    if (community != null) {
                                        final String cPersonId = DJCacheUtil.readPersonID();
                                        // Status is keyed by community ID and person ID joined
                                        // with no separator, and is stored only when present.
                                        if (community.getStatus() != null) {
                                            DJCacheUtil.keepInt(mContext,
                                                    "CStatus_"
                                                            + community.getcID() + cPersonId,
                                                    community.getStatus());
                                        }
                                        DJCacheUtil.keep("ColInfoFormID_"
                                                + community.getcID(), community.getColInfoFormID());

                                        // A missing contact setting defaults to opened, so the
                                        // keepInt call below never gets null.
                                        if (community.getContactSetType() == null) {
                                            community.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
                                        }

                                        DJCacheUtil.keepInt(mContext,
                                                "ContactSetType_"
                                                        + community.getcID(), community.getContactSetType());

                                        DJCacheUtil.keep("CName_"
                                                + community.getcID(), community.getcName());
                                        //收集信息表 显示
                                        if (new Integer(1).equals(community.getIsColInfo())
                                                && ((!new Integer(1).equals(community.getIsFilledCol()) && !new Integer(1).equals(community.getIsPromptedCol())) || (community.getIsForceRedirect() != null && community.getIsForceRedirect() == 1))) {
                                            Intent colIntent = new Intent(mContext, WebActivity.class);
                                            String collectInfoUrl = Utils.getClectFormUrl(mContext, community);
                                            colIntent.putExtra("web_url", collectInfoUrl);
                                            colIntent.putExtra("title", community.getcName());
                                            // Saves the filled flag under the community ID plus
                                            // "filledcol", with 0 when the server sent none.
                                            if (community.getIsFilledCol() != null) {
                                                DJCacheUtil.keepInt(mContext,
                                                        community.getcID() + "filledcol", community.getIsFilledCol());
                                            } else {
                                                DJCacheUtil.keepInt(mContext,
                                                        community.getcID() + "filledcol", 0);
                                            }
                                            colIntent.putExtra("category", 22);
                                            boolean canSkip = true;
                                            // A forced redirect turns off skipping and sets both
                                            // back-key extras; the form's result returns through
                                            // request code 1001.
                                            if (community.getIsForceRedirect() != null && community.getIsForceRedirect() == 1) {
                                                canSkip = false;
                                                colIntent.putExtra("modifyGoBackKey", true);
                                                colIntent.putExtra("prohibitGoBack", true);
                                            }
                                            colIntent.putExtra("canSkip", canSkip);
                                            startActivityForResult(colIntent, 1001);
                                        }
                                    }
                                    MPortalTheme theme = mCommunityComplate.getPortalTheme();
                                    if (theme != null) {
                                        String bgUrl = theme.getTitleImgUrl();
                                        String titleName = theme.getTitleName();

                                        // The title image URL and name are cached; initData reads
                                        // "titleName" as the caption on the next start.
                                        DJCacheUtil.keep("titleImageUrl", bgUrl);
                                        DJCacheUtil.keep("titleName", titleName);
                                    }

                                    //缓存主题
                                    ThemeEngine.getInstance().loadThemeColorByJson(
                                            JSONUtil.toJSON(mCommunityComplate
                                                    .getPortalTheme()));

                                    // Saving the menus lets processLogic take the cached path on
                                    // the next start.
                                    ConfigManager.keepBottoms(mContext,
                                            mCommunityComplate.getButtom());
                                    if (reflush) {//刷新界面数据
                                        afterProcessLogic(ObjUtil.convertPresetMenuMiniToLocal(mCommunityComplate.getButtom()));
                                    }

                                    if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                                        loadPersonMessage();
                                    }
                                } else {
                                    community_info.setVisibility(View.INVISIBLE);
                                    notifyView.setVisibility(View.VISIBLE);
                                    notifyErrorView.getBackBT().setVisibility(View.VISIBLE);
                                }
                                // Runs for both a null and a non-null result, so the loading views
                                // always get hidden.
                                hideLoadingAnimation();
                            }

                            @Override
                            public void onError(AppException exception) {
                                community_info.setVisibility(View.INVISIBLE);
                                community_load.setVisibility(View.INVISIBLE);
                                notifyView.setVisibility(View.VISIBLE);
                                notifyErrorView.getBackBT().setVisibility(View.VISIBLE);
                                hideLoadingAnimation();
                                super.onError(exception);
                            }

                        });
    }

    /**
     * Hides the GIF loader; hideLoadingAnimation posts it with a delay.
     */
    Runnable gifRunnable = new Runnable() {
        @Override
        public void run() {
            if (gifImageViewJth != null) {
                gifImageViewJth.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The GIF stays visible for one more second through postDelayed on the view itself, while
     * community_load is hidden at once.
     */
    public void hideLoadingAnimation() {
        if (gifImageViewJth != null && gifImageViewJth.getVisibility() == View.VISIBLE) {
            gifImageViewJth.postDelayed(gifRunnable, 1000);
        }
        if (community_load.getVisibility() == View.VISIBLE) {
            community_load.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the person's role types for the current person and community, only when the result
     * and its basic part are present.
     */
    public void loadPersonMessage() {
        ServiceFactory.getPersonService(mContext).findCommon(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPersonCommon>() {
            @Override
            public void onSuccess(MPersonCommon result) {
                if (result != null) {
                    MPersonBasic basic = result.getBasic();
                    if (basic != null) {
                        List<Integer> rTypes = basic.getrTypes();
                        DJCacheUtil.keepPersonRoles(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), rTypes);
                    }

                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    public String getPageID() {
        // The page ID is the class's simple name, "MainActivity".
        return this.getClass().getSimpleName();
    }

    /**
     * Push is set up only outside experience mode and only when the push feature is on. If init
     * throws, message 10000001 retries the whole method after 60 s and nothing else runs now;
     * registration and the alias are set only after init succeeds.
     */
    private void initPush() {
        // 体验版 不需要注册和设置别名
        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
            return;
        }
        if (Configuration.isSupport(mContext, R.string.push_switch)) {
            try {
                MPushMessageUtil.initPush(getApplicationContext());
            } catch (Exception e) {
                Log.i(TAG, "Failed to init jpush. Try again after 1min.");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(10000001), 60000);
                return;
            }
            MPushMessageUtil.registPushService(mContext, mHandler);
            MPushMessageUtil.pushSetAlias(mContext, mHandler);
        }
    }

    /**
     * 获取H5模板信息，下载模板并缓存视图参数
     */
    private void loadH5TemplateData() {
        ServiceFactory.getH5TemplateService(mContext).getH5TemplateInfo(new DataCallbackHandler<Void, Void, String>() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (StringUtil.isNotBlank(content)) {
                    try {
                        Map resultMap = JSONUtil.parseJSON(content, Map.class);
                        if (resultMap != null && resultMap.containsKey("success") && (Boolean) resultMap.get("success")
                                && resultMap.containsKey("content") && resultMap.get("content") != null
                                && resultMap.get("content") instanceof Map) {
                            Map contentMap = (Map) resultMap.get("content");
                            if (contentMap == null) {
                                return;
                            }
                            // 下载模板
                            if (contentMap.containsKey("metadataList")) {
                                List metadataList = (List) contentMap.get("metadataList");
                                if (metadataList != null) {
                                    int size = metadataList.size();
                                    if (size > 0) {
                                        List<String> templateNameList = new ArrayList<>();
                                        for (int i = 0; i < size; i++) {
                                            Map metadata = (Map) metadataList.get(i);
                                            if (metadata != null && metadata.containsKey("templateName")
                                                    && metadata.containsKey("downloadURL")
                                                    && metadata.get("templateName") != null
                                                    && metadata.get("downloadURL") != null) {
                                                String templateName = (String) metadata.get("templateName");
                                                templateNameList.add(templateName);
                                                downloadH5Template(templateName,
                                                        (String) metadata.get("downloadURL"));
                                            }
                                        }
                                        if (templateNameList.size() > 0) {
                                            DJCacheUtil.keep("templateNameList", JSONUtil.toJSON(templateNameList));
                                        }
                                    }
                                }
                            }
                            // 缓存视图参数
                            if (contentMap.containsKey("viewInfoList")) {
                                List viewInfoList = (List) contentMap.get("viewInfoList");
                                if (viewInfoList != null && viewInfoList.size() > 0) {
                                    Map uniqueParamNameMap = mApplication.getViewInfoUniqueParamNameMap();
                                    Map uniqueParamValueMap = mApplication.getViewInfoRUniqueParamValueMap();
                                    for (int i = 0; i < viewInfoList.size(); i++) {
                                        Map viewInfo = (Map) viewInfoList.get(i);
                                        if (viewInfo != null) {
                                            if (viewInfo.containsKey("templateName") && viewInfo.containsKey("uniqueParamName")) {
                                                uniqueParamNameMap.put(viewInfo.get("templateName"),
                                                        viewInfo.get("uniqueParamName"));
                                            }
                                            if (viewInfo.containsKey("uniqueParamValue") && viewInfo.containsKey("viewType")) {
                                                uniqueParamValueMap.put(viewInfo.get("uniqueParamValue"),
                                                        viewInfo.get("viewType"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(AppException exception) {
                super.onError(exception);
            }
        });
    }

    /**
     * After a template is saved, it is loaded under a key with each "/" replaced by "_", e.g.
     * "a/b" → "a_b".
     */
    private void downloadH5Template(final String templateName, String downloadUrl) {
        ServiceFactory.getH5TemplateService(mContext).saveTemplate(templateName, downloadUrl, new DataCallbackHandler<Void, Void, String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadTemplateByName(templateName.replace("/", "_"));
            }

            @Override
            public void onError(AppException exception) {
                super.onError(exception);
            }
        });
    }

    /**
     * Drops the cached web view entry key + "_xw_1", resets the version to "0", and loads the file
     * stored under key + "_0" when it exists. Example for key "a_b": removes "a_b_xw_1", writes
     * "a_b_version" = "0", reads the path from "a_b_0".
     */
    private void loadTemplateByName(String templateKey) {
        mApplication.getX5WebViewMap().remove(templateKey + "_xw_1");
        DJCacheUtil.keep(templateKey + "_version", "0");
        String path = DJCacheUtil.read(templateKey + "_0", "");
        if (StringUtil.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                new WebFragment(null).setWebUrl(templateKey, "0", "file://" + file.getAbsolutePath(), this);
            }
        }
    }

    @Override
    protected void setListener() {

        // While the loading overlay is visible it takes every touch, so the content below cannot
        // be tapped; once hidden, touches pass through.
        community_load.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return community_load.getVisibility() == View.VISIBLE ? true
                        : false;
            }
        });

        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {

            @Override
            public void onRetry() {
                // Retry re-requests with reflush true, which rebuilds the tabs through
                // afterProcessLogic on success.
                getCommunityComplate(true);
            }
        });

        notifyErrorView.setOnBackListener(new NotifyErrorView.OnBackClickListener() {
            @Override
            public void onBack() {

                // Outside ExpStateNo: in the formal experience state the experienced cache is
                // cleared, the state reset, the main screen restarted and the community and
                // template lists opened; in any other experience state the login screen opens and
                // this activity finishes. In ExpStateNo the community list opens with a slide-up.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    if (Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)) {
                        DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);
                        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                        mApplication.exitToMainActivity(mContext);
                        Intent intent = new Intent(mContext, MCommunityActivity.class);
                        startActivityForResult(intent, 0);

                        //直接打开社区模板列表
                        IntentUtil.openTemplateList(mContext, 16);
                    } else {
                        IntentUtil.openIntent(mContext, LoginActivity.class);
                        finish();
                    }

                } else {
                    Intent intent = new Intent(mContext, MCommunityActivity.class);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                }
            }

        });
        // Tapping the current tab again calls onForceRefresh on its fragment. Switching tabs stops
        // the old fragment and starts the new one; on the first switch oldTabTag is empty and only
        // the new fragment is started.
        mTabHost.setTabListener(new MyFragmentTabHost.OnTabListener() {
            @Override
            public void onTabChanged(String oldTabTag, String newTabTag) {
                //记录点击菜单
                if (StringUtil.isNotEmpty(newTabTag)) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                            newTabTag);
                    // 点击同一个menu
                    if (fragment != null && newTabTag.equals(oldTabTag)) {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onForceRefresh();
                        }

                    } else if (fragment != null) {
                        if (StringUtil.isNotEmpty(oldTabTag)) { // 第一次进来oldTabTag为空
                            Fragment oldFragment = getSupportFragmentManager()
                                    .findFragmentByTag(oldTabTag);
                            if (oldFragment != null && !oldTabTag.equals(newTabTag)) {
                                if (oldFragment instanceof BaseFragment) {
                                    ((BaseFragment) oldFragment).onStopFragment();
                                }
                            }
                        }
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onStartFragment();
                        }
                    }
                }
            }

        });
    }

    /**
     * 处理通知、人员调整及服务表单引导广播
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("notification".equals(intent.getAction())) {
                initNotificationNum();
            } else if ("person".equals(intent.getAction())) {
                showPersonUpgrade(intent.getStringExtra("notification"));
            } else if ("serviceform".equals(intent.getAction())) {
                // "ServiceFormGuideOpened" defaults to true, so the guide appears on the first
                // broadcast only; the flag is set false before the view is added. The guide sits
                // at the bottom right, 47 dp from the bottom and 6 dp from the right.
                boolean isGuide = DJCacheUtil.readBoolean(mContext, "ServiceFormGuideOpened", true);
                if (isGuide) {
                    DJCacheUtil.keepBoolean(mContext, "ServiceFormGuideOpened", false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.bottomMargin = PhoneUtil.dip2px(mContext, 47);
                    params.rightMargin = PhoneUtil.dip2px(mContext, 6);
                    View view = View.inflate(mContext, R.layout.notify_serviceform, null);
                    dRootView.addServiceFormNotifyView(view, params);
                }
            }

        }
    }

    /**
     * Handles template update broadcasts. The version extra's name is the map key up to its last
     * "_" plus "_version", e.g. "k_xw_1" → "k_xw_version". A map key with no "_" gives lastIndexOf
     * -1, and substring then throws StringIndexOutOfBoundsException.
     */
    private class X5WebViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("x5") && intent.hasExtra("mapKey")) {
                //表示模板有更新
                String mapKey = intent.getStringExtra("mapKey");
                if (StringUtil.isNotEmpty(mapKey)) {
                    String versionKey = mapKey.substring(0, mapKey.lastIndexOf("_")) + "_version";
                    String version = intent.getStringExtra(versionKey);
                    refreshXWalkViewMap(mapKey, version);
                }
            }
        }
    }

    /**
     * Switches a template between its two stored copies. The key is mapKey up to its last "_".
     * Version "0" loads the path stored under key + "_1" and records version "1"; any other
     * version loads key + "_0" and records "0". Example: mapKey "k_1" with version "0" reads
     * "k_1", loads it as version "1" and stores "k_version" = "1". An empty input, a missing path
     * or a missing file changes nothing.
     */
    private void refreshXWalkViewMap(String mapKey, String vision) {
        if (StringUtil.isEmpty(mapKey) || StringUtil.isEmpty(vision)) {
            return;
        }

        String key = mapKey.substring(0, mapKey.lastIndexOf("_"));
        Log.v("ajax", "refreshXWalkViewMap," + key + "_" + vision);
        String path = DJCacheUtil.read(mapKey.substring(0, mapKey.lastIndexOf("_")) + "_" + (!vision.equals("0") ? "0" : "1"));
        if (!StringUtil.isNotEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        WebFragment fragment = new WebFragment();
        if (vision.equals("0")) {
            fragment.setWebUrl(key, "1", "file://" + file.getAbsolutePath(), this);
            DJCacheUtil.keep(key + "_version", "1");
        } else {
            fragment.setWebUrl(key, "0", "file://" + file.getAbsolutePath(), this);
            DJCacheUtil.keep(key + "_version", "0");
        }


    }

    /**
     * Handles a tapped customer service notification. The extra is turned into JSON and parsed as
     * a map whose "b" entry is taken as shopId; any failure leaves shopId empty and nothing else
     * happens. With IM off it selects the workQ tab and tells its MessageFragment to show
     * messages; with IM on it selects the atMe tab and opens the session list.
     */
    private void parseIntent(Intent intent) {

        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            String shopId = "";
            try {
                Bundle extras = intent.getExtras();
                Object object = extras.get("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN");
                String extra = JSONUtil.toJSON(object);
                Map<String, String> extraMap = JSONUtil.parseJSON(extra, Map.class);
                shopId = extraMap.get("b");
            } catch (Exception e) {

            }
            if (mTabHost != null && StringUtil.isNotEmpty(shopId)) {

                List<MPresetMenuMini> mPresetList = ConfigManager.readBottoms(mContext);
                List<PresetMenu> presets = ObjUtil.convertPresetMenuMiniToLocal(mPresetList);
                int position = -1;
                String mID = null;
                // With IM off, the mID is read from the cached mini list at the same index as the
                // matched menu; with IM on only the position is kept.
                for (int index = 0; index < presets.size(); index++) {
                    if (!Configuration.isSupport(mContext, R.string.im_switch) && "header.bottomMenu.workQ".equals(presets.get(index).getCode())) {

                        mID = mPresetList.get(index).getmID();
                        position = index;
                        break;
                    }
                    if (Configuration.isSupport(mContext, R.string.im_switch) && "header.bottomMenu.atMe".equals(presets.get(index).getCode())) {
                        position = index;
                        break;
                    }

                }
                // 未找到对应菜单时默认切换到第二个
                if (position == -1) {
                    position = 1;
                }
                mTabHost.setCurrentTab(position);
                if (!Configuration.isSupport(mContext, R.string.im_switch)) {
                    getIntent().putExtra("wcyQiYuNotification", true);
                    if (StringUtil.isNotEmpty(mID)) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mID);
                        if (fragment != null && fragment instanceof MessageFragment) {
                            ((MessageFragment) fragment).changeTomessage();
                        }
                    }
                }
            }
            if (Configuration.isSupport(mContext, R.string.im_switch) && StringUtil.isNotEmpty(shopId)) {
                Intent SessionListIntent = new Intent(mContext, SessionListActivity.class);
                SessionListIntent.putExtra("qiYuNotifyShopId", shopId);
                SessionListIntent.putExtra("title", mContext.getResources().getString(R.string.QiYuChatList));
                startActivity(SessionListIntent);
                // Swaps in an empty intent so later getIntent() readers do not open the session
                // list again for the same notification.
                setIntent(new Intent());
            }
        }
    }

    /**
     * Shows the rate prompt once enough days have passed since first install and enough uses are
     * recorded. The wait uses RemindPeriod after an earlier "later" choice and DaysUntilPrompt
     * otherwise; e.g. 3 days is 3 × 86,400,000 = 259,200,000 ms, in long arithmetic because
     * rememberDur is a Long. A missing install time defaults to now, so the elapsed time is about
     * 0 and no prompt shows.
     */
    private void openRatePrompt() {
        int numMoments = CacheAppData.readInt(mContext, "appUseNum", 0);
        Long rememberDur = 0l;

        long firstInstallAppTime = CacheAppData.readLong(mContext, "firstInstallAppTime", System.currentTimeMillis());

        if(CacheAppData.readBoolean(mContext, "isRateCancel", false)){//点击了稍后提醒
            rememberDur = Long.parseLong(getString(R.string.RemindPeriod));//天数
        }else {
            rememberDur = Long.parseLong(getString(R.string.DaysUntilPrompt));//天数
        }

        if ((System.currentTimeMillis() - firstInstallAppTime) > rememberDur * 24 * 60 * 60 * 1000 && numMoments >= Integer.parseInt(getString(R.string.UsesUntilPrompt))) {
            DJDialogUtil.showAlert(mContext,
                    getString(R.string.iRateMessageTitle),
                    getString(R.string.RateAppMessage),
                    getString(R.string.iRateCancelButton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel records "isRateCancel", which switches the next wait to
                            // RemindPeriod.
                            CacheAppData.keepBoolean(mContext, "isRateCancel", true);//点击了取消
                            dialog.dismiss();
                        }
                    },
                    getResources().getString(R.string.iRateRateButton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.goRate(mContext);
                            CacheAppData.keepBoolean(mContext, "isRated", true);//点击了现在评论
                            dialog.dismiss();
                        }
                    }, false);
        }

    }

    /**
     * The GIF loader is set only when the transition animation feature is on, so every use checks
     * it for null.
     */
    private ImageView gifImageViewJth;

    /**
     * 获取班级中人员的状态
     */
    private void checkPersonStatusInCommunity() {
        ServiceFactory.getCommunityService(mContext).judgePersonStatusInCommunity
                (DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, String>() {

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (StringUtil.isNotEmpty(content)) {
                            Map<String, Object> map = JSONUtil.parseJSON(content, Map.class);
                            if (map != null) {
                                String result = (String) map.get("result");
                                if (StringUtil.isNotEmpty(result) && result.equalsIgnoreCase("n")) {
                                    String url = (String) map.get("url");
                                    String msg = (String) map.get("msg");
                                    if (StringUtil.isBlank(msg)) {
                                        msg = (String) map.get("message");
                                    }
                                    String type = (String) map.get("type");
                                    if (StringUtil.isNotEmpty(url) && !"2".equals(type)) { // 类型2什么都不做
                                        if ("3".equals(type)) { //打开二维码
                                            Intent intent = new Intent(mContext, WebActivity.class);
                                            intent.putExtra("category", 21);
                                            intent.putExtra("web_url", url);
                                            startActivity(intent);
                                        } else {
                                            if (StringUtil.isNotEmpty(msg)) {
                                                showAlertDialog(msg, url);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                });
    }

    /**
     * Cancel only closes the dialog; confirm closes it and opens the URL in WebActivity with
     * category 21, the same category as the direct type "3" path.
     */
    private void showAlertDialog(String message, final String url) {

        DialogUtil.showAlert(mContext, getString(R.string.alert_title_propmpt),
                message, getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, getString(R.string.btn_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("category", 21);
                        intent.putExtra("web_url", url);
                        startActivity(intent);
                    }
                }, false);
    }


    /**
     * 添加七鱼未读消息监听
     *
     * @param flag 是否需要监听
     */
    private void addUnreadCountChangeListener(boolean flag) {
        // True adds mListener to the customer service library and false removes it; removal passes
        // the same mListener instance.
        Unicorn.addUnreadCountChangeListener(mListener, flag);
    }



    /**
     * 根据返回值设置中间按钮
     */
    public void setTabCenter(int cirleColor, int cirleBorderColor, MPresetMenuMini mMenuMini) {
        String iconHB = "";
        String labelName = "";
        int itemWidth = 0;

        boolean isShowCenterCircle = this.isShowCenterCircle;
        if (!isShowCenterCircle) {//没有中间菜单的情况
            DJCacheUtil.keep("tabCenterID", "");
            return;
        } else {
            List<MPresetMenuMini> presets = ConfigManager.readBottoms(mContext);
            if (presets != null) {//有菜单的保留后正常进来下面流程计算产生相关参数
                if (presets.size() >= 5) {//保留中间第三个图标
                    List<PresetMenu> mPresets = ObjUtil.convertPresetMenuMiniToLocal(presets);
                    DJCacheUtil.keep("tabCenterID", mPresets.get(2).getmID());
                    iconHB = mPresets.get(2).getIcon();
                    labelName = mPresets.get(2).getmName();
                    itemWidth = ScreenUtil.getScreenWidth(mContext) / 5;
                    RelativeLayout.LayoutParams mlParams = (RelativeLayout.LayoutParams)
                            tab_center.getLayoutParams();
                    mlParams.width = itemWidth;
                    mlParams.leftMargin = itemWidth * 2;
                    mlParams.bottomMargin = PhoneUtil.dip2px(mContext, 4);
                } else if (presets.size() == 3) {//保留中间第二个图标
                    List<PresetMenu> mPresets = ObjUtil.convertPresetMenuMiniToLocal(presets);
                    DJCacheUtil.keep("tabCenterID", mPresets.get(1).getmID());
                    iconHB = mPresets.get(1).getIcon();
                    labelName = mPresets.get(1).getmName();
                    itemWidth = ScreenUtil.getScreenWidth(mContext) / 5;
                    RelativeLayout.LayoutParams mlParams = (RelativeLayout.LayoutParams)
                            tab_center.getLayoutParams();
                    mlParams.width = itemWidth;
                    mlParams.leftMargin = itemWidth * 2;
                    mlParams.bottomMargin = PhoneUtil.dip2px(mContext, 4);
                } else {//没有中间菜单的情况
                    DJCacheUtil.keep("tabCenterID", "");
                    this.isShowCenterCircle = false;
                    return;
                }
            }
        }

        if (isShowCenterCircle) {
            tab_center.setVisibility(View.VISIBLE);
        }

        //设置菜单外圆形背景颜色，由于不能直接使用颜色。所以先new一个背景，接着直接使用该背景的颜色
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.OVAL);
        myGrad.setColor(ThemeEngine.getInstance().getColor("bottomBackgroundColor", R.color.color_white));//背景色
        myGrad.setGradientRadius(itemWidth * 4 / 5);
        rl_tab_center_bg.setBackground(myGrad);

        //设置圆色（但存在偏差）
        GradientDrawable myGrad2 = new GradientDrawable();
        myGrad2.setShape(GradientDrawable.OVAL);
        myGrad2.setColor(cirleColor);//背景色
        myGrad2.setGradientRadius(itemWidth * 4 / 5);
        rl_tab_center.setBackground(myGrad2);
        ViewGroup.LayoutParams lpr = rl_tab_center.getLayoutParams();
        lpr.height = itemWidth * 4 / 5;
        lpr.width = itemWidth * 4 / 5;

        // 设置图标大小
        int textSize = itemWidth * 3 / 5;
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
            textSize = itemWidth * 1 / 2;
        }
        // The text size is computed in pixels and turned into dip units before setTextSize.
        iv_tab_center.setTextSize(PhoneUtil.px2dip(mContext, textSize));
        iv_tab_center.setTextColor(cirleBorderColor);
        //设置ImageView大小
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textSize, textSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_tab_center_img.setLayoutParams(params);

        // App code "149" overrides the icon color and the icon name used below.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
            iv_tab_center.setTextColor(ResourceUtils.toAndroidColor("rgb(7,62,141)", mContext.getResources().getColor(R.color.color_00000000)));
            iconHB = "constructionBank_log";
        }

        //特定班级隐藏中间按钮的文字
        if ("302296772105550307229291".equals(DJCacheUtil.readCommunityID())) {//不显示文字
            tv_tab_center.setVisibility(View.GONE);
            iconHB = "tab_center";//设置CSS的填充图标
        } else {//显示文字
            tv_tab_center.setVisibility(View.VISIBLE);
            tv_tab_center.setText(labelName);
            tv_tab_center.setTextColor(cirleBorderColor);//文字颜色
        }

        // For any menu other than the topic preset, the icon views keep their earlier content and
        // visibility.
        if (!"header.bottomMenu.topicPreset".equalsIgnoreCase(mMenuMini.getCode())) {//不是发送页面
            return;
        }

        MBottomButtonStyle buttonStyle = mMenuMini.getButtonStyle();
        iv_tab_center_img.setImageDrawable(null);//清除背景
        // For app code "149" with a non-blank topping logo, the image view shows the logo from its
        // Unicode-decoded URL and the text icon is hidden; the listener callbacks do nothing.
        // Otherwise the text view shows the icon glyph found by name through Utils.getTopicIcon.
        if ("149".equalsIgnoreCase(Configuration.getAppCode(mContext, R.string.app_code)) && buttonStyle != null && StringUtil.isNotBlank(buttonStyle.getToppingLogo())) {
            iv_tab_center_img.setVisibility(View.VISIBLE);
            iv_tab_center.setVisibility(View.GONE);

            ImageLoader.displayImage(UnicodeUtil.decodeUnicode(buttonStyle.getToppingLogo()), iv_tab_center_img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            iv_tab_center_img.setVisibility(View.GONE);
            iv_tab_center.setVisibility(View.VISIBLE);
            iv_tab_center.setText(Utils.getTopicIcon(mContext, iconHB).intValue());
        }
    }

    /**
     * From Lollipop on, the status bar is made transparent and the layout extends under it; older
     * versions keep the default bar.
     */
    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        //设置系统顶部默认样式
        View decorView = window.getDecorView();
        if (decorView != null) {
            //布局延伸到状态栏下方，保留StatusBar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * isInitAd limits the ad request to the first onResume. isSpecial is set from the "baseColor"
     * preference in initData and passed to SpecialUtils.
     */
    boolean isInitAd = false;
    boolean isSpecial = false;

    private void getAdvertisement() {
        // A successful result goes to notifyAd, which skips null results; errors only go to the
        // default handler.
        ServiceFactory.getAdvertisementService(this).getAdvertisementPromotion(new DefaultDataCallbackHandler<Void, Void, ReturnObject>() {
            @Override
            public void onSuccess(ReturnObject returnObject) {
                notifyAd(returnObject);
            }

            @Override
            public void onError(AppException exception) {
                super.onError(exception);
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {
    }

}
