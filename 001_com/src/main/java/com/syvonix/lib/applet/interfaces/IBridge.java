package com.syvonix.lib.applet.interfaces;

import android.webkit.JavascriptInterface;

/**
 * The JS bridge of a web view or JS engine: calls from the applet's service layer (invoke,
 * publish, callback) and from its page layer (webInvoke, webPublish, webCallback).
 */
public interface IBridge {

    @JavascriptInterface
    String invoke(String event, String params);

    @JavascriptInterface
    void invoke(String event, String params, String callbackId);

    @JavascriptInterface
    void publish(String event, String params, String viewIds);

    @JavascriptInterface
    void callback(String callbackId, String result);

    @JavascriptInterface
    void webInvoke(String event, String params, String callbackId);

    @JavascriptInterface
    void webPublish(String event, String params, String viewIds);

    @JavascriptInterface
    void webCallback(String callbackId, String result);
}
