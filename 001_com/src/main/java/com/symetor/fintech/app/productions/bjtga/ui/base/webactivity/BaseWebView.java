package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that reports load progress to a listener and passes file-chooser results on.
 */
public class BaseWebView extends WebView {
    /** Request code of the file chooser opened by the default chrome client. */
    public static final int FILE_CHOOSER_REQUEST = 0x51;
    private OnWebViewprogressChanged mListener;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mListener != null) {
                    mListener.setOnWebViewprogressChanged(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                mFilePathCallback = filePathCallback;
                ((Activity) getContext()).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            }
        });
    }

    public void setOnWebViewprogressChanged(OnWebViewprogressChanged listener) {
        this.mListener = listener;
    }

    /**
     * Result of the file chooser that the default chrome client opened: handed to the page.
     */
    public void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    public interface OnWebViewprogressChanged {
        void setOnWebViewprogressChanged(int newProgress);
    }
}
