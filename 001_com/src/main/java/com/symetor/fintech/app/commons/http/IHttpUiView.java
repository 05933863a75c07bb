package com.symetor.fintech.app.commons.http;

/**
 * The screen side of an HTTP presenter: loading dialog, request tags and messages.
 */
public interface IHttpUiView {

    void onHttpLoadingDialogShow();

    void onHttpLoadingDialogDismiss();

    void setNetworkStackTag(int tag);

    void showToast(String msg);
}
