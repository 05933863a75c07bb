package com.symetor.framework.ui.widget.webview.webapi.callback;

/**
 * 原生功能执行结果回调（结果为 JSON 字符串）.
 */
public interface WebApiCallBack {
    void onCallBack(boolean isSuccess, String result);
}
