package com.symetor.framework.ui.widget.webview.interceptImpl;

public interface CcbInterceptImpl {
}
