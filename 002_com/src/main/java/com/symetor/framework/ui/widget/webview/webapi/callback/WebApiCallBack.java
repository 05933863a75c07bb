package com.symetor.framework.ui.widget.webview.webapi.callback;

public interface WebApiCallBack {
}
