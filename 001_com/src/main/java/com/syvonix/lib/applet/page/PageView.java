/*
 * Hosts one applet page inside a swipe-back layout. It inflates the page layout and owns the
 * navigation bar, an optional tab bar, the more menu and the PageCore children held in web_layout,
 * with currentPageCore pointing at the child being shown. For non-tab pages, routing calls
 * (navigateTo, redirectTo, reLaunch, onAppLaunch) change pagePath and post applyPageStyle, which
 * restyles the bars and loads the matching PageCore. Tab paths go through switchToTabPage, which
 * shows one child and hides, pauses and stops refreshing the rest. Runtime colors and titles are
 * kept per path in pageColors and pageTitles and win over AppConfig when the bar is restyled,
 * while view-id messages are routed by scanning web_layout's children.
 */
package com.syvonix.lib.applet.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.api.WebApisManager;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.OnEventListener;
import com.syvonix.lib.applet.jsengine.AppServiceView;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.events.EventHandler;
import com.syvonix.lib.applet.main.events.FinAppletApiEvent;
import com.syvonix.lib.applet.model.TabItemInfo;
import com.syvonix.lib.applet.util.AppletTypeChecker;
import com.syvonix.lib.applet.util.BitmapUtils;
import com.syvonix.lib.applet.util.CollectionUtils;
import com.syvonix.lib.applet.util.StatusBarUtils;
import com.syvonix.lib.applet.modules.swipeback.SwipeBackHelper;
import com.syvonix.lib.applet.modules.swipeback.SwipeBackLayout;
import com.syvonix.lib.applet.page.view.CapsuleView;
import com.syvonix.lib.applet.page.view.NavigationBar;
import com.syvonix.lib.applet.page.view.NavigationColors;
import com.syvonix.lib.applet.page.view.TabBarView;
import com.syvonix.lib.applet.page.view.TabItemView;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuView;
import com.syvonix.lib.applet.page.view.refresh.LoadingIndicator;
import com.syvonix.lib.applet.page.view.refresh.RefreshHeader;
import com.syvonix.lib.applet.page.view.refresh.RefreshHeaderView;
import com.syvonix.lib.applet.page.view.g.VConsoleManager;
import com.syvonix.lib.applet.page.view.webview.FinWebView;
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout;
import com.syvonix.lib.applet.page.view.webview.SwipeListener;
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.KeyboardUtils;
import com.syvonix.lib.applet.utils.ViewAnimationUtils;
import com.syvonix.xlog.FLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class PageView extends SwipeBackLayout implements SwipeListener.SwipeCallback, TabBarView.TabBarListener, PageCore.PageCallback {

    /**
     * Set together with statusBarFloating by setStatusBarState. When true, or in landscape,
     * updateStatusBar uses applyStatusBarColors instead of setStatusBarColors.
     */
    private boolean statusBarVisible = false;
    /**
     * True from onPullDownRefresh until onPageResume. While set, the navigation color animation
     * stops pushing colors to the status bar and skips its end-of-animation restyle.
     */
    private boolean pageSuspended = false;
    /**
     * Only passed on to applyStatusBarColors when the status bar is visible or the device is in
     * landscape.
     */
    private boolean statusBarFloating = false;
    /**
     * Created only by initTabBar, so it stays null on pages that did not start on a tab path; the
     * tab methods below check for null first.
     */
    private TabBarView tabBar;
    private SwipeBackHelper swipeBackHelper;
    /**
     * The PageCore being shown. createPageCore overwrites it with each new instance, so after
     * initTabBar it points at the last tab's child until switchToTabPage picks the visible one.
     */
    private PageCore currentPageCore;
    private final AppServiceView eventSender;
    private final AppConfig appConfig;
    private final WebApisManager appletApi;
    /**
     * Path of the page currently shown. loadUrl and switchToTabPage replace it, and most style,
     * color, title and orientation lookups are keyed on it.
     */
    private String pagePath;

    private NavigationBar navigationBar;
    private RelativeLayout pageLayout;
    private final CapsuleView capsuleView;
    private String dialogMessage = null;
    private final FinAppConfig finAppConfig;
    private final FinAppHomeActivity activity;
    // 存放各个PageCore的容器
    private FrameLayout webLayout;
    /**
     * Looked up in initView and toggled by setCoverVisibility, which does nothing while it is
     * null.
     */
    private FrameLayout coverLayout;
    /**
     * Colors set by setNavigationBarColor, keyed by page path. getNavigationBarTextColor and
     * getNavigationBarBackgroundColor prefer these over the configured values.
     */
    private final Map<String, NavigationColors> pageColors;
    /**
     * Titles set by setNavigationBarTitle, keyed by path. refreshNavigationBar falls back to the
     * configured title only when no title is stored for the path.
     */
    private final Map<String, String> pageTitles;
    /**
     * May be null. onMoreButtonClicked shows the built-in menu when it is null or when it returns
     * false for the click.
     */
    private final IAppletProcessHandler processHandler;
    private final PageStack pageStack;
    /**
     * setRequestedOrientation returns early when this is false, so orientation is only changed for
     * floating-window activities.
     */
    private final boolean isFloatingWindow;
    /**
     * When true, the VConsole view from the container is moved onto this page on resume and kept
     * in sync with navigation style, orientation and HTML web view visibility.
     */
    private final boolean useTabBarLayout;
    private final MoreMenuView moreMenu;
    /**
     * Guard so addMoreMenu adds the menu to pageLayout only once; updateMoreMenuPosition does
     * nothing while it is false.
     */
    private boolean moreMenuAdded;
    /**
     * Set one second after the first custom_event_DOMContentLoaded. Before that, tab taps only
     * move the tab bar selection, without dispatching a switchTab event.
     */
    private boolean domContentLoaded;
    private final OnEventListener eventListener;
    /**
     * Cancelled at the start of every setNavigationBarColor call, so at most one color animation
     * runs on the navigation bar at a time.
     */
    private ValueAnimator navigationColorAnimator;

    /**
     * Only tab pages accept listeners (see addPageCallback). The list is cleared on detach and
     * notified by switchToTabPage after an already loaded tab is shown.
     */
    private List<PageChangeListener> pageCallbacks = new LinkedList<>();

    /**
     * Stores the dependencies, takes the capsule view from the activity's container and obtains a
     * MoreMenuView, then builds the view tree. initView comes after the assignments because it
     * reads appConfig, capsuleView and activity.
     */
    public PageView(@NonNull FinAppHomeActivity activity,
                    @NonNull String pagePath,
                    @NonNull FinAppConfig finAppConfig,
                    @NonNull AppConfig appConfig,
                    @NonNull WebApisManager appletApi,
                    @NonNull AppServiceView eventSender,
                    @NonNull OnEventListener eventListener,
                    @NonNull PageStack pageStack,
                    @NonNull String openType) {
        super(activity);
        isFloatingWindow = AppletTypeChecker.isFloatingWindow(activity);
        this.activity = activity;
        this.capsuleView = activity.finAppletContainer.getCapsuleView();
        this.finAppConfig = finAppConfig;
        this.appConfig = appConfig;
        this.appletApi = appletApi;
        this.eventSender = eventSender;
        this.eventListener = eventListener;
        this.pageStack = pageStack;
        this.pageColors = new HashMap<>();
        this.pageTitles = new HashMap<>();
        this.processHandler = FinAppProcessClient.INSTANCE.getAppletProcessHandler();
        this.moreMenu = MoreMenuView.Companion.obtain(getContext());

        useTabBarLayout = VConsoleManager.Companion.shouldUseTabBarLayout(activity);
        initView(activity, pagePath, openType);
        // Swipe-back is intercepted while the current PageCore shows its page container; the
        // intercepted swipe then hides that container through onHide instead of closing the page.
        setSwipeBackInterceptCallback(new InterceptCallback() {
            @Override
            public boolean shouldInterceptSwipe() {
                return currentPageCore != null && currentPageCore.isPageContainerShown();
            }

            @Override
            public void onSwipeBackIntercepted() {
                if (currentPageCore != null) {
                    currentPageCore.onHide();
                }
            }
        });
    }

    /**
     * A back button is needed when an HTML page is on top, or when this view is not the home page
     * of the stack.
     */
    private boolean shouldShowBackButton() {
        return isHtmlPageShown() || !pageStack.isHomePage(this);
    }

    /**
     * Toggles the navigation bar back button, tinting it with the UIConfig back button color for
     * the light or dark class of the current title color. Called from the HTML web layout's status
     * bar callback set up in createPageCore.
     */
    private void updateStatusBarTextStyle() {
        if (shouldShowBackButton()) {
            int titleColor = getNavigationBarTextColor(pagePath);
            navigationBar.showBackButton(getContext(), getBackButtonColor(ColorUtil.isLightColor(titleColor)), false);
        } else {
            navigationBar.hideBackButton(false);
        }
    }

    /**
     * Used by disablePullDownRefresh when no view ids are given, so it affects the current
     * PageCore only; does nothing without one.
     */
    private void invokePageShow() {
        if (currentPageCore != null) {
            currentPageCore.disablePullDownRefresh();
        }
    }

    /**
     * Counterpart used by enablePullDownRefresh when no view ids are given; affects the current
     * PageCore only.
     */
    private void invokePageHide() {
        if (currentPageCore != null) {
            currentPageCore.updatePullDownRefresh();
        }
    }

    /**
     * Adds the more menu to pageLayout the first time it is needed. Its listener lets the menu
     * query the current web view id, the visible HTML URL and the page path, and fades the capsule
     * view out in landscape while the menu is open.
     */
    private void addMoreMenu() {
        if (!moreMenuAdded) {
            moreMenuAdded = true;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            pageLayout.addView(moreMenu, params);
            moreMenu.setMoreMenuListener(new MoreMenuView.MoreMenuListener() {
                @Override
                public int getViewId() {
                    return getWebViewId();
                }

                @Override
                public String getVisibleHtmlUrl() {
                    String url = null;
                    // A URL is returned only while the HTML web layout is visible; otherwise the
                    // result is null.
                    if (currentPageCore != null) {
                        HtmlWebLayout htmlWebLayout = currentPageCore.getHtmlWebLayout();
                        if (htmlWebLayout.getVisibility() == VISIBLE) {
                            url = htmlWebLayout.getUrl();
                        }
                    }
                    return url;
                }

                @Nullable
                @Override
                public String getPagePath() {
                    return PageView.this.getPagePath();
                }

                @Override
                public void onMenuVisibilityChanged(boolean visible) {
                    if (visible) {
                        // The capsule is faded out only in landscape. Closing the menu always
                        // makes it visible at the start of a 300 ms fade back to full alpha,
                        // whatever the orientation.
                        if (AppletTypeChecker.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                            capsuleView.animate()
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            capsuleView.setVisibility(INVISIBLE);
                                        }
                                    })
                                    .setInterpolator(new LinearInterpolator())
                                    .setDuration(300)
                                    .alpha(0)
                                    .start();
                        }
                    } else {
                        capsuleView.animate()
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        capsuleView.setVisibility(VISIBLE);
                                    }
                                })
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(300)
                                .alpha(1)
                                .start();
                    }
                }
            });
            // 刷新一次方向
            updateMoreMenuPosition(AppletTypeChecker.getOrientation(getContext()));
        }
    }

    /**
     * Must run after the layout is inflated: pageLayout becomes the swipe-back content, and this
     * helper is detached again in onDetachedFromWindow.
     */
    private void initSwipeBack() {
        setContentView(pageLayout);
        swipeBackHelper = new SwipeBackHelper(this);
        attachSwipeBackHelper(swipeBackHelper);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public PageCore getCurrentPageCore() {
        return currentPageCore;
    }

    /**
     * easeInOut, easeIn and easeOut get their matching interpolators; any other value, null
     * included, gives a linear one.
     */
    private TimeInterpolator createInterpolator(String lineStyle) {
        return "easeInOut".equals(lineStyle) ? new AccelerateDecelerateInterpolator()
                : "easeIn".equals(lineStyle) ? new AccelerateInterpolator()
                : "easeOut".equals(lineStyle) ? new DecelerateInterpolator() : new LinearInterpolator();
    }

    /**
     * Non-tab pages hold a single PageCore for the pagePath field, and createPageCore also makes
     * it currentPageCore.
     */
    private void addFirstPage(String openType) {
        // 初始化第一个首页
        webLayout = findViewById(R.id.web_layout);
        PageCore pageCore = createPageCore(pagePath, openType);
        webLayout.addView(pageCore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Syncs the capsule view from the activity's container with this page: button style from the
     * title color, more and close buttons from config, visibility from the resolved navigation
     * style, then re-attaches it to this page's navigation bar.
     */
    private void updateNavigationBar(String pagePath) {
        setCapsuleViewButtonStyle(getNavigationBarTextColor(pagePath));
        capsuleView.setButtonsVisible(
                !appConfig.isHideNavigationBarMoreButton(pagePath),
                !appConfig.isHideNavigationBarCloseButton(pagePath)
        );
        String navigationStyle = getNavigationStyle(pagePath);
        updateCapsuleVisibility(navigationStyle);
        navigationBar.setCapsuleView(capsuleView, null);
    }

    /**
     * A configured custom style is reported as default while the current PageCore shows an HTML
     * web view; for example custom with HTML visible gives default, so setNavigationBarLayout
     * shows the bar. customV2 and every other style are returned unchanged.
     */
    private String getNavigationStyle(String pagePath) {
        String navigationStyle = appConfig.getNavigationStyle(pagePath);
        if (currentPageCore != null
                && currentPageCore.isHtmlWebViewVisible()
                && "custom".equals(navigationStyle)) {
            return "default";
        } else {
            return navigationStyle;
        }
    }

    /**
     * A light color gives the light button style, anything else the dark one.
     */
    private void setCapsuleViewButtonStyle(int color) {
        if (ColorUtil.isLightColor(color)) {
            capsuleView.setButtonStyle("light");
        } else {
            capsuleView.setButtonStyle("dark");
        }
    }

    private void setNavigationBarBackgroundColor(String pagePath) {
        int backGroundColor = getNavigationBarBackgroundColor(pagePath);
        navigationBar.setBackgroundColor(backGroundColor);
    }

    /**
     * Matches children by the tag of their page web view, with both sides normalized through
     * appConfig.getPath(..., true). Untagged children are skipped, and null is returned when
     * nothing matches.
     */
    private PageCore findPageCoreByPath(String pagePath) {
        for (int i = 0; i < webLayout.getChildCount(); i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            Object info = pageCore.getPageWebView().getTag();
            if (info != null && TextUtils.equals(appConfig.getPath(pagePath, true),
                    appConfig.getPath(info.toString(), true))) {
                return pageCore;
            }
        }
        return null;
    }

    /**
     * Returns at once when the bar's stored style equals the resolved style. Otherwise custom and
     * customV2 hide the bar, INVISIBLE on a top-tab page so it still takes layout space for the
     * tab container's BELOW rule and GONE elsewhere; default shows it, and any other style is
     * stored as hide.
     */
    private void setNavigationBarLayout(String pagePath) {
        String lastNavigationStyle = navigationBar.getNavigationStyle();
        String currentNavigationStyle = getNavigationStyle(pagePath);
        if (TextUtils.isEmpty(lastNavigationStyle) || !lastNavigationStyle.equals(currentNavigationStyle)) {
            if ("custom".equals(currentNavigationStyle) || "customV2".equals(currentNavigationStyle)) {
                navigationBar.setNavigationStyle(currentNavigationStyle);
                if (isTopTabBarShown()) {
                    navigationBar.setVisibility(View.INVISIBLE);
                } else {
                    navigationBar.setVisibility(View.GONE);
                }
            } else if ("default".equals(currentNavigationStyle)) {
                navigationBar.setNavigationStyle("default");
                navigationBar.setVisibility(VISIBLE);
            } else {
                navigationBar.setNavigationStyle("hide");
                navigationBar.setVisibility(GONE);
            }
            // On a top-tab page, a tab container hidden earlier is made visible again whenever the
            // style changes.
            FrameLayout topLayout = findViewById(R.id.top_layout);
            if (topLayout.getVisibility() != VISIBLE && isTopTabBarShown()) {
                topLayout.setVisibility(VISIBLE);
            }
            if (useTabBarLayout) {
                VConsoleManager vConsoleManager = activity.finAppletContainer.getVConsoleManager();
                View vConsoleView = vConsoleManager.getView();
                ViewParent vConsoleParent = vConsoleView.getParent();
                if (vConsoleParent == pageLayout) {
                    // 仅当VConsole挂在当前页面上时更新
                    vConsoleManager.setNavigationStyle(Objects.requireNonNull(navigationBar.getNavigationStyle()));
                }
            }
        }
    }

    private boolean isTabPageByPath(String pagePath) {
        return appConfig.isTabPage(pagePath);
    }

    /**
     * Picks the light or dark title and back button colors from UIConfig, depending on whether the
     * given color counts as light.
     */
    private void setNavigationBarTextStyle(int color) {
        if (ColorUtil.isLightColor(color)) {
            navigationBar.setTitleTextColor(getNavigationTitleColor(true));
            navigationBar.setLeftBtnColor(getBackButtonColor(true));
        } else {
            navigationBar.setTitleTextColor(getNavigationTitleColor(false));
            navigationBar.setLeftBtnColor(getBackButtonColor(false));
        }
    }

    /**
     * Acts only for a floating-window activity, and only while this view is the stack's current
     * page. In float model the page setting is ignored and full user rotation is requested.
     * Otherwise auto maps to user rotation, landscape to user landscape, and every other value to
     * portrait.
     */
    private void setRequestedOrientation(String pagePath) {
        if (appConfig == null) {
            return;
        }
        if (!isFloatingWindow) {
            return;
        }
        if (!pageStack.isCurrentPage(this)) {
            FLog.d("Page", "setRequestedOrientation isTopPage false");
            return;
        }
        String orientation = appConfig.getPageOrientation(pagePath);
        if (finAppConfig.isFloatModel()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            return;
        }
        switch (orientation) {
            case "auto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case "landscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            default:
                //portrait
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * For a top tab bar, places the tab container below the navigation bar unless the resolved
     * style is hide, in which case the rule is removed and it sits at the top. The params are set
     * back so the rule change triggers a new layout.
     */
    private void setTopLayout(String pagePath) {
        if (appConfig.isTopTabBar()) {
            // 完成顶部对齐
            FrameLayout topLayout = findViewById(R.id.top_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            if (!"hide".equals(getNavigationStyle(pagePath))) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.navigation_bar);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
            }
            topLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateCapsuleVisibility(String currentNavigationStyle) {
        if ("hide".equals(currentNavigationStyle)) {
            capsuleView.setVisibility(GONE);
        } else {
            capsuleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns false only when there is no current PageCore. Otherwise the key counts as handled,
     * and a running refresh is finished first.
     */
    public boolean handleBackPress() {
        if (currentPageCore == null) {
            return false;
        }

        if (currentPageCore.finRefreshLayout.isRefreshing()) {
            currentPageCore.finRefreshLayout.finishRefresh();
            return true;
        }
        return true;
    }

    /**
     * Does nothing until addMoreMenu has run. In portrait or float model the menu is aligned to
     * the top of content_layout; in landscape that rule is removed, leaving the bottom alignment
     * and match-parent size set in addMoreMenu.
     */
    private void updateMoreMenuPosition(int orientation) {
        if (moreMenuAdded) {
            moreMenu.updateOrientation(orientation);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreMenu.getLayoutParams();
            boolean isFloatModel = finAppConfig.isFloatModel();
            if (orientation == Configuration.ORIENTATION_PORTRAIT || isFloatModel) {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_layout);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            moreMenu.setLayoutParams(layoutParams);
        }
    }

    /**
     * 从Path中判断是否为默认
     *
     * @return 是、否
     */
    private Boolean isDefaultStyle(String path) {
        return "default".equals(getNavigationStyle(path));
    }

    /**
     * The home page never shows a back button, and its swipe gesture follows the UIConfig option
     * that disables slide-to-close; a null UIConfig leaves the gesture enabled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FinAppTrace.d("Page", String.format("view@%s onAttachedToWindow()", getWebViewId()));
        if (pageStack.isHomePage(this)) {
            navigationBar.hideBackButton(false);
            FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
            setEnableGesture(uiConfig == null || !uiConfig.isDisableSlideCloseAppletGesture());
        }
    }

    /**
     * Hides any soft keyboard bound to this window, detaches the swipe helper attached in
     * initSwipeBack and drops every page listener, so a detached page no longer reports tab
     * navigation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FinAppTrace.d("Page", String.format("view@%s onDetachedFromWindow()", getWebViewId()));
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        detachSwipeBackHelper(swipeBackHelper);
        pageCallbacks.clear();
    }

    /**
     * Status bar colors are reapplied on focus gain only when this is the container's current
     * page, so a page lying under others does not overwrite them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && activity.finAppletContainer.getCurrentPageView() == this) {
            refreshPageStyle();
        }
    }

    /**
     * Closes an open more menu first. Otherwise it lets the current PageCore hide its page
     * container, and returns false when neither happened.
     */
    public boolean handleBackKey() {
        if (moreMenu.isShown()) {
            moreMenu.toggle();
            return true;
        } else {
            return currentPageCore != null && currentPageCore.hidePageContainerIfShown();
        }
    }

    /**
     * Ignored until the page web view is ready, and expects currentPageCore to be set. The host
     * process handler gets the click first; the built-in menu is added and toggled only when no
     * handler exists or it returns false.
     */
    public void onMoreButtonClicked() {
        if (currentPageCore.getPageWebView().isReady()) {
            KeyboardUtils.hideKeyboard(activity, null);
            if (processHandler == null
                    || !processHandler.onNavigationBarMoreButtonClicked(activity, appConfig.getAppId())) {
                addMoreMenu();
                moreMenu.toggle();
            }
        }
    }

    /**
     * Marks the page suspended and pauses video in every tab child on tab pages, or only in the
     * current child otherwise; onPageResume clears the flag and resumes video.
     */
    public void onPullDownRefresh() {
        pageSuspended = true;
        if (isTabPage()) {
            for (int i = 0; i < webLayout.getChildCount(); i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                pageCore.pauseVideoPlayer();
            }
        } else {
            currentPageCore.pauseVideoPlayer();
        }
    }

    public boolean isTabPage() {
        return isTabPageByPath(pagePath);
    }

    /**
     * Parses an RGB string and applies it to the current PageCore and to its refresh header when
     * that header is a View; nothing happens without a current PageCore.
     */
    public void setBackgroundColor(String backgroundColor) {
        if (currentPageCore != null) {
            int backgroundColorInt = ColorUtil.parseRGB(backgroundColor);
            currentPageCore.setBackgroundColor(backgroundColorInt);
            RefreshHeaderView header = currentPageCore.finRefreshLayout.getHeader();
            if (header instanceof View) {
                ((View) header).setBackgroundColor(backgroundColorInt);
            }
        }
    }

    /**
     * The style string is parsed as the refresh header's text color, applied only when the header
     * is a RefreshHeader.
     */
    public void setBackgroundTextStyle(String style) {
        if (currentPageCore != null) {
            RefreshHeaderView header = currentPageCore.finRefreshLayout.getHeader();
            if (header instanceof RefreshHeader) {
                RefreshHeader refreshHeader = (RefreshHeader) header;
                refreshHeader.getTextView().setTextColor(ColorUtil.parseColor(style));
                LoadingIndicator loadingIndicator = refreshHeader.getChrysanthemumView();
                if (TextUtils.equals(style, "")) {
                    loadingIndicator.setColors(ColorUtil.parseColor(""), ColorUtil.parseColor(""));
                } else {
                    loadingIndicator.setColors(ColorUtil.parseColor(""), ColorUtil.parseColor(""));
                }
            }
        }
    }

    /**
     * Only toggles between VISIBLE and GONE; nothing happens before coverLayout is found.
     */
    public void setCoverVisibility(boolean show) {
        if (coverLayout != null) {
            if (show) {
                coverLayout.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabling on the home page still respects the UIConfig slide-close option; non-home pages are
     * enabled unconditionally, and disabling always passes straight through.
     */
    @Override
    public void setEnableGesture(boolean isEnable) {
        if (isEnable) {
            if (pageStack.isHomePage(this)) {
                FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
                super.setEnableGesture(uiConfig == null || !uiConfig.isDisableSlideCloseAppletGesture());
            } else {
                super.setEnableGesture(true);
            }
        } else {
            super.setEnableGesture(false);
        }
    }

    /**
     * The title is stored per path, so refreshNavigationBar restores it after tab switches or HTML
     * web view changes.
     */
    public void setNavigationBarTitle(String title) {
        FinAppTrace.d("Page", String.format("setNavigationBarTitle view@%s", getWebViewId()));
        pageTitles.put(pagePath, title);
        navigationBar.setTitle(title);
    }

    /**
     * Clears the suspension set by onPullDownRefresh and resyncs the capsule. With useTabBarLayout
     * it also moves the VConsole view onto pageLayout below the navigation bar. Video then resumes
     * only in visible tab children, or in the current child on other pages.
     */
    public void onPageResume() {
        pageSuspended = false;
        updateNavigationBar(pagePath);
        if (useTabBarLayout) {
            VConsoleManager vConsoleManager = activity.finAppletContainer.getVConsoleManager();
            View vConsoleView = vConsoleManager.getView();
            ViewParent vConsoleParent = vConsoleView.getParent();
            // A VConsole view already on this layout is left where it is; otherwise its visibility
            // is set for the current page before it is moved.
            if (vConsoleParent != pageLayout) {
                updateTabBarMode(vConsoleManager);
                // A view can have only one parent, so it is removed from the old one before
                // addView.
                if (vConsoleParent != null) {
                    ((ViewGroup) vConsoleParent).removeView(vConsoleView);
                }
                String navigationStyle = navigationBar.getNavigationStyle();
                if (navigationStyle != null) {
                    vConsoleManager.setNavigationStyle(navigationStyle);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.navigation_bar);
                pageLayout.addView(vConsoleView, layoutParams);
                // vConsoleView会在混合页面显示的时候被隐藏
            }
        }
        if (isTabPage()) {
            for (int i = 0; i < webLayout.getChildCount(); i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                if (pageCore.getVisibility() == VISIBLE) {
                    // 查询到了当前显示的就恢复掉
                    pageCore.resumeVideoPlayer();
                }
            }
        } else {
            currentPageCore.resumeVideoPlayer();
        }
    }

    /**
     * Delegates to dismissPageContainer on the current PageCore, which must be set.
     */
    public boolean isReadyToShow() {
        return currentPageCore.dismissPageContainer();
    }

    /**
     * Reapplies status bar colors from the current title color and navigation style of pagePath.
     */
    public void refreshPageStyle() {
        int textColor = getNavigationBarTextColor(pagePath);
        updateStatusBar(pagePath, textColor);
    }

    public void showNavigationBarLoading() {
        navigationBar.showLoading();
    }

    public void showForwardMenu() {
        moreMenu.setShowForwardMenuByAppletApi(true);
    }

    /**
     * Returns false without a current PageCore. Otherwise it starts the refresh layout when the
     * PageCore is enabled and not already refreshing, and returns true in either case.
     */
    public boolean enableSwipeBackIfAvailable() {
        PageCore pageCore = currentPageCore;
        if (pageCore == null) {
            return false;
        }
        if (pageCore.isEnabled() && !pageCore.finRefreshLayout.isRefreshing()) {
            pageCore.finRefreshLayout.setRefreshing(true);
        }
        return true;
    }

    /**
     * Gives 0 when there is no current PageCore or no page web view.
     */
    public int getWebViewId() {
        return currentPageCore == null ? 0 : getViewIdOf(currentPageCore.getPageWebView());
    }

    /**
     * 获取ViewId
     */
    private int getViewIdOf(SwipeListener view) {
        return view == null ? 0 : view.getViewId();
    }

    /**
     * Null-safe forward to the PageCore's web subscribe handler, used by webSubscribeHandler after
     * view id matching.
     */
    private void notifyPageEvent(PageCore pageCore, String eventName, String params) {
        if (pageCore == null) {
            return;
        }
        pageCore.webSubscribeHandler(eventName, params);
    }

    /**
     * Null-safe forward to the PageCore's subscribe handler, used by subscribeHandler after view
     * id matching.
     */
    public void dispatchSubscribe(PageCore pageCore, String eventName, String params) {
        if (pageCore != null) {
            pageCore.subscribeHandler(eventName, params);
        }
    }

    /**
     * Builds a PageCore and, as a side effect, makes it currentPageCore, so callers adding several
     * children leave the last one current. The title callback changes the bar only when the title
     * is not fixed for the current path, and only when the tag of the current PageCore's web view
     * equals the path this PageCore was built for.
     */
    private PageCore createPageCore(final String pagePath, String openType) {
        currentPageCore = new PageCore(activity, appConfig, eventSender, appletApi, this,
                pagePath, openType, eventListener, this, new HtmlWebLayout.HtmlWebLayoutCallback() {
            @Override
            public void onReceivedTitle(@NotNull String newTitle) {
                if (!appConfig.isNavigationBarTitleFixed(PageView.this.pagePath)) {
                    if (Objects.equals(currentPageCore.getPageWebView().getTag(), pagePath)) {
                        navigationBar.setTitle(newTitle);
                    }
                }
            }

            @Override
            public void onStatusBarUpdate() {
                updateStatusBarTextStyle();
            }
        });
        return currentPageCore;
    }

    /**
     * 获取Navigation文字颜色
     */
    @ColorInt
    public int getNavigationBarTextColor(String pagePath) {
        // A stored runtime color wins. The value -0x7FFFFFFF marks that none was found, and the
        // code then falls through to the configured text style.
        int color = -0x7FFFFFFF;
        if (pageColors != null && pageColors.containsKey(pagePath)) {
            NavigationColors navigationColors = pageColors.get(pagePath);
            if (navigationColors != null) {
                color = navigationColors.getTitleColor();
            }
        }
        if (color == -0x7FFFFFFF) {
            String textColor = appConfig.getNavigationBarTextStyle(getContext(), pagePath);
            // The named styles black and white are replaced before parsing; any other configured
            // value is parsed as given.
            if ("black".equals(textColor)) {
                textColor = "";
            } else if ("white".equals(textColor)) {
                textColor = "";
            }
            color = ColorUtil.parseColor(textColor);
        }
        return color;
    }

    /**
     * Prefers the light or dark title color from UIConfig, uses a fresh UIConfig when none is
     * configured, and uses a parsed fallback when the chosen color is unset.
     */
    @ColorInt
    private int getNavigationTitleColor(boolean isLightColor) {
        FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig() != null ? finAppConfig.getUiConfig() : new FinAppConfig.UIConfig();
        return isLightColor ?
                (uiConfig.getNavigationBarTitleLightColor() != null ? uiConfig.getNavigationBarTitleLightColor() : ColorUtil.parseColor(""))
                : (uiConfig.getNavigationBarTitleDarkColor() != null ? uiConfig.getNavigationBarTitleDarkColor() : ColorUtil.parseColor(""));
    }

    /**
     * 获取返回按钮颜色
     */
    @ColorInt
    private int getBackButtonColor(boolean isLight) {
        // Same lookup as getNavigationTitleColor, using the back button colors from UIConfig.
        FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig() != null ? finAppConfig.getUiConfig() : new FinAppConfig.UIConfig();
        return isLight ?
                (uiConfig.getNavigationBarBackBtnLightColor() != null ? uiConfig.getNavigationBarBackBtnLightColor() : ColorUtil.parseColor(""))
                : (uiConfig.getNavigationBarBackBtnDarkColor() != null ? uiConfig.getNavigationBarBackBtnDarkColor() : ColorUtil.parseColor(""));
    }

    /**
     * 打开一个新的页面
     */
    public void navigateTo(String url) {
        FinAppTrace.d("Page", String.format("Page route onNavigateTo view@%s, url:%s", getWebViewId(), url));
        loadUrl(url, "navigateTo");
    }

    /**
     * Marks the current PageCore's open type as navigateBack and replays its DOM-content-loaded
     * handling, then reapplies status bar colors and the page orientation for pagePath.
     */
    public void onNavigateBack() {
        FinAppTrace.d("Page", String.format("Page route onNavigateBack view@%s", getWebViewId()));
        if (currentPageCore != null) {
            currentPageCore.setOpenType("navigateBack");
            currentPageCore.onDomContentLoaded();
        }
        refreshPageStyle();
        setRequestedOrientation(pagePath);
    }

    /**
     * 重定向
     */
    public void redirectTo(String path) {
        FinAppTrace.d("Page", String.format("Page route onRedirectTo view@%s, url:%s", getWebViewId(), path));
        if (tabBar != null) {
            tabBar.setVisibility(GONE);
        }
        loadUrl(path, "redirectTo");
    }

    /**
     * A tab path shows the matching child at once and starts preloading the other tabs from index
     * 0, 100 ms later, in reLaunch mode. Other paths go through loadUrl. Relaunching to the root
     * path turns off the back-to-home flag.
     */
    public void reLaunch(String path) {
        FinAppTrace.d("Page", String.format("Page route onReLaunch view@%s onReLaunch(%s)", getWebViewId(), path));
        boolean tab = isTabPageByPath(path);
        if (tab) {
            switchPage(path, "reLaunch");
            webLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPage(0, true);
                }
            }, 100);
        } else {
            loadUrl(path, "reLaunch");
        }
        if (appConfig.isRootPath(path)) {
            appConfig.setShowBackToHomePage(false);
        }
    }

    /**
     * Empty or null paths are ignored. pagePath changes at once, but styling and loading are
     * posted. The runnable reads the field, so if a second loadUrl runs before the first runnable,
     * both runnables use the newer path.
     */
    public void loadUrl(String path, final String openType) {
        FinAppTrace.d("Page", String.format("loadUrl(%s, %s) view@%s", path, openType, getWebViewId()));
        if (!TextUtils.isEmpty(path)) {
            pagePath = path;
            post(new Runnable() {
                @Override
                public void run() {
                    applyPageStyle(pagePath, openType);
                }
            });
        }
    }

    /**
     * 切换Tab
     */
    public void switchTab(String path) {
        switchPage(path, "switchTab");
    }


    /**
     * Passes -1 as the target tab index, while onTabItemClick passes the tapped index.
     */
    private void switchPage(String path, String openType) {
        switchToTabPage(path, openType, -1);
    }

    /**
     * A top tab bar goes into top_layout with a white page background and bottom_layout hidden;
     * otherwise it goes into bottom_layout. One PageCore is added per configured tab item. The
     * item whose configured path equals the normalized launch path gets the launch path itself;
     * null items get a null path.
     */
    private void initTabBar(Context context, String path, String openType) {
        tabBar = new TabBarView(context, appConfig);
        tabBar.setTabBarListener(this);
        FrameLayout topLayout = findViewById(R.id.top_layout);
        FrameLayout bottomLayout = findViewById(R.id.bottom_layout);
        if (isTopTabBarShown()) {
            pageLayout.setBackgroundColor(Color.WHITE);
            bottomLayout.setVisibility(GONE);
            topLayout.addView(tabBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setTopLayout(path);
        } else {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            bottomLayout.addView(tabBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        List<TabItemInfo> tabItemInfoList = appConfig.getTabItemList();
        // A null tab list counts as zero tabs, so no children are created.
        int size = tabItemInfoList == null ? 0 : tabItemInfoList.size();
        for (int i = 0; i < size; i++) {
            TabItemInfo tabItemInfo = tabItemInfoList.get(i);
            String url = tabItemInfo != null ? tabItemInfo.pagePath : null;
            if (appConfig.getPath(path, true).equals(url)) {
                url = path;
            }
            PageCore pageCore = createPageCore(url, openType);
            webLayout.addView(pageCore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Inflates the page layout into this view and pads the navigation bar by the top system inset.
     * It lets web_layout draw children beyond its bounds and attaches the capsule. Then it creates
     * the tab or single-page children and finally sets up swipe-back.
     */
    private void initView(Context context, String pagePath, String openType) {
        inflate(context, R.layout.fin_applet_page, this);

        pageLayout = findViewById(R.id.page_layout);

        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setAdaptToCapsule(true);
        ViewCompat.setOnApplyWindowInsetsListener(navigationBar, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // In landscape the top inset is ignored and the padding set to 0; the insets
                // object is returned unchanged.
                int realInsetTop = insets.getSystemWindowInsetTop();
                if (activity.finAppletContainer.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    realInsetTop = 0;
                }
                v.setPadding(v.getPaddingLeft(), realInsetTop,
                        v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            }
        });

        webLayout = findViewById(R.id.web_layout);
        webLayout.setClipChildren(false);
        webLayout.setClipToPadding(false);
        coverLayout = findViewById(R.id.fl_cover);

        capsuleView.setButtonsVisible(
                !appConfig.isHideNavigationBarMoreButton(pagePath),
                !appConfig.isHideNavigationBarCloseButton(pagePath)
        );

        navigationBar.setCapsuleView(capsuleView, null);
        // Must be assigned before addFirstPage, which reads the field rather than a parameter.
        this.pagePath = pagePath;
        if (isTabPageByPath(pagePath)) {
            initTabBar(context, pagePath, openType);
        } else {
            addFirstPage(openType);
        }

        initSwipeBack();
    }

    /**
     * The VConsole is hidden while the current PageCore shows an HTML web view; otherwise its own
     * visibility rule is reapplied. Requires a current PageCore.
     */
    private void updateTabBarMode(VConsoleManager vConsoleManager) {
        if (currentPageCore.isHtmlWebViewVisible()) {
            vConsoleManager.setInvisible();
        } else {
            vConsoleManager.refreshVisibility();
        }
    }

    /**
     * On top of the base class checks, swipe-back is blocked while an HTML page is shown.
     */
    @Override
    public boolean canSwipeBack() {
        return super.canSwipeBack() && !isHtmlPageShown();
    }

    /**
     * Requires both the top tab bar setting and the current path being a tab page.
     */
    public boolean isTopTabBarShown() {
        return appConfig.isTopTabBar() && isTabPage();
    }

    public boolean isNavigationBarShown() {
        return navigationBar.getVisibility() == VISIBLE;
    }

    /**
     * Supplied by the owner of the page stack. Home-page checks drive back button, gesture and
     * pending-message rules; current-page checks gate orientation changes and back isTopPage.
     */
    public interface PageStack {

        boolean isHomePage(PageView pageView);

        boolean isCurrentPage(PageView pageView);
    }

    public boolean isHtmlPageShown() {
        return currentPageCore == null ? false : currentPageCore.getHtmlWebLayout().isHtmlShown();
    }

    /**
     * 处理高度相关
     */
    private void updateNavigationLayout(String pagePath) {
        int color = getNavigationBarTextColor(pagePath);
        if (TextUtils.equals(getNavigationStyle(pagePath), "default")
                && !appConfig.isRootPath(pagePath)
                && tabBar == null
                && pageStack.isHomePage(this)) {
            navigationBar.showHomeButton(getContext(), color);
        } else {
            hideNavigationBar();
        }
    }

    /**
     * The home page never keeps a pending message; a message set on it is dropped and any stored
     * one cleared.
     */
    public void setPendingMessage(@NotNull String message) {
        if (pageStack.isHomePage(this)) {
            dialogMessage = null;
            return;
        }
        dialogMessage = message;
    }

    public void clearPendingMessage() {
        dialogMessage = null;
    }

    /**
     * Shows the stored message with OK wired to the listener and Cancel doing nothing. It does
     * nothing when no message is pending, and the message is not cleared here.
     */
    public void showPendingMessageDialog(DialogInterface.OnClickListener listener) {
        if (hasPendingMessage()) {
            new AlertDialog.Builder(getContext()).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

    /**
     * Only custom_event_DOMContentLoaded is acted on. For appLaunch it applies the orientation,
     * which applyPageStyle skips for that open type. After one second it sets domContentLoaded and
     * switches to the tab bar's selected item when that differs from the normalized current path.
     */
    @Override
    public void onEventPublished(@NotNull PageCore pageCore, String eventName, String eventExtraJson, final String viewIds) {
        FinAppTrace.d("Page", String.format("view@%s publish(), event=%s, params=%s, viewIds=%s",
                getViewIdOf(pageCore.getPageWebView()), eventName, eventExtraJson, viewIds));
        if ("custom_event_DOMContentLoaded".equals(eventName)) {
            FinAppTrace.d("Page", "custom_event_DOMContentLoaded");
            if ("appLaunch".equals(pageCore.getOpenType())) {
                setRequestedOrientation(pagePath);
            }
            // Checked when posting but set only when the runnable runs, so several events within
            // that second can each schedule a runnable.
            if (!domContentLoaded) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        domContentLoaded = true;
                        if (tabBar != null) {
                            final TabItemView tabItemView = tabBar.getCurrentTabItemView();
                            if (tabItemView != null) {
                                final String itemPagePath = tabItemView.getPagePath();
                                if (!TextUtils.equals(itemPagePath, appConfig.getPath(pagePath, true))) {
                                    // Both the event handler and the fallback function passed to
                                    // dispatchApiEvent call switchTab with the same item path.
                                    FinAppletApiEvent apiEvent = new FinAppletApiEvent("switchTab", itemPagePath, false, new EventHandler() {
                                        @Override
                                        public boolean handleEvent(@NotNull FinAppletApiEvent event) {
                                            switchTab(itemPagePath);
                                            return true;
                                        }
                                    });
                                    activity.finAppletContainer.dispatchApiEvent(apiEvent, new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            switchTab(itemPagePath);
                                            return null;
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * insertHTMLWebView restyles the status bar, navigation bar, capsule and top tab position and
     * hides the VConsole attached here. removeHTMLWebView restores the bar layout, capsule
     * visibility, top tab position and VConsole visibility. The pull-down refresh events carry an
     * optional list of view ids.
     */
    @Override
    public void onEventInvoked(@NotNull PageCore pageCore, String eventName, String params, String callbackIds) {
        FinAppTrace.d("Page", String.format("view@%s invoke(), event=%s, params=%s, callbackIds=%s",
                getViewIdOf(pageCore.getPageWebView()), eventName, params, callbackIds));
        if ("insertHTMLWebView".equals(eventName)) {
            refreshPageStyle();
            refreshNavigationBar(pagePath);
            updateNavigationBar(pagePath);
            setTopLayout(pagePath);
            if (useTabBarLayout) {
                VConsoleManager vConsoleManager = activity.finAppletContainer.getVConsoleManager();
                if (vConsoleManager.getView().getParent() == pageLayout) {
                    vConsoleManager.setInvisible();
                }
            }
        } else if ("removeHTMLWebView".equals(eventName)) {
            setNavigationBarLayout(pagePath);
            updateCapsuleVisibility(getNavigationStyle(pagePath));
            setTopLayout(pagePath);
            if (useTabBarLayout) {
                VConsoleManager vConsoleManager = activity.finAppletContainer.getVConsoleManager();
                if (vConsoleManager.getView().getParent() == pageLayout) {
                    vConsoleManager.refreshVisibility();
                }
            }
        } else if ("enablePullDownRefresh".equals(eventName)) {
            enablePullDownRefresh(params);
        } else if ("disablePullDownRefresh".equals(eventName)) {
            disablePullDownRefresh(params);
        }
    }

    /**
     * Null items are ignored. Before DOM content has loaded, a tap only moves the tab bar
     * selection and reports the tap, and the page is not switched. Afterwards an API event is
     * dispatched whose handler and fallback both switch to the tapped index and report the tap.
     */
    @Override
    public void onTabItemClick(final int index, final TabItemInfo info) {
        if (info != null) {
            final String itemPagePath = info.pagePath;
            if (!domContentLoaded) {
                if (tabBar != null) {
                    tabBar.setCurrentItem(itemPagePath, index);
                    notifyTabItemTap(index, info);
                }
            } else {
                activity.finAppletContainer.dispatchApiEvent(new FinAppletApiEvent("switchTab", itemPagePath, false,
                        new EventHandler() {
                            @Override
                            public boolean handleEvent(@NotNull FinAppletApiEvent event) {
                                switchToTabPage(itemPagePath, "switchTab", index);
                                notifyTabItemTap(index, info);
                                return true;
                            }
                        }), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchToTabPage(itemPagePath, "switchTab", index);
                        notifyTabItemTap(index, info);
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Sends the index, the path with a trailing .html removed (pages/a.html becomes pages/a) and
     * the text to the service layer for the current web view id. A JSON error is only printed, and
     * whatever was put is still sent.
     */
    private void notifyTabItemTap(int index, @NonNull TabItemInfo info) {
        JSONObject jsonObject = new JSONObject();
        String path = StringsKt.removeSuffix(info.pagePath, ".html");
        try {
            jsonObject.put("index", index);
            jsonObject.put("pagePath", path);
            jsonObject.put("text", info.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendServiceEvent("", jsonObject.toString(), getWebViewId());
    }

    private void sendServiceEvent(String eventName, String params, int viewId) {
        eventListener.notifyServiceSubscribeHandler(eventName, params, viewId);
    }

    /**
     * Handles one child per call, 100 ms apart, from the given index to the end. A tagged child
     * whose tag differs from pagePath is marked as preload. While the service layer is not loaded
     * it is loaded fully with reLaunch or appLaunch; otherwise its preload step runs. The current
     * tab and untagged children are skipped.
     */
    private void preloadPage(int index, final boolean isReLaunch) {
        if (index < webLayout.getChildCount()) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(index);
            Object tag = pageCore.getPageWebView().getTag();
            if (tag != null && !TextUtils.equals(pagePath, tag.toString())) {
                pageCore.setPreload(true);
                if (!activity.finAppletContainer.getLaunchState().serviceState.isLoaded()) {
                    pageCore.loadPage(isReLaunch ? "reLaunch" : "appLaunch");
                } else {
                    pageCore.onPreload();
                }
            }
            final int nextIndex = index + 1;
            if (nextIndex < webLayout.getChildCount()) {
                webLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preloadPage(nextIndex, isReLaunch);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Checks that the current pagePath, not the argument, is a tab page, and that a child matches
     * the given path.
     */
    public boolean hasTabPage(String path) {
        return appConfig.isTabPage(pagePath) && findPageCoreByPath(path) != null;
    }

    /**
     * True when some child's page web view has the id.
     */
    public boolean hasPage(int viewId) {
        return getPageCoreByViewId(viewId) != null;
    }

    /**
     * Delivers to every child whose web view id is in viewIds; null or empty ids deliver nothing.
     * The inner break stops at the first match per child, so a duplicate id does not deliver
     * twice.
     */
    public void subscribeHandler(String eventName, String params, int[] viewIds) {
        FinAppTrace.d("Page", String.format("subscribeHandler('%s',%s)", eventName, params));
        if (viewIds != null && viewIds.length != 0) {
            int childCount = webLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                FinWebView pageWebView = pageCore.getPageWebView();
                for (int viewId : viewIds) {
                    if (viewId == pageWebView.getViewId()) {
                        dispatchSubscribe(pageCore, eventName, params);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same matching as subscribeHandler, but forwards to each matched child's web-side handler.
     */
    public void webSubscribeHandler(String eventName, String params, int[] viewIds) {
        FinAppTrace.d("Page", String.format("webSubscribeHandler('%s',%s)", eventName, params));
        if (viewIds != null && viewIds.length != 0) {
            int childCount = webLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                FinWebView pageWebView = pageCore.getPageWebView();
                for (int viewId : viewIds) {
                    if (viewId == pageWebView.getViewId()) {
                        notifyPageEvent(pageCore, eventName, params);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs a FinChatJSBridge.subscribeHandler call in the current HTML web layout. eventName is
     * put between single quotes, while params and viewId are inserted as raw script text, so
     * params must already be a valid JavaScript expression such as a JSON object.
     */
    public void webSubscribeCallbackHandler(String eventName, String params, int viewId, ValueCallback<String> callback) {
        if (currentPageCore != null) {
            FinAppTrace.d("Page",
                    String.format("page webSubscribeCallBackHandler('%s',%s,%s)", eventName, params, viewId));
            String js = String.format("javascript:FinChatJSBridge.subscribeHandler('%s',%s,%s)", eventName, params,
                    viewId);
            currentPageCore.getHtmlWebLayout().evaluateJavascript(js, callback);
        }
    }

    /**
     * Forwards to the current PageCore; without one, the callback is never called.
     */
    public void invokeOnCurrentPage(String params, ICallback callback) {
        if (currentPageCore != null) {
            currentPageCore.invoke(params, callback);
        }
    }

    /**
     * Counts the tab bar's measured height only on a tab page whose tab container and tab bar are
     * both visible, and returns 0 otherwise.
     */
    public int getRealTabBarHeight() {
        int tabHeight = 0;
        if (isTabPage()) {
            int visibility;
            if (appConfig.isTopTabBar()) {
                visibility = findViewById(R.id.top_layout).getVisibility();
            } else {
                visibility = findViewById(R.id.bottom_layout).getVisibility();
            }
            if (visibility == VISIBLE && tabBar.getVisibility() == VISIBLE) {
                tabHeight = getTabBarHeight();
            }
        }
        return tabHeight;
    }

    public int getTabBarHeight() {
        // Measured height, so 0 before the first layout pass or without a tab bar.
        return tabBar == null ? 0 : tabBar.getMeasuredHeight();
    }

    /**
     * Without animation the tab bar just becomes VISIBLE or GONE; with animation the top or bottom
     * variant is chosen by where the bar sits.
     */
    public void setTabBarVisible(boolean visible, boolean animated) {
        if (tabBar != null) {
            if (animated) {
                if (isTopTabBarShown()) {
                    animateTopTabBar(visible);
                } else {
                    animateBottomTabBar(visible);
                }
            } else {
                tabBar.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Runs only on a real change: showing a hidden bar or hiding a visible one. The offset is
     * minus the bar height, for example -120 for a 120 px bar. On show the container starts at
     * that top margin and is animated in. On hide the margin is reset to 0 and the bar set GONE
     * when the animation ends.
     */
    private void animateTopTabBar(boolean show) {
        final View topLayout = findViewById(R.id.top_layout);
        if ((tabBar.getVisibility() != VISIBLE || !show) && (tabBar.getVisibility() == VISIBLE || show)) {
            int offset = -tabBar.getHeight();
            if (show) {
                ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = offset;
                    topLayout.requestLayout();
                }
                ViewAnimationUtils.INSTANCE.animateShow(topLayout, offset, 200L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        tabBar.setVisibility(VISIBLE);
                    }
                });
            } else {
                ViewAnimationUtils.INSTANCE.animateHide(topLayout, offset, 200L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                            topLayout.requestLayout();
                        }
                        tabBar.setVisibility(GONE);
                    }
                });
            }
        }
    }

    private void animateBottomTabBar(boolean show) {
        // Same change-only guard. The visibility is set right after the animation starts,
        // INVISIBLE when hiding, and the hide animation's end listener then turns the bar GONE.
        if ((tabBar.getVisibility() != VISIBLE || !show) && (tabBar.getVisibility() == VISIBLE || show)) {
            TranslateAnimation showAnimation = ViewAnimationUtils.INSTANCE.createShowAnimation(200L);
            TranslateAnimation hideAnimation = ViewAnimationUtils.INSTANCE.createHideAnimation(200L);
            tabBar.startAnimation(!show ? hideAnimation : showAnimation);
            tabBar.setVisibility(show ? VISIBLE : INVISIBLE);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    tabBar.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    /**
     * This and the following tab item setters do nothing on pages without a tab bar.
     */
    public void setTabItemText(int index, String text) {
        if (tabBar != null) {
            tabBar.setTabItemText(index, text);
        }
    }

    public void setTabItemVisible(int index, boolean visible) {
        if (tabBar != null) {
            tabBar.setTabItemVisible(index, visible);
        }
    }

    public void setTabItemBadge(String index, String count, String backgroundColor, String color) {
        if (tabBar != null) {
            tabBar.setTabItemBadge(index, count, backgroundColor, color);
        }
    }

    public void setTabItemBadgeRaw(int index, String count, String backgroundColor, String color) {
        if (tabBar != null) {
            tabBar.setTabItemBadgeRaw(index, count, backgroundColor, color);
        }
    }


    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removePageCallback(PageChangeListener pageCallback) {
        pageCallbacks.remove(pageCallback);
    }

    /**
     * Listeners are kept only on tab pages, and each one at most once.
     */
    public void addPageCallback(PageChangeListener pageCallback) {
        if (isTabPage() && !pageCallbacks.contains(pageCallback)) {
            pageCallbacks.add(pageCallback);
        }
    }

    /**
     * Applies layout, text colors, background and home button for the path. Both the disable-back
     * rule and the home-page rule hide the back button after those steps. The title prefers one
     * stored by setNavigationBarTitle over the configured one.
     */
    private void refreshNavigationBar(String pagePath) {
        setNavigationBarLayout(pagePath);
        setNavigationBarTextStyle(getNavigationBarTextColor(pagePath));
        setNavigationBarBackgroundColor(pagePath);
        updateNavigationLayout(pagePath);

        if (appConfig.isDisableNavigationBack(pagePath)) {
            navigationBar.hideBackButton(true);
        }
        if (pageStack.isHomePage(this)) {
            navigationBar.hideBackButton(false);
        }
        String title = pageTitles.get(pagePath);
        navigationBar.setTitle(title == null ? appConfig.getNavigationBarTitleText(pagePath) : title);
    }

    /**
     * Notified by switchToTabPage with the new and previous path after an already loaded tab is
     * shown.
     */
    public interface PageChangeListener {
        void onPageNavigated(@NonNull PageView pageView,
                           @NonNull String newPagePath,
                           @NonNull String oldPagePath);
    }

    public void hideNavigationBarLoading() {
        navigationBar.hideLoading();
    }

    public void hideNavigationBar() {
        navigationBar.hideHomeButton();
    }

    public void hideForwardMenu() {
        moreMenu.setShowForwardMenuByAppletApi(false);
    }

    /**
     * Returns whether the HTML web layout went back in its history. When it could not, video on
     * the current PageCore is paused.
     */
    public boolean goBackInHtml() {
        if (currentPageCore == null) {
            return false;
        }
        boolean handled = currentPageCore.getHtmlWebLayout().goBack();
        if (!handled) {
            currentPageCore.pauseVideoPlayer();
        }
        return handled;
    }

    public Boolean isCurrentPageDefaultStyle() {
        return isDefaultStyle(pagePath);
    }

    /**
     * Like reLaunch, but with open type appLaunch, and the back-to-home flag is cleared for every
     * path.
     */
    public void onAppLaunch(String path) {
        FinAppTrace.d("Page", String.format("onAppLaunch view@%s (%s)", getWebViewId(), path));
        if (isTabPageByPath(path)) {
            switchPage(path, "appLaunch");
            webLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPage(0, false);
                }
            }, 100);
        } else {
            loadUrl(path, "appLaunch");
        }
        appConfig.setShowBackToHomePage(false);
    }

    /**
     * Without view ids this applies to the current PageCore; with ids, each matching child has
     * pull-down refresh disabled.
     */
    private void disablePullDownRefresh(String indexArray) {
        handleIndexArray(indexArray, new Function0<Void>() {
            @Override
            public Void invoke() {
                invokePageShow();
                return null;
            }
        }, new Function1<Integer, Void>() {
            @Override
            public Void invoke(Integer index) {
                showPageByViewId(index);
                return null;
            }
        });
    }

    /**
     * Without view ids this applies to the current PageCore; with ids, each matching child runs
     * updatePullDownRefresh.
     */
    private void enablePullDownRefresh(String indexArray) {
        handleIndexArray(indexArray, new Function0<Void>() {
            @Override
            public Void invoke() {
                invokePageHide();
                return null;
            }
        }, new Function1<Integer, Void>() {
            @Override
            public Void invoke(Integer index) {
                hidePageByViewId(index);
                return null;
            }
        });
    }

    /**
     * Parses the params as a JSON object holding an array. A missing, empty or unparsable value
     * falls back to the empty action for the current page. Entries that are not numbers become -1,
     * which matches no child unless a web view has that id.
     */
    private void handleIndexArray(String indexArray, Function0<Void> empty, Function1<Integer, Void> index) {
        if (TextUtils.isEmpty(indexArray)) {
            empty.invoke();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(indexArray);
                JSONArray jsonArray = jsonObject.optJSONArray("");
                if (jsonArray == null) {
                    empty.invoke();
                } else {
                    int length = jsonArray.length();
                    if (length < 1) {
                        // 不合法
                        empty.invoke();
                    } else {
                        for (int i = 0; i < length; i++) {
                            index.invoke(jsonArray.optInt(i, -1));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                empty.invoke();
            }
        }
    }

    private void showPageByViewId(int viewId) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore != null) {
            pageCore.disablePullDownRefresh();
        }
    }

    private void hidePageByViewId(int viewId) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore != null) {
            pageCore.updatePullDownRefresh();
        }
    }

    public boolean hasPendingMessage() {
        return dialogMessage != null;
    }

    /**
     * 根据ViewId获取PageCore
     */
    public PageCore getPageCoreByViewId(int viewId) {
        for (int i = 0; i < webLayout.getChildCount(); i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            if (pageCore.getPageWebView().getViewId() == viewId) {
                return pageCore;
            }
        }
        return null;
    }

    /**
     * Selects the tab, then visits every child. The child whose normalized tag matches leaves
     * preload mode, becomes visible and current, and resumes video. All others finish any refresh,
     * are hidden and pause video. The top tab layout is repositioned last.
     */
    private void switchToTabPage(final String newPagePath, String openType, int targetTabIndex) {
        String path = appConfig.getPath(newPagePath, true);
        if (tabBar != null) {
            tabBar.setCurrentItem(path, targetTabIndex);
        }
        int childCount = webLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            WebView pageWebView = pageCore.getPageWebView();
            Object tag = pageWebView.getTag();
            if (tag != null && TextUtils.equals(path, appConfig.getPath(tag.toString(), true))) {
                pageCore.setPreload(false);
                pageCore.setVisibility(VISIBLE);
                currentPageCore = pageCore;
                if (useTabBarLayout) {
                    updateTabBarMode(activity.finAppletContainer.getVConsoleManager());
                }
                // A child without a URL has not been loaded yet, so the full loadUrl path is
                // taken.
                if (TextUtils.isEmpty(pageWebView.getUrl())) {
                    loadUrl(newPagePath, openType);
                } else {
                    // The old path is captured before pagePath changes, so listeners receive both.
                    final String oldPagePath = pagePath;
                    pagePath = newPagePath;
                    pageCore.setOpenType(openType);
                    setBackgroundColor(appConfig.getBackgroundColor(getContext(), newPagePath));
                    setBackgroundTextStyle(appConfig.getBackgroundTextStyle(getContext(), newPagePath));
                    refreshPageStyle();
                    refreshNavigationBar(newPagePath);
                    updateNavigationBar(newPagePath);
                    setRequestedOrientation(newPagePath);
                    pageCore.onDomContentLoaded();
                    // The container's page-show is dispatched only while the PageCore's show state
                    // is still pending.
                    if (pageCore.pageShowState.isPending()) {
                        activity.finAppletContainer.onPageShow(newPagePath);
                    }
                    CollectionUtils.forEach(pageCallbacks, new Function1<PageChangeListener, Unit>() {
                        @Override
                        public Unit invoke(PageChangeListener pageCallback) {
                            pageCallback.onPageNavigated(PageView.this, newPagePath, oldPagePath);
                            return null;
                        }
                    });
                }
                pageCore.resumeVideoPlayer();
            } else {
                pageCore.finRefreshLayout.finishRefresh();
                pageCore.setVisibility(GONE);
                pageCore.pauseVideoPlayer();
            }
        }
        setTopLayout(newPagePath);
    }

    /**
     * Runs from the runnable posted by loadUrl. Background, status bar and navigation bar are
     * styled for the new path before the matching child loads. Orientation is skipped for
     * appLaunch, which onEventPublished applies after DOM content loads. When no child matches the
     * path, nothing is loaded.
     */
    private void applyPageStyle(String newPagePath, String openType) {
        setBackgroundColor(appConfig.getBackgroundColor(getContext(), newPagePath));
        setBackgroundTextStyle(appConfig.getBackgroundTextStyle(getContext(), newPagePath));

        refreshPageStyle();
        refreshNavigationBar(newPagePath);

        updateNavigationBar(newPagePath);
        if (!"appLaunch".equals(openType)) {
            setRequestedOrientation(newPagePath);
        }

        PageCore targetPageCore = findPageCoreByPath(newPagePath);
        if (targetPageCore != null) {
            targetPageCore.loadPage(openType);
        }
    }

    /**
     * Repositions the more menu and, if the VConsole view is attached to this page, passes it the
     * new orientation.
     */
    public void onOrientationChanged(int orientation) {
        updateMoreMenuPosition(orientation);
        if (useTabBarLayout) {
            VConsoleManager vConsoleManager = activity.finAppletContainer.getVConsoleManager();
            if (vConsoleManager.getView().getParent() == pageLayout) {
                vConsoleManager.updateOrientation(orientation);
            }
        }
    }

    /**
     * Stores both flags and reapplies status bar colors at once.
     */
    public void setStatusBarState(boolean visible, boolean floating) {
        statusBarVisible = visible;
        statusBarFloating = floating;
        refreshPageStyle();
    }

    /**
     * Skipped in float model. The default style passes the title color as the first color
     * argument; other styles pass the page background color as the second. Portrait with the
     * status bar hidden uses setStatusBarColors, and landscape or a visible status bar uses
     * applyStatusBarColors with the floating flag.
     */
    private void updateStatusBar(String pagePath, @ColorInt int color) {
        if (!finAppConfig.isFloatModel()) {
            boolean isDefault = "default".equals(getNavigationStyle(pagePath));
            boolean isLandscape = AppletTypeChecker.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
            if (isDefault) {
                if (!isLandscape && !statusBarVisible) {
                    StatusBarUtils.setStatusBarColors(activity, Integer.valueOf(color), null);
                } else {
                    StatusBarUtils.applyStatusBarColors(activity, Integer.valueOf(color), null, statusBarFloating);
                }
            } else {
                int backgroundColor = ColorUtil.parseRGB(appConfig.getBackgroundColor(activity, pagePath));
                if (!isLandscape && !statusBarVisible) {
                    StatusBarUtils.setStatusBarColors(activity, null, Integer.valueOf(backgroundColor));
                } else {
                    StatusBarUtils.applyStatusBarColors(activity, null, Integer.valueOf(backgroundColor), statusBarFloating);
                }
            }
        }
    }

    /**
     * Cancels any running color animation first. With the default style and a positive duration,
     * colors are animated from the previous ones, using stored runtime colors first and config
     * otherwise. In every other case they are applied at once. Either way the new colors are
     * stored in pageColors for this path.
     */
    public void setNavigationBarColor(final String frontColor, String backgroundColor, int duration, String timingFunc) {
        // Start title color when nothing is stored: white if the configured text style is white,
        // black otherwise.
        int oldTextColor = Color.WHITE;
        ValueAnimator runningAnimator = navigationColorAnimator;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        int frontColorInt = ColorUtil.parseColor(frontColor);
        boolean isLight = ColorUtil.isLightColor(frontColorInt);
        int titleColor = getNavigationTitleColor(isLight);
        int backButtonColor = getBackButtonColor(isLight);
        int backgroundColorInt = ColorUtil.composeColor(ColorUtil.parseRGBA(backgroundColor), Color.WHITE);
        if (isDefaultStyle(pagePath) && duration > 0) {
            NavigationColors oldColors = pageColors.get(pagePath);
            NavigationColors newColors = new NavigationColors(frontColorInt, backgroundColorInt);
            pageColors.put(pagePath, newColors);
            if (oldColors != null) {
                oldTextColor = oldColors.getTitleColor();
            } else if (!"white".equals(appConfig.getNavigationBarTextStyle(getContext(), pagePath))) {
                oldTextColor = Color.BLACK;
            }
            boolean oldIsLight = ColorUtil.isLightColor(oldTextColor);
            PropertyValuesHolder titleHolder = PropertyValuesHolder.ofInt("titleTextColor", getNavigationTitleColor(oldIsLight), titleColor);
            titleHolder.setEvaluator(new ArgbEvaluator());
            PropertyValuesHolder leftBtnHolder = PropertyValuesHolder.ofInt("leftBtnColor", getBackButtonColor(oldIsLight), backButtonColor);
            leftBtnHolder.setEvaluator(new ArgbEvaluator());
            PropertyValuesHolder backgroundHolder = PropertyValuesHolder.ofInt("backgroundColor",
                    oldColors != null ? oldColors.getBackgroundColor()
                            : ColorUtil.parseRGBA(appConfig.getNavigationBarBackgroundColor(getContext(), pagePath)),
                    backgroundColorInt);
            backgroundHolder.setEvaluator(new ArgbEvaluator());
            // The ObjectAnimator drives the navigation bar's titleTextColor, leftBtnColor and
            // backgroundColor setters; ArgbEvaluator blends each color channel instead of
            // interpolating the raw int.
            navigationColorAnimator = ObjectAnimator.ofPropertyValuesHolder(navigationBar, titleHolder, leftBtnHolder, backgroundHolder);
            navigationColorAnimator.setDuration(duration);
            navigationColorAnimator.setInterpolator(createInterpolator(timingFunc));
            navigationColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation != null) {
                        int animatedTitleColor = (Integer) animation.getAnimatedValue("titleTextColor");
                        ((Integer) animation.getAnimatedValue("backgroundColor")).intValue();
                        // The status bar follows the animated title color only in portrait and
                        // while the page is not suspended.
                        if (!pageSuspended && AppletTypeChecker.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                            StatusBarUtils.setStatusBarColors(activity, Integer.valueOf(animatedTitleColor), null);
                        }
                    }
                }
            });
            navigationColorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the capsule style is updated and the status bar and home button
                    // restyled, unless the page was suspended meanwhile.
                    if (!pageSuspended) {
                        if ("".equals(frontColor)) {
                            capsuleView.setButtonStyle("light");
                        } else {
                            capsuleView.setButtonStyle("dark");
                        }
                        refreshPageStyle();
                        updateNavigationLayout(pagePath);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            navigationColorAnimator.start();
        } else {
            // Direct path, used for non-default styles or a duration of 0 or less.
            navigationBar.setTitleTextColor(titleColor);
            navigationBar.setLeftBtnColor(backButtonColor);
            navigationBar.setBackgroundColor(backgroundColorInt);
            if ("".equals(frontColor)) {
                capsuleView.setButtonStyle("light");
            } else {
                capsuleView.setButtonStyle("dark");
            }
            NavigationColors newColors = new NavigationColors(frontColorInt, backgroundColorInt);
            pageColors.put(pagePath, newColors);
            refreshPageStyle();
        }
    }

    public Pair<Integer, Integer> getSelectedTextRange() {
        return currentPageCore == null ? null : currentPageCore.getSelectedTextRange();
    }

    @Override
    public boolean isTopPage() {
        return pageStack.isCurrentPage(this);
    }

    /**
     * Snapshots the HTML web view when it is visible, otherwise the page web view of the current
     * PageCore.
     */
    public Bitmap captureScreenshot(boolean densityEnable) {
        return BitmapUtils.captureSnapshot(currentPageCore != null && currentPageCore.isHtmlWebViewVisible()
                ? currentPageCore.getHtmlWebLayout().getWebView()
                : currentPageCore.getPageWebView(), densityEnable);
    }

    /**
     * Returns false only when no child has the id; otherwise it returns true, finishing a running
     * refresh first.
     */
    public boolean dismissPageBack(int viewId) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore == null) {
            return false;
        }
        if (pageCore.finRefreshLayout.isRefreshing()) {
            pageCore.finRefreshLayout.finishRefresh();
            return true;
        }
        return true;
    }

    /**
     * Same as enableSwipeBackIfAvailable, but for the child whose web view has the given id.
     */
    public boolean enableSwipeBackByViewId(int viewId) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore == null) {
            return false;
        }
        if (pageCore.isEnabled() && !pageCore.finRefreshLayout.isRefreshing()) {
            pageCore.finRefreshLayout.setRefreshing(true);
        }
        return true;
    }

    /**
     * Returns false without a current PageCore; otherwise forwards the flag and params and returns
     * true.
     */
    public boolean setFeatureEnabled(boolean enabled, String params) {
        if (currentPageCore == null) {
            return false;
        }
        currentPageCore.setFeatureEnabled(enabled, params);
        return true;
    }

    /**
     * Returns false when no child has the id; otherwise forwards to that child and returns true.
     */
    public boolean setFeatureEnabledByViewId(int viewId, boolean enabled, String params) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore == null) {
            return false;
        }
        pageCore.setFeatureEnabled(enabled, params);
        return true;
    }

    /**
     * Returns whether a current PageCore existed to receive the message.
     */
    public boolean postMessage(String eventName, String params) {
        if (currentPageCore == null) {
            return false;
        }
        currentPageCore.postMessage(eventName, params);
        return true;
    }

    /**
     * Returns false when no child has the id; otherwise posts to that child and returns true.
     */
    public boolean postMessageByViewId(String eventName, int viewId, String params) {
        PageCore pageCore = getPageCoreByViewId(viewId);
        if (pageCore == null) {
            return false;
        }
        pageCore.postMessage(eventName, params);
        return true;
    }

    /**
     * Forwards to the current PageCore's HTML web layout; the result is dropped without one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPageCore != null) {
            currentPageCore.getHtmlWebLayout().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Animates the page web view's scrollY to the position over the given milliseconds.
     * notifyScrollDone is called right after the animation starts, not when it ends.
     */
    public void scrollPageTo(int position, int duration, final String eventId) {
        if (currentPageCore != null) {
            final FinWebView pageWebView = currentPageCore.getPageWebView();
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(pageWebView, "scrollY", position).setDuration(duration);
            objectAnimator.start();
            currentPageCore.notifyScrollDone(eventId);
        }
    }

    public String getPagePath() {
        return pagePath;
    }

    /**
     * Calls onAppRouteReady on every child, not only the visible one.
     */
    public void onPageHide() {
        for (int i = 0; i < webLayout.getChildCount(); i++) {
            PageCore child = (PageCore) webLayout.getChildAt(i);
            child.onAppRouteReady();
        }
    }

    /**
     * A stored runtime background wins. Otherwise the configured color is used, with black, white
     * and any value not starting with # replaced before parsing. The result is composed with
     * opaque white.
     */
    public int getNavigationBarBackgroundColor(String pagePath) {
        int color = -0x7FFFFFFF;
        if (pageColors != null && pageColors.containsKey(pagePath)) {
            NavigationColors navigationColors = pageColors.get(pagePath);
            if (navigationColors != null) {
                color = navigationColors.getBackgroundColor();
            }
        }

        if (color == -0x7FFFFFFF) {
            String bgColor = appConfig.getNavigationBarBackgroundColor(getContext(), pagePath);
            if ("black".equals(bgColor)) {
                bgColor = "";
            } else if ("white".equals(bgColor)) {
                bgColor = "";
            } else if (bgColor != null && !bgColor.startsWith("#")) {
                bgColor = "";
            }
            color = ColorUtil.composeColor(ColorUtil.parseRGBA(bgColor), 0xFFFFFFFF);
        }

        return color;
    }

    public String getHtmlWebViewUrl() {
        if (currentPageCore == null) {
            return null;
        }
        return currentPageCore.getHtmlWebViewUrl();
    }

    public String getHtmlWebViewUserAgent() {
        if (currentPageCore == null) {
            return null;
        }
        return currentPageCore.getHtmlWebViewUserAgent();
    }

    /**
     * Boxed so the result can be null when moreMenu is null.
     */
    public Boolean isMoreMenuShown() {
        return moreMenu != null ? moreMenu.isShowing() : null;
    }

    public String getPageOrientation() {
        return appConfig.getPageOrientation(pagePath);
    }

}
