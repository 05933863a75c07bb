/*
 * Connects a `PageWebView`'s JavaScript bridge calls to native code. `invoke` and `publish` log
 * each call under the app id and forward it to an optional `BridgeListener`, while `callback`
 * sends results back by running JavaScript in the same web view. `publish` also sets the web
 * view's DOM-loaded and view-ready flags from two event names before the listener sees the event.
 * The web-side entry points do nothing.
 */
package com.syvonix.lib.applet.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.interfaces.IBridge;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.page.view.webview.PageWebView;
import com.syvonix.xlog.XLog;

public class WebViewBridge implements IBridge {

    private static final String TAG = "k";

    private PageWebView webView;
    private FinAppContext appContext;
    private BridgeListener listener;

    public WebViewBridge(@NonNull PageWebView webView) {
        this.webView = webView;
        // The app id used in every log line comes from the web view's context at construction.
        this.appContext = webView.finAppContext;
    }

    /**
     * With no listener set, calls are still logged but go nowhere.
     */
    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(String callbackId, String params) {
        XLog.logBridgeCall(appContext.getAppId(), "callback", null, params);
        // Both values are inserted verbatim into the script, so `params` must already be valid
        // JavaScript (for example JSON text), and `callbackId` a literal.
        webView.loadJavaScript(String.format("javascript:FinChatJSBridge.invokeCallbackHandler(%s,%s)", callbackId, params), null);
    }

    @Override
    public void invoke(String event, String domId, String callbackId) {
        // The second argument, named domId, is forwarded to the listener as its params.
        FinAppTrace.d(TAG, "invoke" + " event=" + event + " params=" + domId + " callbackId=" + callbackId);
        XLog.logBridgeCall(appContext.getAppId(), "invoke", event, domId);
        if (listener != null) listener.onInvoke(webView, event, domId, callbackId);
    }

    @Nullable
    @Override
    public String invoke(String event, String params) {
        FinAppTrace.d(TAG, "invoke event=" + event + " params=" + params);
        XLog.logBridgeCall(appContext.getAppId(), "invoke", event, params);
        return null;
    }

    @Override
    public void webInvoke(String event, String params, String callbackId) {
        // Client端不实现
    }

    @Override
    public void publish(String event, String params, String viewIds) {
        FinAppTrace.d(TAG, "publish" + " event=" + event + " params=" + params + " viewIds=" + viewIds);
        XLog.logBridgeCall(appContext.getAppId(), "publish", event, params);
        // The flags are set before the listener runs, so the listener already sees the updated
        // ready state.
        if ("custom_event_DOMContentLoaded".equals(event)) {
            webView.setDomContentLoaded(true);
        } else if ("custom_event_viewReady".equals(event)) {
            webView.setViewReady(true);
        }
        if (listener != null) listener.onPublish(webView, event, params, viewIds);
    }

    @Override
    public void webPublish(String event, String params, String viewIds) {
        // Client端不实现
    }

    @Override
    public void webCallback(String callbackId, String params) {

    }

    /**
     * `publish` passes `viewIds` into the parameter named callbackId of `onPublish`.
     */
    interface BridgeListener {
        void onPublish(@NonNull PageWebView webView, String event, String params, String callbackId);

        void onInvoke(@NonNull PageWebView webView, String event, String params, String callbackId);
    }
}
