package com.symetor.framework.ui.widget.webview.interceptImpl;

public class CcbCloseInterceptImpl {
}
