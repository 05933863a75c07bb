package com.symetor.framework.ui.widget.webview;

import android.app.Activity;

/**
 * Web 页面关闭按钮的处理.
 */
public interface CcbWebViewCloseListener {
    void onWebViewCloseBtnClick(Activity activity);
}
