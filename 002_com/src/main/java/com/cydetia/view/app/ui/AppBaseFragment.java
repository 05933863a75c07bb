/*
 * A home-portal screen that pairs a native top bar with a pull-to-refresh WebView and bridges the
 * page's JavaScript to native services. initData reads the community and user IDs from the cache.
 * findView binds the views and calls settingWebView, which configures the WebView and registers
 * the bridge object. setListener registers a receiver for "notification" and "topic" broadcasts,
 * and onDestroy unregisters it. Bridge methods start asynchronous portal, topic, group, feed and
 * payment requests; their callbacks send what=9 messages to the shared handler, which loads each
 * reply into the WebView. Fetched feeds are kept in webFeedList and the last preset menu in
 * mPresetMenu, for the detail and comment screens.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PersonCheckFirst;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.view.NotifyProgressView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.app.widget.PullableWebView;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.advertisement.ui.FloatView;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSPaymentParam;
import com.cydetia.view.other.component.webview.model.js.JsFileParam;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.pay.service.PaymentService;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalAllGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSRequestJoinParam;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalDetailParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalErrorParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalListParam;
import com.cydetia.view.other.component.webview.model.js.JSTabFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.model.js.PromptParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Besides the portal screen, the class acts as the application's scan listener while a QR scan
 * started from the top bar is running. processScanResult decides which scanned commands it
 * accepts.
 */
public class AppBaseFragment extends BaseFragment implements IProcessScanListener {

    /**
     * Handler message code that hides the progress overlay.
     */
    protected static final int PROCESS_GONE = 10;
    /**
     * Handler message code that reveals the error overlay. showPortalErrorIn sends it with a
     * one-second delay rather than at once.
     */
    private static final int SHOW_ERROR = 1;
    protected View ll_search;
    /**
     * The preset menu most recently resolved by requestPortalFeedIn, requestFeedIn or
     * showFeedDetailIn. createFeedIn, addCommentIn and goComment read it for its sub-main-page
     * company ID and pass it to the detail and comment screens. It stays null until one of those
     * lookups succeeds, and the readers treat null as "no sub company".
     */
    private PresetMenu mPresetMenu;
    /**
     * Snapshot of the cached community ID, taken once in initData. The unread-count and
     * topic-lookup paths use this copy, while most bridge calls read DJCacheUtil.readCommunityID()
     * afresh at call time.
     */
    protected String mCommunityID;
    protected String mUserID;
    protected TextView community_name2;
    protected TextView icon_switch;
    protected IconView icon_search;
    protected IconView icon_scan;
    protected RelativeLayout topbarView;
    protected ImageView iv_title;
    protected TextView tv_qrcode;
    /**
     * Receiver created in setListener and unregistered in onDestroy; it is set back to null there
     * so a second destroy does not unregister it twice.
     */
    private MessageReceiver messageReceiver;
    protected View scan;
    protected View notification_unread;
    protected PullableWebView appView;
    protected View notifyView;
    protected NotifyProgressView notifyProgressView;
    protected NotifyErrorView notifyErrorView;
    protected PullToRefreshLayout pullToRefreshLayout;

    /**
     * Provider created lazily inside loadHomeUnRead's background task and then reused on later
     * refreshes.
     */
    private TopicReceiveProvider topicReceiveProviderDB;

    /**
     * One-shot comment receivers registered by goComment. They are kept here so that onDestroy can
     * unregister any that never received their broadcast. The list is created lazily by
     * getBroadcastReceivers and set back to null by clearBroadcastReceivers.
     */
    private List<BroadcastReceiver> broadcastReceivers = null;

    protected RelativeLayout rl_app_bg;
    protected PortalService portalService;

    protected RelativeLayout ad_container;
    protected FloatView ad_fv;

    protected View button_menu;
    protected String mCommunityName;
    /**
     * Becomes true once getPersonCheckFirst has shown an alert, toast or web page. onResume checks
     * it so that the prompt appears at most once per fragment instance. An error resets it to
     * false so the check runs again on the next resume.
     */
    protected boolean hasShownBirthday = false;
    public static int RESPONSE_CODE_READ_CACHE = 1;
    public static int RESPONSE_CODE_NEED_UPDATE = 2;
    public static int RESPONSE_CODE_IS_NEW = 3;
    public static int RESPONSE_CODE_FAILED = 4;
    public static int RESPONSE_CODE_TO_VISITOR = 101;
    public static int RESPONSE_CODE_TO_MEMBER = 110;

    /**
     * Feeds fetched by requestFeedIn, kept so that showFeedDetailIn and goComment can find a feed
     * by ID without a service call. A copy-on-write list is used because network callbacks write
     * it while bridge calls iterate it. Iteration works on a snapshot, so a concurrent clear or
     * addAll cannot throw ConcurrentModificationException.
     */
    private List<MFeed> webFeedList = new CopyOnWriteArrayList<MFeed>();
    /**
     * Single funnel for WebView updates. Bridge callbacks run on other threads, so they post
     * messages here instead of touching the views directly. The handler is created together with
     * the fragment and processes messages on that thread's looper.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 9 carries a JavaScript reply built by JSReturnParam.success or fail. Every
                // bridge callback in this class uses it.
                case 9:
                    JSReturnParam param = (JSReturnParam) msg.obj;
                    // A null or empty reply is dropped silently. Otherwise the reply's string form
                    // is passed to loadUrl, so the WebView runs it as the page's callback.
                    if (param != null && !param.isEmpty()) {
                        String json = param.toString();
                        appView.loadUrl(json);
                    }
                    break;
                case PROCESS_GONE:
                    notifyProgressView.setVisibility(View.GONE);
                    break;
                case SHOW_ERROR:
                    // Shows the overlay container and its error view, and hides the spinner with
                    // INVISIBLE rather than GONE so that the overlay keeps its layout.
                    notifyView.setVisibility(View.VISIBLE);
                    notifyProgressView.setVisibility(View.INVISIBLE);
                    notifyErrorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Fixed page identifier returned to the base fragment for this screen.
     */
    public String getPageID() {
        return "AppHome";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the cached values once; later cache changes do not reach these fields unless
        // initData runs again.
        mCommunityID = DJCacheUtil.readCommunityID();
        mCommunityName = DJCacheUtil.read("communityName");
        mUserID = DJCacheUtil.readPersonID();
        // Created here so that the bridge methods can use it. The bridge is installed from
        // findView, so that step must not run before this one.
        portalService = ServiceFactory.getPortalService(mContext);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_app;
    }

    /**
     * Binds the views and applies configuration switches. appView has to be bound before
     * settingWebView, which dereferences it at once. The notify views are bound afterwards, which
     * works only because the WebView client reads them later, inside page callbacks.
     */
    @Override
    protected void findView() {
        rl_app_bg = (RelativeLayout) findViewById(R.id.rl_app_bg);
        topbarView = (RelativeLayout) findViewById(R.id.topbarView);
        iv_title = (ImageView) findViewById(com.ralmetra.R.id.iv_title);
        button_menu = findViewById(R.id.button_menu);
        icon_switch = (TextView) findViewById(R.id.icon_switch);
        // The switch icon is replaced only when the custom-switch string resource is non-empty;
        // otherwise the layout's own text stays.
        if (StringUtil.isNotEmpty(mContext.getResources().getString(R.string.icon_custom_switch))) {
            icon_switch.setText(mContext.getResources().getString(R.string.icon_custom_switch));
        }
        scan = findViewById(R.id.scan);
        ll_search = findViewById(R.id.ll_search);
        icon_search = (IconView) findViewById(R.id.icon_search);
        icon_scan = (IconView) findViewById(R.id.icon_scan);
        // Uses GONE, so the search box leaves no gap when the configuration turns search off.
        if (!Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
            ll_search.setVisibility(View.GONE);
        }
        // In any experience state other than ExpStateNo, the switch icon shows a back glyph,
        // matching the experience-exit path in onClickEvent.
        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
            icon_switch.setText(R.string.icon_goback);
        }
        // Uses INVISIBLE rather than GONE, so the menu button keeps its space in the top bar.
        // setListener attaches no click listener when the same switch is off.
        if (!Configuration.isCanShowSwitchCommunity(mContext)) {
            button_menu.setVisibility(View.INVISIBLE);
        }
        // This check runs after the experience-state check, so for this company key its icon
        // overrides the back glyph.
        if (this.getString(R.string.company_key).equals("6816471952741844684")) {
            icon_switch.setText(R.string.icon_jth_switch);
        }
        notification_unread = findViewById(R.id.unread_message);
        appView = (PullableWebView) findViewById(R.id.appView);
        settingWebView();
        community_name2 = (TextView) findViewById(R.id.community_name2);
        notifyView = (View) findViewById(R.id.notifyView);
        notifyProgressView = (NotifyProgressView) findViewById(R.id.notifyProgressView);
        notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        ad_container = (RelativeLayout) findViewById(R.id.ad_container);
        ad_fv = (FloatView) findViewById(R.id.ad_fv);

