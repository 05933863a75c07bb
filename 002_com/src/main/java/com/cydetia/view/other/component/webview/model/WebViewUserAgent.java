package com.cydetia.view.other.component.webview.model;

import android.content.Context;

import com.cydetia.mobile.android.tools.PhoneUtil;

import java.io.Serializable;

/**
 * The app's part of the web view user agent: " cydetia/<app version> (<app code>)", so that pages
 * know they run inside the app.
 */
public class WebViewUserAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    public WebViewUserAgent(Context context) {
        String code = "";
        int id = context.getResources().getIdentifier("app_code", "string", context.getPackageName());
        if (id != 0) code = context.getResources().getString(id);
        text = " cydetia/" + PhoneUtil.getAppVersion(context) + " (" + code + ")";
    }

    @Override
    public String toString() {
        return text;
    }
}
