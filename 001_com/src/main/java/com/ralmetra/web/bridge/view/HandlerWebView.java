package com.ralmetra.web.bridge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WebView with a JS bridge: the page calls window.ccbcsdk.send(data, callbackId); the message
 * goes to the default handler, and its answer is passed back to the page's
 * window.ccbcsdkCallback(callbackId, result).
 */
public class HandlerWebView extends WebView {

    public static final String BRIDGE_NAME = "ccbcsdk";
    public static final String CALLBACK_FUNCTION = "ccbcsdkCallback";

    /** Handles one message from the page and answers through the callback. */
    public interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    /** Delivers an answer to the page. */
    public interface CallBackFunction {
        void onResult(String data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private String pageId;

    public HandlerWebView(Context context) {
        super(context);
        init();
    }

    public HandlerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandlerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Calls the page's callback function with the given id and result, on the main thread. */
    public void callBack(final String callbackId, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String script = "javascript:window." + CALLBACK_FUNCTION + "&&window." + CALLBACK_FUNCTION + "("
                        + JSONObject.quote(callbackId == null ? "" : callbackId) + ","
                        + JSONObject.quote(result == null ? "" : result) + ");";
                loadUrl(script);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler == null) {
                        return;
                    }
                    defaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onResult(String result) {
                            callBack(callbackId, result);
                        }
                    });
                }
            });
        }
    }
}
