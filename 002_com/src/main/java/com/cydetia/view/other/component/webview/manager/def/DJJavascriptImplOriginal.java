package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;
import com.cydetia.view.other.component.webview.model.js.*;

import java.util.HashSet;
import java.util.Set;

/**
 * The JS bridge of the portal pages (object "dj"). Each bridge call carries its parameters as
 * JSON; it is parsed into its parameter bean and handed, on the UI thread, to the matching "...In"
 * method that the page's host overrides (the page asks which ones its host names, getSupportMethods). Answers go back through {@link JSReturnParam}.
 */
public abstract class DJJavascriptImplOriginal {

    protected final Activity mActivity;
    protected final WebView mWebView;
    private final Set<String> supportMethods = new HashSet<String>();

    public DJJavascriptImplOriginal(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        setupSupportMethod();
    }

    /** Names the bridge methods the page may call (addSupportMethods). */
    public abstract void setupSupportMethod();

    protected void addSupportMethods(Set<String> methods) {
        supportMethods.addAll(methods);
    }

    /** Runs the page's call on the UI thread (the names the screen supports are the page's to ask, getSupportMethods). */
    private void runOnUi(String method, Runnable r) {
        if (mActivity != null) mActivity.runOnUiThread(r);
    }

    /** Tells the page which bridge methods it may call. */
    @JavascriptInterface
    public String getSupportMethods() {
        return JSONUtil.toJSON(supportMethods);
    }

    @JavascriptInterface
    public void setNavigationTitle(String title) {
    }

    @JavascriptInterface
    public void sportRefresh(String json) {
    }

    @JavascriptInterface
    public void addComment(final String json) {
        final JSAddCommentParam param = JSONUtil.parseJSON(json, JSAddCommentParam.class);
        if (param == null) return;
        runOnUi("addComment", new Runnable() {
            @Override
            public void run() {
                addCommentIn(param);
            }
        });
    }

    /** Handles the page's addComment call. */
    public void addCommentIn(JSAddCommentParam param) {
    }

    @JavascriptInterface
    public void createFeed(final String json) {
        final JSCreateFeedParam param = JSONUtil.parseJSON(json, JSCreateFeedParam.class);
        if (param == null) return;
        runOnUi("createFeed", new Runnable() {
            @Override
            public void run() {
                createFeedIn(param);
            }
        });
    }

    /** Handles the page's createFeed call. */
    public void createFeedIn(JSCreateFeedParam param) {
    }

    @JavascriptInterface
    public void customMainPageFinished(final String json) {
        runOnUi("customMainPageFinished", new Runnable() {
            @Override
            public void run() {
                customMainPageFinishedIn(json);
            }
        });
    }

    /** Handles the page's customMainPageFinished call. */
    public void customMainPageFinishedIn(String json) {
    }

    @JavascriptInterface
    public void getPic(final String json) {
        final JSPicDownloadParam param = JSONUtil.parseJSON(json, JSPicDownloadParam.class);
        if (param == null) return;
        runOnUi("getPic", new Runnable() {
            @Override
            public void run() {
                getPicIn(param);
            }
        });
    }

    /** Handles the page's getPic call. */
    public void getPicIn(JSPicDownloadParam param) {
    }

    @JavascriptInterface
    public void requestAllGroup(final String json) {
        final JSPortalAllGroupParam param = JSONUtil.parseJSON(json, JSPortalAllGroupParam.class);
        if (param == null) return;
        runOnUi("requestAllGroup", new Runnable() {
            @Override
            public void run() {
                requestAllGroupIn(param);
            }
        });
    }

    /** Handles the page's requestAllGroup call. */
    public void requestAllGroupIn(JSPortalAllGroupParam param) {
    }

    @JavascriptInterface
    public void requestFeed(final String json) {
        final JSTabFeedParam param = JSONUtil.parseJSON(json, JSTabFeedParam.class);
        if (param == null) return;
        runOnUi("requestFeed", new Runnable() {
            @Override
            public void run() {
                requestFeedIn(param);
            }
        });
    }

    /** Handles the page's requestFeed call. */
    public void requestFeedIn(JSTabFeedParam param) {
    }

    @JavascriptInterface
    public void requestJoinGroup(final String json) {
        final JSRequestJoinParam param = JSONUtil.parseJSON(json, JSRequestJoinParam.class);
        if (param == null) return;
        runOnUi("requestJoinGroup", new Runnable() {
            @Override
            public void run() {
                requestJoinGroupIn(param);
            }
        });
    }

    /** Handles the page's requestJoinGroup call. */
    public void requestJoinGroupIn(JSRequestJoinParam param) {
    }

    @JavascriptInterface
    public void requestPortalFeed(final String json) {
        final JSPortalFeedParam param = JSONUtil.parseJSON(json, JSPortalFeedParam.class);
        if (param == null) return;
        runOnUi("requestPortalFeed", new Runnable() {
            @Override
            public void run() {
                requestPortalFeedIn(param);
            }
        });
    }

    /** Handles the page's requestPortalFeed call. */
    public void requestPortalFeedIn(JSPortalFeedParam param) {
    }

    @JavascriptInterface
    public void requestPortalGroup(final String json) {
        final JSPortalGroupParam param = JSONUtil.parseJSON(json, JSPortalGroupParam.class);
        if (param == null) return;
        runOnUi("requestPortalGroup", new Runnable() {
            @Override
            public void run() {
                requestPortalGroupIn(param);
            }
        });
    }

    /** Handles the page's requestPortalGroup call. */
    public void requestPortalGroupIn(JSPortalGroupParam param) {
    }

