package com.symetor.fintech.app.commons.http.presenter;

import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.IHttpUiView;

/**
 * Base presenter: it is the HttpCallback of its requests and drives the view's loading dialog
 * and messages. Its requests are tagged with its hash code, so the view cancels them on destroy.
 */
public class HttpPresenter<V extends IHttpUiView> implements HttpCallback {

    protected V mView;

    public HttpPresenter(V view) {
        this.mView = view;
        if (mView != null) {
            mView.setNetworkStackTag(hashCode());
        }
    }

    /** Whether this presenter's requests need a logged-in user; asks the view. */
    protected boolean needLogin() {
        return mView != null && mView.needLogin();
    }

    @Override
    public void onHttpStart() {
        if (mView != null) {
            mView.onHttpLoadingDialogShow();
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        if (mView != null && errorMsg != null) {
            mView.showToast(errorMsg);
        }
    }

    @Override
    public void onHttpFinished(int requestCode) {
        if (mView != null) {
            mView.onHttpLoadingDialogDismiss();
        }
    }
}