        // showAdFloatView returns false in this class, so the ad container is hidden unless a
        // subclass overrides it.
        if (!showAdFloatView()) {
            ad_container.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addCutomeViews() {
        // The progress view is registered before the base class adds its own custom views.
        addCustomViews(notifyProgressView);
        super.addCutomeViews();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // Each colour comes from the current theme by key, with the given colour resource as the
        // fallback. The base refresh runs first and these calls then apply on top of it.
        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        community_name2.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", R.color.color_white));
        icon_switch.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", R.color.color_white));
        icon_search.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", R.color.color_white));
        icon_scan.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", R.color.color_white));
    }

    @Override
    protected void setListener() {
        // Clicks from the search box, the menu button and the scan area all reach onClickEvent
        // through this fragment.
        ll_search.setOnClickListener(this);
        // The same configuration test that findView uses for visibility, so the hidden button also
        // gets no listener.
        if (Configuration.isCanShowSwitchCommunity(mContext)) {
            button_menu.setOnClickListener(this);
        }
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification");
        filter.addAction("topic");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it. Older versions have no such flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, filter);
        }
        scan.setOnClickListener(this);
    }

    /**
     * 消息广播类
     */
    private class MessageReceiver extends BroadcastReceiver {
        /**
         * Handles both actions from setListener's filter. A "notification" broadcast recomputes
         * the unread dot, but only when a community ID is cached. A "topic" broadcast of type
         * "topic_unread" reloads the home unread counts. onPageFinished and requestFeedIn send
         * that second broadcast themselves, so each finished page load or feed fetch refreshes the
         * counts.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notification".equals(intent.getAction())) {
                if (StringUtil.isNotEmpty(mCommunityID)) {
                    setNotificationUnRead(mCommunityID);
                }
            } else if ("topic".equals(intent.getAction())) {
                if ("topic_unread".equals(intent.getStringExtra("type"))) {// 主题消息
                    loadHomeUnRead();
                }
            }
        }
    }

    /**
     * Routes top-bar clicks by view ID. View IDs not listed here do nothing.
     */
    @Override
    public void onClickEvent(View view) {
        Intent intent;
        String url;
        switch (view.getId()) {
            // Branches are tried in order. First, one company key gets a web category list.
            // Second, another company key with no token goes to login. Third, a configuration flag
            // sends the user to the category picker with noLogin 2 (no token) or 5. Otherwise: no
            // token gives noLogin 2; logged in, in normal mode, with no cached community gives
            // noLogin 3; an experience state leaves or opens templates; normal mode opens the
            // community picker.
            case R.id.button_menu:
                if (this.getString(R.string.company_key).equals("6816471952741844684")) {
                    url = Configuration.getCategoryListUrl(mContext);
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 21);
                    // The token and the community ID are appended directly to the configured
                    // category-list URL, which therefore has to end where a query parameter can
                    // follow.
                    intent.putExtra("web_url", url + "accessToken="
                            + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
                    startActivity(intent);
                } else if (this.getString(R.string.company_key).equals("2171695608891655797")
                        && DJCacheUtil.readToken() == null) {
                    intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("communityID", DJCacheUtil
                            .readCommunityID());
                    intent.putExtra("communityName", DJCacheUtil
                            .read("communityName"));
                    // The login screen is told this is a visiting user, together with the cached
                    // community ID and name.
                    intent.putExtra("visited", true);
                    startActivity(intent);
                } else if (Configuration.isSupport(mContext, R.string.isEnterCommunityFromPortalLeftMenu)) {
                    if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
                        intent = new Intent(mContext, CommunityCategoryActivity.class);
                        intent.putExtra("noLogin", 2);
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext, CommunityCategoryActivity.class);
                        intent.putExtra("noLogin", 5);
                        startActivity(intent);
                    }
                } else {
                    if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
                        intent = new Intent(mContext, CommunityCategoryActivity.class);
                        intent.putExtra("noLogin", 2);
                        mContext.startActivity(intent);
                    } else if (!DJCacheUtil.readBoolean(mContext, "hasCommunity", false) && Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
                        intent = new Intent(mContext, CommunityCategoryActivity.class);
                        intent.putExtra("noLogin", 3);
                        mContext.startActivity(intent);
                    } else {
                        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                            // Leaving the formal experience state clears the experience cache,
                            // resets the state to ExpStateNo, returns to the main activity, and
                            // then opens the community picker and the template list with 16. Any
                            // other experience state only opens the template list with 17.
                            if (Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)) {
                                DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);
                                Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                                ((GlobalApplication) mContext.getApplicationContext()).exitToMainActivity(mContext);
                                startActivityForResult(new Intent(mContext, MCommunityActivity.class), 0);
                                IntentUtil.openTemplateList(mContext, 16);
                            } else {
                                IntentUtil.openTemplateList(mContext, 17);
                            }
                        } else {
                            // Normal mode opens the community picker for a result and replaces the
                            // default transition with a slide-up animation.
                            startActivityForResult(new Intent(mContext, MCommunityActivity.class), 0);
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                        }

                    }
                }

                break;
            case R.id.ll_search:
                IntentUtil.openIntent(mContext, GlobalSearchActivity.class);
                break;
            case R.id.scan:
                // Scanning is blocked in any experience state and shows a hint toast instead.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                } else {
                    intent = new Intent(mContext, QrcodeScanActivity.class);
                    startActivityForResult(intent, 0);
                    // Registers this fragment as the application's scan listener, so the scan
                    // screen can ask processScanResult whether to accept a scanned command.
                    mApplication.setScanListener(this);
                    mActivity.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                }
                break;
        }
    }

    /**
     * Shows the unread dot on first load when a community ID is cached; the receiver keeps it
     * current afterwards.
     */
    @Override
    protected void processLogic() {
        if (StringUtil.isNotEmpty(mCommunityID)) {
            setNotificationUnRead(mCommunityID);
        }
    }

    /**
     * Asks the server for a one-time personal prompt on every resume until hasShownBirthday says
     * one was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasShownBirthday) {
            getPersonCheckFirst();
        }
    }

    /**
     * 设置有无消息提醒
     *
     * @param companyID
     */
    public void setNotificationUnRead(String companyID) {
        // Runs only in normal mode, so the dot is left as it is in any experience state. It sums
        // the unread counts per community key for the cached user, skipping empty keys, the
        // current community, the key "20000" and null counts. For example {"A":3, current:5,
        // "20000":2, "B":null} gives 3, and the dot is shown.
        if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
            NotificationDao notificationDao = new NotificationDao(mContext);
            HashMap<String, Integer> hashMap = notificationDao
                    .findAllNotificationUnreadByUid(mUserID);
            int unReadNum = 0;
            if (hashMap != null) {
                Iterator<Entry<String, Integer>> iter = hashMap.entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Entry<String, Integer> entry = iter.next();
                    if (StringUtil.isEmpty(entry.getKey()))
                        continue;
                    // companyID is dereferenced here, so callers must pass a non-null value; both
                    // callers check isNotEmpty first.
                    if (companyID.equals(entry.getKey()))
                        continue;
                    if ("20000".equals(entry.getKey()))
                        continue;
                    if (entry.getValue() == null)
                        continue;
                    unReadNum += entry.getValue();
                }
            }

            // Any positive total shows the dot, and zero hides it with GONE. The total count
            // itself is never displayed.
            if (notification_unread != null) {
                if (unReadNum > 0) {
                    notification_unread.setVisibility(View.VISIBLE);
                } else {
                    notification_unread.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Configures appView and installs its clients and the JavaScript bridge. findView calls it
     * once, right after binding appView.
     */
    private void settingWebView() {
        // A fully transparent background, also zeroed through the background drawable, lets
        // whatever lies behind the WebView show through.
        appView.setBackgroundColor(0x00000000);// 设置背景色
        if (appView.getBackground() != null) {
            appView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        }

        WebSettings setting = appView.getSettings();
        // 多窗口，默认false
        setting.setSupportMultipleWindows(false);

        // 缩放
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        hiddenZoomControls(setting);

        // 允许文件访问
        setting.setAllowFileAccess(true);
        // File URLs may not read other files or other origins, while file and content access in
        // general stay allowed.
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        // 加载网络图片
        setting.setBlockNetworkImage(false);

        setting.setUseWideViewPort(true);
        // The debugging switch is process-wide and needs API 19. The isOpenAppDebug configuration
        // flag picks its value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Configuration.isSupport(mContext, R.string.isOpenAppDebug))
                appView.setWebContentsDebuggingEnabled(true);
            else
                appView.setWebContentsDebuggingEnabled(false);
        }
        // 运行js
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置排版算法 对小程度的排版文本的间距进行优化
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        setting.setAllowFileAccess(true);
        // H5（APPCache）缓存功能
        setting.setAppCacheEnabled(true);

        // 设置缓存模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setting.setSaveFormData(false); // 是否保存表单数据
        // 关闭DOM存储
        setting.setDomStorageEnabled(false);
        setting.setGeolocationEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setDatabaseEnabled(true);// 开启 database
        String userAgentString = setting.getUserAgentString();
        // The string form of WebViewUserAgent is appended to the default user agent, not
        // substituted for it.
        setting.setUserAgentString(userAgentString + new WebViewUserAgent(mContext));
        // Client that hides the notify overlay once a page finishes loading. It broadcasts
        // "topic"/"topic_unread", which MessageReceiver turns into loadHomeUnRead. When the
        // transition-animation flag is on inside MainActivity, it also hides that activity's
        // loading animation. A load error only hides the animation and then defers to the base
        // client.
        appView.setWebViewClient(new DefaultWebViewClient(appView, null, true, null, null,
                mContext) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The overlay is hidden with INVISIBLE, and only when it is currently visible.
                if (notifyView.getVisibility() == View.VISIBLE) {
                    notifyView.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent();
                intent.setAction("topic");
                intent.putExtra("type", "topic_unread");
                mContext.sendBroadcast(intent);
                // 门户打开native过渡效果
                if(Configuration.isSupport(mContext,R.string.PortalTransitionAnimation) && getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).hideLoadingAnimation();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 门户打开native过渡效果
                if(Configuration.isSupport(mContext,R.string.PortalTransitionAnimation) && getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).hideLoadingAnimation();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // chooseFile is overridden with an empty body, so the callback the page passes in is never
        // invoked by this client.
        appView.setWebChromeClient(new DefaultWebChromeClient() {
            @Override
            public void chooseFile(ValueCallback<Uri> valueCallback, Intent intent) {

            }
        });
        // Bridge object exposed to page script under the name "dj". Its overrides start native
        // work and reply through the handler with code 9, keyed by the caller's callback ID.
        appView.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, appView) {

            // Together these two fields debounce touchPortalTopicIn. A tap is ignored while a
            // lookup is in flight, or within 200 ms after the last one finished.
            private boolean isClicked = false;
            private long trackingClickStart = 0;

            // Loads portal groups from the local cache or from the network, depending on the
            // request's cache flag. Either branch stores the list in the request and replies
            // success, or replies fail on error. The base method is called right after the request
            // is started, so it runs without waiting for the result.
            @Override
            public void requestPortalGroupIn(final JSPortalGroupParam portalParam) {
                if (portalParam.isCache()) {
                    portalService.loadPortalGroupInCache(DJCacheUtil.readCommunityID(),
                            portalParam.getCount(),
                            new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
                                @Override
                                public void onSuccess(List<MPortalGroup> result) {
                                    Logger.E("success", "requestPortalGroupIn");
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                } else {
                    // The network branch also passes the requested page; the cache branch takes
                    // only a count.
                    portalService.loadPortalGroup(DJCacheUtil.readCommunityID(), portalParam.getPage(),
                            portalParam.getCount(),
                            new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {
                                @Override
                                public void onSuccess(List<MPortalGroup> result) {
                                    Logger.E("success", "requestPortalGroupIn");
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                }
                super.requestPortalGroupIn(portalParam);
            }

            @Override
            public void requestAllGroupIn(final JSPortalAllGroupParam portalParam) {
                // Loads all groups from cache or network. Page 0 results are converted: each
                // MGroup becomes an MPortalGroup, with ID, name, logo and description copied into
                // the content field. For example, two groups on page 0 give two MPortalGroup
                // items. Page 1 and any other page pass the list through unchanged.
                if (portalParam.isCache()) {
                    portalService.loadAllGroupInCache(DJCacheUtil.readCommunityID(),
                            portalParam.getCount(),
                            new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
                                @Override
                                public void onSuccess(List<MGroup> result) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    // In the cache branch a null result leaves the request's data
                                    // unset, yet success is still sent.
                                    if (result != null) {
                                        Logger.E("success", "requestAllGroupIn");
                                        if (portalParam.getPage() == 1) {//非第一页数据类型已转成想要格式
                                            portalParam.setData(result);
                                        } else if (portalParam.getPage() == 0) {//全数据
                                            List<MPortalGroup> resultM = new ArrayList<MPortalGroup>();
                                            for (MGroup mGroup : result) {
                                                MPortalGroup mPortalGroup = new MPortalGroup();
                                                mPortalGroup.setGroupID(mGroup.getgID());
                                                mPortalGroup.setGroupName(mGroup.getgName());
                                                mPortalGroup.setGroupLogo(mGroup.getLogo());
                                                mPortalGroup.setContent(mGroup.getDesc());
                                                resultM.add(mPortalGroup);
                                            }
                                            portalParam.setData(resultM);
                                        } else {//预留参数
                                            portalParam.setData(result);
                                        }
                                    }
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                } else {
                    portalService.loadAllPortalGroup(DJCacheUtil.readCommunityID(), portalParam.getPage(),
                            portalParam.getCount(),
                            new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
                                @Override
                                public void onSuccess(List<MGroup> result) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    if (result != null) {
                                        Logger.E("success", "requestAllGroupIn");
                                        if (portalParam.getPage() == 1) {//非第一页数据类型已转成想要格式
                                            portalParam.setData(result);
                                        } else if (portalParam.getPage() == 0) {//全数据
                                            List<MPortalGroup> resultM = new ArrayList<MPortalGroup>();
                                            for (MGroup mGroup : result) {
                                                MPortalGroup mPortalGroup = new MPortalGroup();
                                                mPortalGroup.setGroupID(mGroup.getgID());
                                                mPortalGroup.setGroupName(mGroup.getgName());
                                                mPortalGroup.setGroupLogo(mGroup.getLogo());
                                                mPortalGroup.setContent(mGroup.getDesc());
                                                resultM.add(mPortalGroup);
                                            }
                                            portalParam.setData(resultM);
                                        } else {//预留参数
                                            portalParam.setData(result);
                                        }
                                    } else {
                                        // In the network branch a null result becomes an empty
                                        // list, so the page still receives a data field.
                                        portalParam.setData(new ArrayList<MGroup>());
                                    }
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            }
                    );
                }
                super.requestAllGroupIn(portalParam);
            }

            @Override
            public void requestPortalListIn(final JSShowPortalListParam portalListParam) {
                // The cache branch sends the count as a string together with the community and tag
                // IDs; it takes no page and no location.
                if (portalListParam.isCache()) {

                    portalService.loadPortalListInCache("" + portalListParam.getCount(),
                            DJCacheUtil.readCommunityID(), portalListParam.getTagID(),
                            new DefaultDataCallbackHandler<Void, Void, List<Map<String, Object>>>() {
                                @Override
                                public void onSuccess(List<Map<String, Object>> result) {
                                    Logger.E("success", "requestPortalListInCache");
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalListParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalListParam.getCallbackId
                                            (), portalListParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalListParam.getCallbackId
                                            (), portalListParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });

                } else {
                    // A network request with no tag ID returns here without a reply and without
                    // calling the base method, so the page's callback is never answered.
                    if (StringUtil.isEmpty(portalListParam.getTagID())) {
                        return;
                    }
                    // A missing page defaults to 1. The page and the count go to the service as
                    // strings, along with the device's longitude and latitude.
                    int page = portalListParam.getPage() == null ? 1 : portalListParam
                            .getPage();
                    portalService.loadPortalList("" + page,
                            "" + portalListParam.getCount(), DJCacheUtil
                                    .readCommunityID(), portalListParam.getTagID(),
                            LocationService.getLongitude(), LocationService.getLatitude(),
                            new DefaultDataCallbackHandler<Void, Void, List<Map<String, Object>>>() {
                                @Override
                                public void onSuccess(List<Map<String, Object>> result) {
                                    Logger.E("success", "requestPortalListIn");
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalListParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalListParam.getCallbackId
                                            (), portalListParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalListParam.getCallbackId
                                            (), portalListParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });

                }
                super.requestPortalListIn(portalListParam);
            }

            // Two-step load. The tag ID is first resolved to a preset menu through the topic
            // service, then that menu's portal feeds are fetched. A missing menu replies fail
            // straight away. A null request skips both steps and only calls the base method.
            @Override
            public void requestPortalFeedIn(final JSPortalFeedParam portalParam) {
                if (portalParam != null) {
                    ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, portalParam.getTagID(),
                            new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                @Override
                                public void onSuccess(PresetMenu result) {
                                    if (result == null) {
                                        Message msg = new Message();
                                        msg.what = 9;
                                        msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                        handler.sendMessage(msg);
                                        return;
                                    }
                                    // The resolved menu becomes mPresetMenu, so later create-feed,
                                    // comment and detail calls see the sub company it names.
                                    mPresetMenu = result;
                                    String currentCompanyID = DJCacheUtil
                                            .readCommunityID();
                                    String companId = result
                                            .getSubMainPageCompanyID();
                                    // When the menu names no sub-main-page company, the feeds come
                                    // from the current cached community. For example, a menu with
                                    // sub company "S" fetches S's feeds, and an empty one fetches
                                    // the current community's.
                                    if (StringUtil.isEmpty(companId)) {
                                        companId = currentCompanyID;
                                    }
                                    if (portalParam.isCache()) {

                                        portalService.loadPortalFeedInCache(companId,
                                                portalParam.getTagID(), portalParam.getTagName(), portalParam
                                                        .getCount(), portalParam.getTitleName(),
                                                new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<PortalFeed> result) {
                                                        Logger.E("success", "requestPortalFeedIn");
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        portalParam.setData(result);
                                                        msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                                        handler.sendMessage(msg);
                                                        super.onSuccess(result);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });

                                    } else {

                                        // The network fetch always asks for page 1 and passes null
                                        // as the fourth-from-last argument, so this call returns
                                        // only the first page.
                                        portalService.loadPortalFeed(companId,
                                                portalParam.getTagID(), portalParam.getTagName(), 1, portalParam
                                                        .getCount(), null, portalParam
                                                        .getTitleName(),
                                                new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<PortalFeed> result) {
                                                        Logger.E("success", "requestPortalFeedIn");
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        portalParam.setData(result);
                                                        msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                                        handler.sendMessage(msg);
                                                        super.onSuccess(result);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });
                                    }
                                    super.onSuccess(result);
                                }
                            });
                }
                super.requestPortalFeedIn(portalParam);
            }

            @Override
            public void requestPortalProductIn(final JSPortalProductParam portalParam) {
                // Loads products from cache or network and replies success with them, or fail on
                // error. The network branch converts the page to a string and adds the tag ID and
                // location.
                if (portalParam.isCache()) {
                    portalService.loadPortalProductInCache(DJCacheUtil.readCommunityID(),
                            portalParam.getCount(), new DataCallbackHandler<Void, Void, List<MPortalProduct>>() {
                                @Override
                                public void onSuccess(List<MPortalProduct> result) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                } else {
                    portalService.loadPortalProduct("" + portalParam.getPage(), portalParam.getCount(),
                            DJCacheUtil.readCommunityID(), portalParam.getTagID(), LocationService.getLongitude(),
                            LocationService.getLatitude(),
                            new DataCallbackHandler<Void, Void, List<MPortalProduct>>() {
                                @Override
                                public void onSuccess(List<MPortalProduct> result) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    portalParam.setData(result);
                                    msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
                                    handler.sendMessage(msg);
                                    super.onError(e);
                                }
                            });
                }
            }

            @Override
            public void showProductIn(final JSProductParam productParam) {
                // Posted to the handler so the visitor check and the activity start run on the
                // handler's thread, not on the bridge's thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A visitor who has to log in is stopped here; isVisitorNeedLogin is
                        // assumed to handle that prompt, since nothing else happens.
                        if (!VisitorCommunityUtil.isVisitorNeedLogin(mContext)) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            if (productParam.isRightRefresh()) {
                                intent.putExtra("category", 15);
                            }
                            // The product page URL combines the configured product path with the
                            // product ID, the current community ID and the cached token. Category
                            // 15 is added only when the page asks for right-side refresh.
                            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.product_path) + "?productId=" + productParam.getProductID()
                                    + "&companyID=" + DJCacheUtil.readCommunityID() + "&access_token=" + DJCacheUtil.readToken());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            // Opens the screen for a topic tag, guarded by the debounce fields. Both callbacks
            // reset isClicked and restart the 200 ms window. The base method runs only for taps
            // that pass the guard.
            @Override
            public void touchPortalTopicIn(JSTopicParam param) {
                if (!isClicked && System.currentTimeMillis() - trackingClickStart > 200) {
                    isClicked = true;

                    ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, param.getTagID(),
                            new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                @Override
                                public void onSuccess(PresetMenu result) {
                                    if (result != null) {
                                        /** 进入后台设置未读数为0 */
                                        boolean updateTime = true;
                                        // The comparison ignores case. Custom main pages keep
                                        // their unread count; any other menu has its count set to
                                        // 0, with the menu's own update time, before the screen
                                        // opens.
                                        if ("sm.menu.customMainPage".equalsIgnoreCase
                                                (result.getCode())) {
                                            updateTime = false;
                                        }

                                        if (updateTime) {
                                            // The fresh provider goes into a local variable that
                                            // shadows the topicReceiveProviderDB field, so the
                                            // lazily cached field is left untouched here.
                                            TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
                                            topicReceiveProviderDB.updateUnreadCount(mCommunityID, result.getmID(), 0, result.getUnreadUpdateTime());
                                        }

                                        NormalUtils.doEnterActivity(mContext, result);
                                    } else {
                                        // No menu for the tag shows a "no content" toast instead
                                        // of navigating.
                                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                                    }
                                    super.onSuccess(result);
                                    trackingClickStart = System.currentTimeMillis();
                                    isClicked = false;
                                }

                                @Override
                                public void onError(AppException e) {
                                    super.onError(e);
                                    trackingClickStart = System.currentTimeMillis();
                                    isClicked = false;
                                }
                            });

                    super.touchPortalTopicIn(param);
                }
            }

            // Declares the method names the page may call, without the "In" suffix the overrides
            // carry. requestJoinGroupIn is the exception and keeps its suffix.
            public void setupSupportMethod() {
                Set<String> supportMethods = new HashSet<String>();
                supportMethods.add("createFeed");
                supportMethods.add("getPic");
                supportMethods.add("requestPortalFeed");
                supportMethods.add("requestPortalGroup");
                supportMethods.add("requestFeed");
                supportMethods.add("showPortalError");
                supportMethods.add("requestAllGroup");
                supportMethods.add("showGroup");
                supportMethods.add("requestPortalTopic");// 待完成
                supportMethods.add("showGroupList");
                supportMethods.add("requestJoinGroupIn");
                supportMethods.add("showProduct");
                supportMethods.add("showGroupSearch");
                supportMethods.add("showFeedDetail");
                supportMethods.add("requestPortalList");
                supportMethods.add("payment");
                supportMethods.add("showFile");
                addSupportMethods(supportMethods);
            }

            // Returns a local file URL for an image. A blank picID replies fail at once, echoing
            // the picID. Types "1", "2" and "3" build person, group and community avatar URLs. Any
            // other type is first checked for a template cover, then uses the CDN address when
            // present, or else the picture download URL.
            @Override
            public void getPicIn(final JSPicDownloadParam paramObj) {
                if (StringUtil.isBlank(paramObj.getPicID())) {
                    Message msg = new Message();
                    msg.what = 9;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("picID", paramObj.getPicID());
                    msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
                    handler.sendMessage(msg);
                    return;
                } else {
                    String imageUrl;
                    if ("1".equals(paramObj.getType())) {// 获得人员头像
                        imageUrl = UrlUtil.getPersonAvatarUrl(paramObj.getPicID(), paramObj.getSize());
                    } else if ("2".equals(paramObj.getType())) {// 获得群头像
                        imageUrl = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
                    } else if ("3".equals(paramObj.getType())) {// 获得企业头像
                        imageUrl = UrlUtil.getCommunityAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getSize());
                    } else {
                        String picID = paramObj.getPicID();
                        //预置模板模块内容封面图处理
                        if (picID.startsWith("template_cover_")) {
                            // A template cover is served from a local file, keyed by the text
                            // after the last underscore. For example "template_cover_3" uses key
                            // "3". The reply is sent without going through the image loader.
                            Message msg = new Message();
                            msg.what = 9;
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("picID", picID);
                            map.put("url", "file://" + ImageUtil.getLocalCover(mContext, picID.substring(picID.lastIndexOf("_") + 1)).getAbsolutePath());
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
                            handler.sendMessage(msg);
                            return;
                        }
                        if (StringUtil.isBlank(paramObj.getCdnAddr())) {
                            imageUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
                        } else {
                            imageUrl = paramObj.getCdnAddr();
                        }
                    }
                    com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.loadImage(imageUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The reply points at the image loader's disk-cache file, not at the
                            // decoded bitmap. If the file cannot be found in the disk cache, no
                            // reply is sent for this request.
                            File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                            if (file != null && file.exists()) {
                                Message msg = new Message();
                                msg.what = 9;
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("picID", paramObj.getPicID());
                                // Only type "0" returns the bare file URL. Other types get "?t="
                                // plus the current time appended, so each reply carries a distinct
                                // URL even when the cached path is the same.
                                if ("0".equalsIgnoreCase(paramObj.getType())) {
                                    map.put("url", "file://" + file.getAbsolutePath());
                                } else {
                                    map.put("url", "file://" + file.getAbsolutePath() + "?t=" + new Date().getTime());
                                }
                                msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
                                handler.sendMessage(msg);
                            }
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // On a load failure the reply is fail and echoes the picID, so the
                            // page can tell which image failed.
                            Message msg = new Message();
                            msg.what = 9;
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("picID", paramObj.getPicID());
                            msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
                            handler.sendMessage(msg);
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
                }
                super.getPicIn(paramObj);
            }

            @Override
            public void createFeedIn(final JSCreateFeedParam paramObj) {
                // The whole flow is posted to the handler. It requires a non-empty tag ID;
                // otherwise nothing happens and nothing is sent back.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paramObj != null && StringUtil.isNotEmpty
                                (paramObj.getTagID())) {
                            String currentCompanyID = DJCacheUtil
                                    .readCommunityID();
                            // The menu lookup targets mPresetMenu's sub company when there is one,
                            // else the current community. The branches below then use the sub
                            // company of the menu that was just loaded.
                            String companId = mPresetMenu != null ? mPresetMenu.getSubMainPageCompanyID() : null;
                            if (StringUtil.isEmpty(companId)) {
                                companId = currentCompanyID;
                            }
                            ServiceFactory.getTopicService(mContext)
                                    .loadPresetMenuByID(companId, paramObj
                                                    .getTagID(),
                                            new DefaultDataCallbackHandler<Void,
                                                    Void, PresetMenu>() {
                                                @Override
                                                public void onSuccess(PresetMenu result) {
                                                    String subId = null;
                                                    if (result != null) {
                                                        subId = result.getSubMainPageCompanyID();
                                                    }
                                                    String subStatus = DJCacheUtil.read("sub_main_status");
                                                    // Without a token, the visitor-login check is the
                                                    // only action taken.
                                                    if (DJCacheUtil.readToken() == null) {
                                                        VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
                                                    } else {
                                                        if (!StringUtil.isEmpty
                                                                (subId)) {
                                                            // sub_main_status from the cache sets the
                                                            // sub-company path. "0" opens the post composer with
                                                            // the topic preset tagged by the sub company. "1"
                                                            // offers to join that sub company. "2" shows a
                                                            // pending-audit prompt whose button just closes it.
                                                            // Any other value does nothing.
                                                            if ("0".equals(subStatus)) {
                                                                if (result != null) {
                                                                    if (result.getTopicPreset() != null) {
                                                                        TopicPreset tppre = ObjUtil.convertMTopicPresetToLocal(result.getTopicPreset());
                                                                        tppre.setSubMainPageCompanyID(subId);
                                                                        IntentUtil.openNewIntent(mContext, tppre);
                                                                    }
                                                                } else {
                                                                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                                                                }
                                                            } else if ("1"
                                                                    .equals(subStatus)) {

                                                                VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(), subId);

                                                            } else if ("2"
                                                                    .equals(subStatus)) {
                                                                ((BaseActivity)
                                                                        getActivity())
                                                                        .showConfirmPrompt(
                                                                                mContext.getResources().getString(R.string.processing_join_auditing),
                                                                                mContext.getResources()
                                                                                        .getString(R.string.qrcode_by_audit),
                                                                                null, null,
                                                                                mContext.getResources()
                                                                                        .getString(R.string.btn_submit),
                                                                                new DialogInterface
                                                                                        .OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(
                                                                                            DialogInterface dialog,
                                                                                            int which) {
                                                                                        dialog
                                                                                                .dismiss();
                                                                                    }
                                                                                });
                                                            }
                                                        } else {
                                                            // Without a sub company, the composer opens only
                                                            // when the visitor-access check passes. A missing
                                                            // menu gives the "no content" toast.
                                                            if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                                                                if (result != null) {
                                                                    if (result.getTopicPreset() != null) {
                                                                        IntentUtil.openNewIntent(mContext,
                                                                                ObjUtil.convertMTopicPresetToLocal(result.getTopicPreset()));
                                                                    }
                                                                } else {
                                                                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                                                                }

                                                            }
                                                        }


                                                    }
                                                    super.onSuccess(result);
                                                }
                                            });
                        }
                    }
                });


            }

            @Override
            public void showPortalErrorIn(JSShowPortalErrorParam param) {
                if (param != null) {
                    // The error overlay appears one second later, through SHOW_ERROR, while the
                    // toast lists error, code and file separated by "; ".
                    handler.sendEmptyMessageDelayed(SHOW_ERROR, 1000);
                    ToastUtil.showMessage(mContext, param.getError() + "; " + param
                            .getCode() + "; " + param.getFile());
                }
                super.showPortalErrorIn(param);
            }

            @Override
            public void showPortalDetailIn(final JSShowPortalDetailParam param) {
                // Runs on the bridge's calling thread, not posted. The tag's preset menu is read
                // from the local topic database for the current community.
                String tagId = param.getTagID();
                if (StringUtil.isNotEmpty(tagId)) {
                    PresetMenu presetMenu = ProviderFactory
                            .getTopicReceiveProviderDB(mContext)
                            .loadPresetMenuByID(
                                    DJCacheUtil.readCommunityID(), tagId);
                    // A status of exactly 0 means the content may not be shown, and the method
                    // returns after a toast without calling the base method. A null status counts
                    // as displayable.
                    if (presetMenu.getStatus() != null
                            && presetMenu.getStatus() == 0) {
                        ToastUtil.showMessage(
                                mContext,
                                mContext.getResources().getString(
                                        R.string.new_ac_content_display_no));
                        return;
                    } else {
                        Map<String, String> paramsMap = param.getObject();
                        if (paramsMap != null) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            // The works-show code gets category -1; every other code gets category
                            // 21.
                            if ("worksshow.menu.worksShow".equals(presetMenu.getCode())) {
                                intent.putExtra("category", -1);
                            } else {
                                intent.putExtra("category", 21);
                            }
                            // The target URL is built by Configuration from the menu code and the
                            // page-supplied parameter map. A null map shows the "no content" toast
                            // instead.
                            String url = Configuration.getShowUrl(mContext, presetMenu.getCode(), paramsMap);
                            intent.putExtra("web_url", url);
                            Logger.D("djsq", url);
                            intent.putExtra("title", presetMenu.getmName());
                            // 上报埋点的数据
                            intent.putExtra("tagName", presetMenu.getmName());
                            // The menu name and ID, plus source type "10", travel with the intent
                            // for event reporting.
                            intent.putExtra("sourceID", presetMenu.getmID());
                            intent.putExtra("sourceType", "10");// 主题 传10
                            mContext.startActivity(intent);
                        } else {
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
                        }
                    }
                }
                super.showPortalDetailIn(param);
            }

            // Empty override, so title changes requested by the page have no effect on this
            // screen.
            @Override
            public void setNavigationTitle(String title) {

            }

            // Empty override, so requestPortalTopic calls from the page get no reply.
            @Override
            public void requestPortalTopicIn(JSPortalTopicParam param) {

            }

            @Override
            public void showGroupIn(final JSGroupParam paramObj) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupActivity.class);
                intent.putExtra("groupID", paramObj.getGroupID());
                intent.putExtra("groupName", paramObj.getGroupName());

                // Opens the group screen through the result helper with request code 16664. The
                // page gets a success reply only when the callback reports request code 4098;
                // other results send nothing.
                OnActivityForResultUtils.startActivityForResult(
                        mContext,
                        16664,
                        intent,
                        new SimpleOnActivityForResultCallback() {

                            @Override
                            public void success(Integer requestCode,
                                                Intent data) {
                                if (requestCode == 4098) {
                                    Message msg = handler.obtainMessage(9);
                                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                    handler.sendMessage(msg);
                                }
                            }

                        });

            }

            @Override
            public void requestJoinGroupIn(final JSRequestJoinParam paramObj) {
                // With no token, the page gets a success reply so it can refresh, and the login
                // screen opens as a visit to the cached community.
                if (DJCacheUtil.readToken() == null) {
                    //刷新页面
                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                    handler.sendMessage(msg);
                    //到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("communityID", DJCacheUtil.readCommunityID());
                    intent.putExtra("communityName", DJCacheUtil.read("communityName"));
                    intent.putExtra("visited", true);
                    mContext.startActivity(intent);
                    return;
                } else if (DJCacheUtil.readStatusInt(mContext) != 0) {
                    //刷新页面
                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                    handler.sendMessage(msg);
                    //提示游客操作提醒页
                    VisitorCommunityUtil.showAddDialog(mContext, (GlobalApplication) mContext.getApplicationContext());
                    return;
                } else {
                    // The join parameter sent to the server is "1" for join type 26 and "2" for
                    // anything else, null included.
                    final Integer joinType = paramObj.getJoinType();
                    String joinParam = "2";
                    if (joinType != null && joinType == 26) {
                        joinParam = "1";
                    }
                    ServiceFactory.getGroupService(mContext).joinGroup(DJCacheUtil.readCommunityID(), paramObj.getGroupID(), joinParam, new DefaultDataCallbackHandler<Void, Void, Void>() {

                        @Override
                        public void onSuccess(Void result) {
                            // After the server accepts the join, the reply map holds groupID and
                            // groupType, and the locally cached group list is updated. A cached
                            // group with this ID and join type 25 gets user status 1009; with join
                            // type 26 it gets 1008. The same pair goes into the reply, and the
                            // whole list is saved back.
                            Message msg = new Message();
                            /** 更新本地的groupJoinType 字段 */
                            String groupID = paramObj.getGroupID();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("groupID", groupID);
                            map.put("groupType", paramObj.getGroupType());
                            // The cached list is read and rewritten for the current community
                            // only.
                            PortalAllGroupProvider provider = ProviderFactory
                                    .getPortalAllGroupProvider(mContext);
                            MGroup cmgroup = new MGroup();
                            cmgroup.setcID(DJCacheUtil
                                    .readCommunityID());
                            List<MGroup> list = provider
                                    .list(cmgroup);
                            List<String> groupIDList = new ArrayList<String>();
                            if (list != null) {
                                List<MGroup> saveList = new ArrayList<MGroup>();
                                for (int i = 0; i < list
                                        .size(); i++) {
                                    MGroup group = list.get(i);
                                    // This local joinType is each cached group's own type and
                                    // shadows the request's joinType captured above.
                                    Integer joinType = group
                                            .getJoinType();
                                    String id = group
                                            .getgID();
                                    if (StringUtil
                                            .isNotEmpty(id)) {
                                        if (id
                                                .equals(groupID)) {
                                            if (joinType != null) {
                                                if (joinType == 25) {
                                                    group.setUserStatus(1009);
                                                    map.put("joinType", 25);
                                                    map.put("userStatus", 1009);
                                                } else if (joinType == 26) {
                                                    group.setUserStatus(1008);
                                                    map.put("joinType", 26);
                                                    map.put("userStatus", 1008);
                                                }
                                            }
                                        }
                                    }
                                    groupIDList
                                            .add(id);
                                    saveList.add(group);
                                }

                                provider.saveGroup(cmgroup,
                                        saveList);
                            }

                             /** 选择群加入本地返回的类型状态 */
                            if (!groupIDList
                                    .contains(groupID)) {
                                // When the group is not in the cache, the request's join type
                                // decides instead. For example, a request with joinType 26 replies
                                // joinType 26 and userStatus 1008.
                                if (null != joinType) {
                                    if (joinType.intValue() == 25) {
                                        map.put("joinType", 25);
                                        map.put("userStatus", 1009);
                                    } else if (joinType.intValue() == 26) {
                                        map.put("joinType", 26);
                                        map.put("userStatus", 1008);
                                    }
                                }
                            }

                            msg.what = 9;
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
                            handler.sendMessage(msg);
                            super.onSuccess(result);
                        }

                        @Override
                        public void onError(AppException e) {
                            Message msg = new Message();
                            msg.what = 9;
                            // On failure the reply echoes the original request rather than the
                            // map.
                            msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                            super.onError(e);
                        }
                    });
                }
                super.requestJoinGroupIn(paramObj);
            }


            @Override
            public void showGroupSearchIn() {
                // The access check runs before posting, while showGroupListIn runs its check
                // inside the posted task; either way the screen opens on the handler's thread.
                if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            IntentUtil.openIntent(mContext, GroupSearchActivity.class);
                        }
                    });
                }
            }

            @Override
            public void showGroupListIn() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                            // Opens the group list by menu code, not by activity class.
                            IntentUtil.openIntent(mContext, "sm.menu.group");
                        }
                    }
                });
            }

            @Override
            public void showFeedDetailIn(JSFeedParam param) {
                // When a tag ID is given, mPresetMenu is replaced with that tag's menu from the
                // local database before the detail screen opens; the screen receives it as
                // "presetMenu".
                String tagId = param.getTagID();
                if (StringUtil.isNotEmpty(tagId)) {
                    TopicReceiveProvider provider = ProviderFactory
                            .getTopicReceiveProviderDB(mContext);
                    String currentCompanyID = DJCacheUtil.readCommunityID();
                    mPresetMenu = provider.loadPresetMenuByID(currentCompanyID,
                            tagId);
                }


                if (param != null) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("feedID", param.getFeedID());
                    intent.putExtra("presetMenu", mPresetMenu);
                    MFeed mFeed = null;
                    try {
                        // Feeds already fetched for the page are searched first; the feed service
                        // is queried only when none matches.
                        for (MFeed feed : webFeedList) {
                            if (feed != null && param.getFeedID().equals(feed.getFeedID())) {
                                mFeed = feed;
                                break;
                            }
                        }
                        if (mFeed == null) {
                            mFeed = ServiceFactory.getFeedService(mContext).find(param.getFeedID(), DJCacheUtil.readCommunityID());

                        }
                        // Any exception from the lookup or from marking the feed read is printed
                        // and swallowed, so the detail screen still opens, possibly with a null
                        // mFeed extra.
                        BaseFeedOnClickListener.readFeed(mFeed, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("mFeed", mFeed);
                    mContext.startActivity(intent);
                }
            }

            // Loads feeds for a tab, following requestPortalFeedIn's pattern. The tag is resolved
            // to a preset menu, which becomes mPresetMenu, and feeds are fetched for its sub
            // company or the current community. Results are cleaned, recorded in webFeedList and
            // sent to the page.
            @Override
            public void requestFeedIn(final JSTabFeedParam paramObj) {

                if (paramObj != null) {
                    ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, paramObj.getTagID(),
                            new DefaultDataCallbackHandler<Void, Void, PresetMenu>() {
                                @Override
                                public void onSuccess(PresetMenu result) {
                                    if (result == null) {
                                        Message msg = new Message();
                                        msg.what = 9;
                                        msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                        handler.sendMessage(msg);
                                        return;
                                    }
                                    mPresetMenu = result;
                                    String currentCompanyID = DJCacheUtil.readCommunityID();
                                    String companId = result.getSubMainPageCompanyID();
                                    if (StringUtil.isEmpty(companId)) {
                                        companId = currentCompanyID;
                                    }
                                    if (paramObj.isCache()) {
                                        portalService.loadFeedInCache(companId, paramObj.getTagID(), paramObj.getTagName(), paramObj
                                                        .getCount(), paramObj.getTitleName(),
                                                new DefaultDataCallbackHandler<Void, Void, List<MFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<MFeed> result) {
                                                        // getReplaceContent never returns null, so the later
                                                        // null checks on feeds always pass.
                                                        List<MFeed> feeds = getReplaceContent(result);
                                                        // Comparing with Integer.valueOf(1) avoids unboxing
                                                        // a null page. A first page clears the stored feeds;
                                                        // any other page, null included, appends to them.
                                                        if (Integer.valueOf(1).equals(paramObj.getPage())) {
                                                            webFeedList.clear();
                                                        }
                                                        if (feeds != null) {
                                                            webFeedList.addAll(feeds);
                                                        }
                                                        // replaceAllstr changes the same MFeed objects that
                                                        // were just added to webFeedList, so the stored
                                                        // feeds carry these replacements as well.
                                                        feeds = replaceAllstr(feeds);
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        paramObj.setData(feeds);
                                                        msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onSuccess(result);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });
                                    } else {
                                        // The network branch passes the page, the count and the
                                        // page's maxTime. Both of its callbacks broadcast
                                        // topic_unread, so the home unread counts refresh whether
                                        // the fetch succeeds or fails.
                                        portalService.loadFeed(companId, paramObj.getTagID(), paramObj.getTagName(),
                                                paramObj.getPage(), paramObj.getCount(), paramObj.getMaxTime(), paramObj.getTitleName(),
                                                new DefaultDataCallbackHandler<Void, Void, List<MFeed>>() {
                                                    @Override
                                                    public void onSuccess(List<MFeed> result) {

                                                        Intent intent = new Intent();
                                                        intent.setAction("topic");
                                                        intent.putExtra("type", "topic_unread");
                                                        mContext.sendBroadcast(intent);

                                                        List<MFeed> feeds = getReplaceContent(result);

                                                        if (Integer.valueOf(1).equals(paramObj.getPage())) {
                                                            webFeedList.clear();
                                                        }
                                                        if (feeds != null) {
                                                            webFeedList.addAll(feeds);
                                                        }
                                                        feeds = replaceAllstr(feeds);
                                                        Logger.E("success", "requestFeedIn");
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        paramObj.setData(feeds);
                                                        msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onSuccess(result);
                                                    }

                                                    @Override
                                                    public void onError(AppException e) {
                                                        Intent intent = new Intent();
                                                        intent.setAction("topic");
                                                        intent.putExtra("type", "topic_unread");
                                                        mContext.sendBroadcast(intent);
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), paramObj);
                                                        handler.sendMessage(msg);
                                                        super.onError(e);
                                                    }
                                                });
                                    }
                                    // The outer success callback finishes as soon as the inner
                                    // feed request has been started, without waiting for it.
                                    super.onSuccess(result);
                                }
                            });
                }
            }

            // Runs on the bridge's calling thread. Comments are posted under mPresetMenu's sub
            // company when there is one, else under the current community. The token and
            // sub_main_status checks follow createFeedIn, and both allowed paths end in goComment.
            @Override
            public void addCommentIn(final JSAddCommentParam param) {
                String currentCompanyID = DJCacheUtil
                        .readCommunityID();
                String subId = mPresetMenu != null ? mPresetMenu.getSubMainPageCompanyID() : null;
                if (StringUtil.isNotEmpty(subId)) {
                    currentCompanyID = subId;
                }
                String subStatus = DJCacheUtil.read("sub_main_status");
                if (DJCacheUtil.readToken() == null) {
                    VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
                } else {
                    if (!StringUtil.isEmpty(subId)) {
                        // Status "0" comments in the sub company; "1" offers the join dialog; "2"
                        // shows the pending-audit prompt. Any other status does nothing.
                        if ("0".equals(subStatus)) {
                            goComment(param, currentCompanyID);
                        } else if ("1"
                                .equals(subStatus)) {

                            VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(), subId);

                        } else if ("2"
                                .equals(subStatus)) {
                            ((BaseActivity) getActivity())
                                    .showConfirmPrompt(
                                            mContext.getResources().getString(
                                                    R.string.processing_join_auditing),
                                            mContext.getResources().getString(
                                                    R.string.qrcode_by_audit), null,
                                            null,
                                            mContext.getResources().getString(
                                                    R.string.btn_submit),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                        }
                    } else {
                        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
                            goComment(param, currentCompanyID);
                        }
                    }

                }
            }

            @Override
            public void showPromptIn(PromptParam param) {
                // Only the "flush" message is handled here. Type 98 turns pull-to-refresh off and
                // type 99 turns it on; other types leave it unchanged. param.getMsg() must be
                // non-null.
                if (param.getMsg().equals("flush")) {
                    if (param.getType() == 98) {
                        appView.setCanPull(false);
                    } else if (param.getType() == 99) {
                        appView.setCanPull(true);
                    }
                }
                super.showPromptIn(param);
            }

            // Empty method; calls to it from the page have no effect.
            public void sportRefresh(String json) {
            }

            /***
             * 自定义主页加载完成：刷新未读数并回调H5
             *
             * @param json
             */
            public void customMainPageFinishedIn(String json) {
                // Refreshes the bottom-bar and page unread counts, then hides the small progress
                // spinner that getCustomMainPageIn showed. The hide runs on the UI thread and is
                // skipped when the activity is finishing.
                loadHomeUnRead();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mContext.isFinishing()) {
                            ProgressLoading.progresssSmallBgHide();
                        }
                    }
                });

                // A success reply is sent only when the JSON is non-empty, parses to a map, and
                // contains "callbackId".
                if (StringUtil.isNotEmpty(json)) {
                    Map<String, Object> jsonMap = JSONUtil.parseJSON(json,
                            Map.class);
                    if (jsonMap != null &&
                            jsonMap.containsKey("callbackId")) {
                        String callbackId = (String) jsonMap.get("callbackId");
                        Message msg = new Message();
                        msg.what = 9;
                        msg.obj = JSReturnParam.success(
                                callbackId, "success");
                        handler.sendMessage(msg);
                    }
                }
            }

            // Reads communityID, loadCache, mobileMainPageID and callbackId from the page's JSON;
            // unparseable JSON does nothing. It shows a spinner and asks the portal service for
            // the main page of that community, passing false for the second argument.
            public void getCustomMainPageIn(String json) {
                Map<String, Object> params = JSONUtil.parseJSON(json,
                        Map.class);
                if (params != null) {
                    String companyID = (String) params
                            .get("communityID");
                    boolean isCache = Boolean.TRUE.equals(params
                            .get("loadCache"));
                    String mainPageID = (String) params
                            .get("mobileMainPageID");
                    final String callbackID = (String) params
                            .get("callbackId");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mContext.isFinishing()) {
                                ProgressLoading.progressSmallBgShow(mContext, null, false);
                            }
                        }
                    });

                    ServiceFactory.getPortalService(mContext)
                            .loadHomePage(companyID, false, mainPageID,
                                    new DataCallbackHandler<Void, Integer, Response<String>>() {

                                        @Override
                                        public void onHandleFinal() {
                                            super.onHandleFinal();
                                        }

                                        @Override
                                        public void onSuccess(
                                                Response<String> response) {
                                            // A non-blank path in the response is returned to the
                                            // page as "filePath", made absolute. Otherwise no
                                            // reply is sent. On success the spinner stays visible,
                                            // and customMainPageFinishedIn is what hides it.
                                            if (response != null) {

                                                if (StringUtil
                                                        .isNotBlank(response
                                                                .getData())) {
                                                    try {
                                                        File result = new File(
                                                                response.getData());
                                                        Map<String, Object> returendMap = new HashMap<String, Object>();
                                                        returendMap
                                                                .put("filePath",
                                                                        result.getAbsolutePath());
                                                        Message msg = new Message();
                                                        msg.what = 9;
                                                        msg.obj = JSReturnParam.success(callbackID, returendMap);
                                                        handler.sendMessage(msg);
                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            super.onSuccess(response);
                                        }

                                        @Override
                                        public void onError(
                                                AppException e) {
                                            // On error the spinner is hidden on the UI thread, but
                                            // the page gets no fail reply.
                                            super.onError(e);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!mContext.isFinishing()) {
                                                        ProgressLoading.progresssSmallBgHide();
                                                    }
                                                }
                                            });
                                        }
                                    });
                }
            }

            @Override
            public void showFileIn(JsFileParam param) {
                // The page's file parameter is converted into an attachment model for the file
                // screen.
                Intent intent = new Intent(mContext, FileActivity.class);
                intent.putExtra("mAttachment", ObjUtil.convertJS2MAttachment(param));
                mContext.startActivity(intent);
            }

            /** Checks the order with the pay host, pays it through the bank's pay step, then confirms it. */
            @Override
            public void paymentIn(final JSPaymentParam param) {
                // The community ID is captured once, so the check and the confirm steps use the
                // same value even if the cache changes in between.
                final String communityID = DJCacheUtil.readCommunityID();
                final PaymentService paymentService = ServiceFactory.getPaymentService(mContext);
                paymentService.checkPayment(param.getInstallmentPostId(), param.getInstallmentNum(), param.getShopID(),
                        communityID, param.getSubject(), param.getDesc(), param.getOrderID(), param.getMerchantId(),
                        param.getOrderAmount(), param.getPaymentType(),
                        getString(R.string.company_key), new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>() {
                            @Override
                            public void onSuccess(MReturnData<String> result) {
                                // A null result shows the network-failure string, and an
                                // unsuccessful one shows the server's message. Both stop before
                                // any payment step.
                                if (result == null || !result.isSuccess()) {
                                    ToastUtil.showMessage(mContext, result == null ? getString(R.string.fr_api_sec_network_fail) : result.getMessage());
                                    return;
                                }
                                // The content returned by the check step is what the bank pay call
                                // receives. Only a successful pay leads to the confirm call.
                                paymentService.ccbPay(param.getPaymentType(), mContext, result.getContent(), new CcbPayResult() {
                                    @Override
                                    public void onSuccess(Map<String, String> params) {
                                        paymentService.confirmPayment(communityID, param.getOrderID(), param.getPaymentType(),
                                                new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>() {
                                                    @Override
                                                    public void onSuccess(MReturnData<String> confirmed) {
                                                        // After confirmation the whole page reloads to show
                                                        // the new order state. A failed confirm falls back
                                                        // to the default handler and does not reload.
                                                        appView.reload();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(final AppException e) {
                                        // Pay errors arrive off the UI thread, so the toast is
                                        // posted to it.
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showMessage(mContext, e.getMessage());
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }

        }, "dj");
    }

    /**
     * 将动态内容、标题、摘要中的换行等字符替换为空格
     *
     * @param result
     */
    private List<MFeed> replaceAllstr(List<MFeed> result) {
        // Changes the feeds in place and returns the same list. A null or empty list is returned
        // unchanged. Line breaks in content and in rich-text and web titles become spaces.
        // Summaries also have U+001F replaced; the escaped pattern matches the same character, so
        // both calls remove it.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                String content = result.get(i).getContent();
                if (StringUtil.isNotEmpty(content) && content.contains("\n")) {
                    content = content.replaceAll("\n", " ");

                }
                // The value is written back even when unchanged, so the setters run for every
                // feed.
                result.get(i).setContent(content);
                MFeedRichText text = result.get(i).getText();
                if (text != null) {
                    String summary = text.getSummary();
                    if (StringUtil.isNotEmpty(summary)) {
                        summary = summary.replaceAll("\n", " ").replaceAll("\u001F", " ").replaceAll("\\u001F",
                                " ");

                    }
                    text.setSummary(summary);
                    String title = text.getTitle();
                    if (StringUtil.isNotEmpty(title) && title.contains("\n")) {
                        title = title.replaceAll("\n", " ");

                    }
                    text.setTitle(title);
                }

                // Each attached web link is cleaned the same way as the rich text: line breaks in
                // the title, and line breaks plus U+001F in the summary.
                List<MFeedWeb> webs = result.get(i).getWebs();
                if (webs != null && webs.size() > 0) {
                    for (int j = 0; j < webs.size(); j++) {
                        String title = webs.get(j).getTitle();
                        if (StringUtil.isNotEmpty(title) && title.contains("\n")) {
                            title = title.replaceAll("\n", " ");
                        }
                        webs.get(j).setTitle(title);
                        String summary = webs.get(j).getSummary();
                        if (StringUtil.isNotEmpty(summary)) {
                            summary = summary.replaceAll("\n", " ").replaceAll("\u001F", " ").replaceAll("\\u001F",
                                    " ");
                        }
                        webs.get(j).setSummary(summary);
                    }
                }
            }
        }
        return result;

    }

    /**
     * Called from settingWebView after built-in zoom is enabled, so pinch zoom works without the
     * on-screen buttons.
     */
    private void hiddenZoomControls(WebSettings webSettings) {
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * 把Html代码识别成文本以后的替换（去除充业务需要的字符）
     *
     * @param feeds
     */
    private List<MFeed> getReplaceContent(List<MFeed> feeds) {
        // Returns a new list holding the same feed objects, cleaned in place. Null or empty input
        // gives an empty list, never null. Pairs of backslashes are removed, for example a\\b
        // becomes ab. Newline, carriage return, tab, backspace and NUL each become a space.
        List<MFeed> feedInList = new ArrayList<MFeed>();
        if (feeds != null && feeds.size() > 0) {
            for (MFeed feed : feeds) {
                String content = feed.getContent();
                if (StringUtil.isNotEmpty(content)) {
                    if (content.indexOf("\\\\") != -1) {
                        try {
                            // The pattern is two escaped backslashes, so each adjacent pair of
                            // literal backslashes is deleted, while a single backslash stays.
                            content = content.replaceAll("\\\\\\\\", "");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    content = content.replaceAll("\n", " ").replaceAll("\r",
                            " ").replaceAll("\t", " ").replaceAll("\b", " ")
                            .replaceAll("\0", " ");
                    feed.setContent(content);
                }
                if (feed.getText() != null) {
                    MFeedRichText richText = feed.getText();
                    if (StringUtil.isNotEmpty(richText.getTitle())) {
                        String sumtitle = richText.getTitle();
                        if (sumtitle.indexOf("\\\\") != -1) {
                            try {
                                sumtitle = sumtitle.replaceAll("\\\\\\\\", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sumtitle = sumtitle.replaceAll("\n", " ").replaceAll(
                                "\r", " ").replaceAll("\t", " ").replaceAll(
                                "\b", " ").replaceAll("\0", " ");
                        richText.setTitle(sumtitle);
                    }
                    if (StringUtil.isNotEmpty(richText.getSummary())) {
                        String summary = richText.getSummary();
                        if (summary.indexOf("\\\\") != -1) {
                            try {
                                summary = summary.replaceAll("\\\\\\\\", "");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // Summaries get extra handling. Each double quote gets a backslash before
                        // it, so He said "hi" becomes He said \"hi\", and U+001F becomes a space.
                        // Titles and content keep their quotes.
                        summary = summary.replaceAll("\n", " ").replaceAll(
                                "\r", " ").replaceAll("\t", " ").replaceAll(
                                "\b", " ").replaceAll("\0", " ").replaceAll("\"",
                                "\\\\\"").replaceAll("\u001F", " ").replaceAll("\\u001F", " ");
                        richText.setSummary(summary);
                    }
                    feed.setText(richText);
                }


                // When a read record exists, double quotes in reader names become the typographic
                // quote “.
                if (feed.getRead() != null) {
                    List<MActionPerson> personList = feed.getRead().getPersonList();
                    for (int i = 0; i < personList.size(); i++) {
                        MActionPerson mActionPerson = personList.get(i);
                        String s = mActionPerson.getPersonName();
                        if (s.contains("\"") || s.contains("\\\"")) {
                            s = s.replaceAll("\"", "“").replaceAll("\\\"", "“");
                        }
                        mActionPerson.setPersonName(s);
                    }
                }


                feedInList.add(feed);

            }

        }
        return feedInList;
    }


    /**
     * 门户主页未读数
     */
    private void loadHomeUnRead() {
        // Fetches the portal unread counts for the cached community. It then does two things: it
        // updates the bottom-bar badges through a background task, and it passes the whole result
        // to the page. The page calls do not wait for the background task.
        ServiceFactory.getPortalService(mContext).loadHomeUnread(mCommunityID, new DefaultDataCallbackHandler<Void, Void, MHomeUnReadObject>(errorHandler) {

            @Override
            public void onSuccess(final MHomeUnReadObject result) {
                if (result != null) {
                    final List<MHomeUnReadParam> data = result
                            .getTopicPreset();
                    final List mPresetMenuMinis = ConfigManager.readBottoms
                            (mContext);
                    // The badge update runs only when bottom-bar menus are configured.
                    if (mPresetMenuMinis != null) {
                        new AsyncTask<Void, Void, List<PresetMenu>>() {

                            // Applies the counts on the task's completion thread. Each count of 1
                            // to 99 is shown as is, 100 or more as "99+", and null or 0 as null
                            // (no badge). For example 150 gives "99+" and 7 gives "7". Nothing is
                            // applied unless the host is MainActivity.
                            @Override
                            protected void onPostExecute(
                                    List<PresetMenu> result) {
                                for (PresetMenu menu : result) {
                                    Integer unReadNum = menu.getUnReadNum();
                                    if (mActivity != null && mActivity instanceof MainActivity) {
                                        String unReadString = null;
                                        if (unReadNum != null && unReadNum > 0) {
                                            if (unReadNum < 100) {
                                                unReadString = "" + unReadNum;
                                            } else {
                                                unReadString = "99+";
                                            }
                                        }
                                        ((MainActivity) mActivity).setCustomMainPageCount(menu.getmID(), unReadString);
                                    }
                                }

                            }

                            // Builds local menus from the configured bottom-bar menus. Each
                            // non-null count from the server is written to the topic database and
                            // copied onto the menu with the same ID.
                            @Override
                            protected List<PresetMenu> doInBackground(
                                    Void... params) {
                                List<PresetMenu> returendData = ObjUtil.convertPresetMenuMiniToLocal(mPresetMenuMinis);

                                if (data != null && !data.isEmpty()) {

                                    for (MHomeUnReadParam mhu : data) {
                                        Integer count = mhu.getCount();
                                        if (count != null) {
                                            String tagID = mhu.getTagID();
                                            if (topicReceiveProviderDB == null) {
                                                topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
                                            }
                                            try {
                                                // An empty update time is passed, and a failing
                                                // database write is printed and skipped, so the
                                                // remaining tags are still processed.
                                                topicReceiveProviderDB.updateUnreadCount(mCommunityID, tagID, count, "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }//updateTime 不更新
                                            for (PresetMenu menu : returendData) {
                                                if (StringUtil.isNotEmpty(tagID) && tagID.equals(menu
                                                        .getmID())) {
                                                    menu.setUnReadNum(count);
                                                }
                                            }

                                        }
                                    }
                                }
                                return returendData;

                            }
                        }.execute();
                    }

                    // The unread result is JSON-encoded and wrapped in single quotes for
                    // web.writeNew, and the font-size level map is sent to ccbChangeFontSize.
                    appView.loadUrl("javascript:web.writeNew('" + JSONUtil.toJSON(result) + "')");
                    appView.loadUrl("javascript:ccbChangeFontSize('"
                            + JSONUtil.toJSON(Utils.getFontSizeLevelMap(mContext, null)) + "')");

                }
                super.onSuccess(result);

            }

        });
    }


    @Override
    public void onDestroy() {
        // Comment receivers that never fired are unregistered first, then the message receiver,
        // and only then does the base class tear down.
        clearBroadcastReceivers();

        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Unregisters every pending comment receiver and drops the list. getBroadcastReceivers
     * recreates it if goComment runs again.
     */
    private void clearBroadcastReceivers() {
        if (broadcastReceivers != null && broadcastReceivers.size() > 0) {
            for (BroadcastReceiver receiver : broadcastReceivers) {
                mContext.unregisterReceiver(receiver);
            }
            broadcastReceivers.clear();
            broadcastReceivers = null;
        }
    }

    private List<BroadcastReceiver> getBroadcastReceivers() {
        if (broadcastReceivers == null) {
            broadcastReceivers = new ArrayList<BroadcastReceiver>();
        }
        return broadcastReceivers;
    }

    @Override
    public boolean processScanResult(MCommand command) {
        // Preset-menu commands are accepted. Action commands are accepted unless their code is
        // "action.uc.login.by.password". Every other command type returns false.
        if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
            return true;
        } else if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
            //排除账号密码登录的二维码
            return !command.getAction().getCode().equals("action.uc.login.by.password");
        }

        return false;
    }

    /**
     * Opens the comment screen for a feed. An empty feed ID does nothing. The feed comes from
     * webFeedList or, failing that, from the feed service, and if neither has it nothing happens.
     * With a comment ID, that comment is fetched and a reply screen opens. Without one, a new
     * comment screen opens and the page is answered when the comment is sent.
     */
    public void goComment(
            final JSAddCommentParam paramObj,
            String currentCompanyID) {
        if (paramObj == null || StringUtil.isEmpty(paramObj.getFeedID())) {
            return;
        }
        MFeed feed = null;
        for (MFeed f : webFeedList) {
            if (f != null && paramObj.getFeedID()
                    .equals(f.getFeedID())) {
                feed = f;
                break;
            }
        }
        if (feed == null) {//不在首页缓存
            feed = ServiceFactory.getFeedService(mContext).find(paramObj.getFeedID(), DJCacheUtil.readCommunityID());
        }
        if (feed != null) {
            if (StringUtil.isNotEmpty(paramObj.getCommentID())) {
                final MFeed finalFeed = feed;
                // The comment is read from currentCompanyID, which addCommentIn sets to the sub
                // company when there is one. A null comment opens nothing.
                ServiceFactory.getCommentService(mContext).getComment(currentCompanyID, paramObj.getFeedID(), paramObj.getCommentID(), new DefaultDataCallbackHandler<Void, Void, MComment>(BaseActivity.errorHandler) {
                    @Override
                    public void onSuccess(MComment result) {
                        if (result != null) {
                            Intent intent = new Intent(mContext, CommentActivity.class);
                            intent.putExtra("CATEGORY", 1);
                            intent.putExtra("mFeed", finalFeed);
                            intent.putExtra("presetMenu", mPresetMenu);
                            intent.putExtra("comment", result);
                            mContext.startActivity(intent);
                        }
                        super.onSuccess(result);
                    }
                });
            } else {
                // One-shot receiver for the "comment" action. Success is replied only for type
                // "message_send_success", but the receiver removes and unregisters itself after
                // any broadcast on that action.
                BroadcastReceiver mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String type = intent.getStringExtra("type");
                        if ("message_send_success".equals(type)) {
                            Message msg = new Message();
                            msg.what = 9;
                            msg.obj = JSReturnParam.success(paramObj.getCallbackId(), paramObj);
                            handler.sendMessage(msg);
                        }
                        getBroadcastReceivers().remove(this);
                        mContext.unregisterReceiver(this);
                    }
                };
                // Added to the tracked list before registering, so onDestroy can unregister it if
                // no broadcast ever arrives.
                getBroadcastReceivers().add(mReceiver);
                mContext.registerReceiver(mReceiver, new IntentFilter("comment"));

                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("CATEGORY", 0);
                intent.putExtra("presetMenu", mPresetMenu);
                intent.putExtra("mFeed", feed);
                mContext.startActivity(intent);
            }
        }
    }


    @Override
    public void setTitleBarPadding() {
        // Applies only inside MainActivity. The top bar gets the status-bar height as top padding,
        // and its layout height grows by the same amount so its content keeps its size. For
        // example a 24 px status bar turns a 48 px bar into 72 px.
        if (mContext instanceof MainActivity) {
            int top_padding = ((BaseActivity)mContext).getStatusBarHeight();
            topbarView.setPadding(0, top_padding, 0, 0);
            ViewGroup.LayoutParams layoutParams = topbarView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height += top_padding;
            }
        }

    }

    private void getPersonCheckFirst() {
        // Asks the server for a one-time action for the cached community and person. Only a
        // successful, non-empty response with a non-null type and a non-empty value is acted on.
        ServiceFactory.getPersonService(mContext).getPersonCheckFirst(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnData<PersonCheckFirst>>() {

            @Override
            public void onSuccess(MReturnData<PersonCheckFirst> result) {
                super.onSuccess(result);


                if (result != null && result.isSuccess() && result.getContent() != null) {
                    PersonCheckFirst pcf = result.getContent();
                    String actionType = pcf.getActionType();
                    String actionValue = pcf.getActionValue();
                    String actionTitle = pcf.getActionTitle();

                    if(actionType == null || StringUtil.isEmpty(actionValue)){
                        return;//没什么可以处理的
                    }

                    // "alert" shows a dismiss-only dialog, with "提示" as the default title, and
                    // needs an attached activity. "toast" shows the value. "web" opens the value
                    // as a URL without the navigation bar. Each of these sets hasShownBirthday;
                    // any other type leaves it false, so the check repeats on the next resume.
                    switch (actionType) {
                        case "alert":
                            String dailogTitle = actionTitle;
                            if (StringUtil.isBlank(actionTitle)) {
                                dailogTitle = "提示";
                            }
                            if (StringUtil.isNotBlank(actionValue)) {
                                if(mActivity != null){
                                    DialogUtil.showAlert(mActivity, dailogTitle, actionValue, null, null, "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, false);
                                    // The flag is set only when the dialog was actually shown;
                                    // without an activity the alert is skipped and the next resume
                                    // tries again.
                                    hasShownBirthday = true;
                                }
                            }
                            break;
                        case "toast":
                            ToastUtil.showMessage(mContext,actionValue);
                            hasShownBirthday = true;
                            break;
                        case "web":
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("category", 21);
                            intent.putExtra("web_url", actionValue);
                            intent.putExtra("title", actionTitle);
                            intent.putExtra("hideNavigationBar", true);
                            intent.putExtra("sourceType", "10");// H5 传10
                            mContext.startActivity(intent);
                            hasShownBirthday = true;
                            break;
                    }

                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                // A failed request leaves the flag false, so onResume requests the prompt again.
                hasShownBirthday = false;
            }
        });

    }

    /**
     * Hook used by findView: returning false hides the ad container, and subclasses can override
     * it to keep the floating ad visible.
     */
    protected boolean showAdFloatView() {
        return false;
    }
}
