package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's web chrome client: a page's file chooser request is handed to
 * {@link #chooseFile(ValueCallback, Intent)}, with a callback that takes a chosen file; {@link #deliver} hands it all
 * the files that the app's picker returns.
 */
public abstract class DefaultWebChromeClient extends WebChromeClient {

    /** Lets the user pick a file for the page; the callback gets its URI (or null). */
    public abstract void chooseFile(ValueCallback<Uri> valueCallback, Intent intent);

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        chooseFile(new Picked(filePathCallback), params.createIntent());
        return true;
    }

    /** Hands the picker's result (its Uris under EXTRA_RETURN_RESULT) to the page's callback: every picked file, or null; answers them too. */
    public static Uri[] deliver(ValueCallback<Uri> callback, int resultCode, Intent data) {
        java.util.ArrayList<Uri> uris = resultCode == Activity.RESULT_OK && data != null
                ? data.<Uri>getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT) : null;
        if (callback instanceof Picked) {
            ((Picked) callback).page.onReceiveValue(uris == null || uris.isEmpty() ? null : uris.toArray(new Uri[0]));
        } else {
            callback.onReceiveValue(uris == null || uris.isEmpty() ? null : uris.get(0));
        }
        return uris == null || uris.isEmpty() ? null : uris.toArray(new Uri[0]);
    }

    /** The page's callback, taking one chosen file. */
    private static final class Picked implements ValueCallback<Uri> {
        private final ValueCallback<Uri[]> page;

        Picked(ValueCallback<Uri[]> page) {
            this.page = page;
        }

        @Override
        public void onReceiveValue(Uri value) {
            page.onReceiveValue(value == null ? null : new Uri[]{value});
        }
    }
}
