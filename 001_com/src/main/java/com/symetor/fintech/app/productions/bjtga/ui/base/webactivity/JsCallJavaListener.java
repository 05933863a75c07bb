package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

/**
 * Receives the page's calls through the "android" JS bridge: a type code and its JSON content.
 */
public interface JsCallJavaListener {
    void jsCallJava(int type, String contentJson);
}
