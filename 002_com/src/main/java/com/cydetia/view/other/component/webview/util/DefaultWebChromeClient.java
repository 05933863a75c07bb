package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's web chrome client: a page's file chooser request is handed to
 * {@link #chooseFile(ValueCallback, Intent)}, with a callback that takes the single chosen file.
 */
public abstract class DefaultWebChromeClient extends WebChromeClient {

    /** Lets the user pick a file for the page; the callback gets its URI (or null). */
    public abstract void chooseFile(ValueCallback<Uri> valueCallback, Intent intent);

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        chooseFile(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, params.createIntent());
        return true;
    }
}