    @JavascriptInterface
    public void requestPortalList(final String json) {
        final JSShowPortalListParam param = JSONUtil.parseJSON(json, JSShowPortalListParam.class);
        if (param == null) return;
        runOnUi("requestPortalList", new Runnable() {
            @Override
            public void run() {
                requestPortalListIn(param);
            }
        });
    }

    /** Handles the page's requestPortalList call. */
    public void requestPortalListIn(JSShowPortalListParam param) {
    }

    @JavascriptInterface
    public void requestPortalProduct(final String json) {
        final JSPortalProductParam param = JSONUtil.parseJSON(json, JSPortalProductParam.class);
        if (param == null) return;
        runOnUi("requestPortalProduct", new Runnable() {
            @Override
            public void run() {
                requestPortalProductIn(param);
            }
        });
    }

    /** Handles the page's requestPortalProduct call. */
    public void requestPortalProductIn(JSPortalProductParam param) {
    }

    @JavascriptInterface
    public void requestPortalTopic(final String json) {
        final JSPortalTopicParam param = JSONUtil.parseJSON(json, JSPortalTopicParam.class);
        if (param == null) return;
        runOnUi("requestPortalTopic", new Runnable() {
            @Override
            public void run() {
                requestPortalTopicIn(param);
            }
        });
    }

    /** Handles the page's requestPortalTopic call. */
    public void requestPortalTopicIn(JSPortalTopicParam param) {
    }

    @JavascriptInterface
    public void showFeedDetail(final String json) {
        final JSFeedParam param = JSONUtil.parseJSON(json, JSFeedParam.class);
        if (param == null) return;
        runOnUi("showFeedDetail", new Runnable() {
            @Override
            public void run() {
                showFeedDetailIn(param);
            }
        });
    }

    /** Handles the page's showFeedDetail call. */
    public void showFeedDetailIn(JSFeedParam param) {
    }

    @JavascriptInterface
    public void showGroup(final String json) {
        final JSGroupParam param = JSONUtil.parseJSON(json, JSGroupParam.class);
        if (param == null) return;
        runOnUi("showGroup", new Runnable() {
            @Override
            public void run() {
                showGroupIn(param);
            }
        });
    }

    /** Handles the page's showGroup call. */
    public void showGroupIn(JSGroupParam param) {
    }

    @JavascriptInterface
    public void showGroupList() {
        runOnUi("showGroupList", new Runnable() {
            @Override
            public void run() {
                showGroupListIn();
            }
        });
    }

    /** Handles the page's showGroupList call. */
    public void showGroupListIn() {
    }

    @JavascriptInterface
    public void showGroupSearch() {
        runOnUi("showGroupSearch", new Runnable() {
            @Override
            public void run() {
                showGroupSearchIn();
            }
        });
    }

    /** Handles the page's showGroupSearch call. */
    public void showGroupSearchIn() {
    }

    @JavascriptInterface
    public void showPortalDetail(final String json) {
        final JSShowPortalDetailParam param = JSONUtil.parseJSON(json, JSShowPortalDetailParam.class);
        if (param == null) return;
        runOnUi("showPortalDetail", new Runnable() {
            @Override
            public void run() {
                showPortalDetailIn(param);
            }
        });
    }

    /** Handles the page's showPortalDetail call. */
    public void showPortalDetailIn(JSShowPortalDetailParam param) {
    }

    @JavascriptInterface
    public void showPortalError(final String json) {
        final JSShowPortalErrorParam param = JSONUtil.parseJSON(json, JSShowPortalErrorParam.class);
        if (param == null) return;
        runOnUi("showPortalError", new Runnable() {
            @Override
            public void run() {
                showPortalErrorIn(param);
            }
        });
    }

    /** Handles the page's showPortalError call. */
    public void showPortalErrorIn(JSShowPortalErrorParam param) {
    }

    @JavascriptInterface
    public void showProduct(final String json) {
        final JSProductParam param = JSONUtil.parseJSON(json, JSProductParam.class);
        if (param == null) return;
        runOnUi("showProduct", new Runnable() {
            @Override
            public void run() {
                showProductIn(param);
            }
        });
    }

    /** Handles the page's showProduct call. */
    public void showProductIn(JSProductParam param) {
    }

    @JavascriptInterface
    public void showPrompt(final String json) {
        final PromptParam param = JSONUtil.parseJSON(json, PromptParam.class);
        if (param == null) return;
        runOnUi("showPrompt", new Runnable() {
            @Override
            public void run() {
                showPromptIn(param);
            }
        });
    }

    /** Handles the page's showPrompt call. */
    public void showPromptIn(PromptParam param) {
    }

    @JavascriptInterface
    public void touchPortalTopic(final String json) {
        final JSTopicParam param = JSONUtil.parseJSON(json, JSTopicParam.class);
        if (param == null) return;
        runOnUi("touchPortalTopic", new Runnable() {
            @Override
            public void run() {
                touchPortalTopicIn(param);
            }
        });
    }

    /** Handles the page's touchPortalTopic call. */
    public void touchPortalTopicIn(JSTopicParam param) {
    }

    @JavascriptInterface
    public void payment(final String json) {
        final JSPaymentParam param = CcbPaymentSDK.tryParse(json);
        if (param == null) return;
        runOnUi("payment", new Runnable() {
            @Override
            public void run() {
                paymentIn(param);
            }
        });
    }

    /** Handles the page's payment call: pays the order. */
    public void paymentIn(JSPaymentParam param) {
    }

    @JavascriptInterface
    public void showFile(final String json) {
        final JsFileParam param = JSONUtil.parseJSON(json, JsFileParam.class);
        if (param == null) return;
        runOnUi("showFile", new Runnable() {
            @Override
            public void run() {
                showFileIn(param);
            }
        });
    }

    /** Handles the page's showFile call: opens a feed's or topic's file attachment. */
    public void showFileIn(JsFileParam param) {
    }

}
