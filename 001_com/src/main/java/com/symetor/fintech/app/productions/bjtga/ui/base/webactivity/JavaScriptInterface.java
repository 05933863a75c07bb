package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "android" object of the H5 pages: android.jsCallJava(type, json) reaches the listener on
 * the main thread.
 */
public class JavaScriptInterface {
    private final JsCallJavaListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptInterface(JsCallJavaListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void jsCallJava(final int type, final String contentJson) {
        mainHandler.post(() -> listener.jsCallJava(type, contentJson));
    }
}
