package com.symetor.fintech.app.commons.http.presenter;

import com.symetor.fintech.app.commons.base.ui.view.IView;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.IHttpUiView;

/**
 * Base presenter: it is the HttpCallback of its requests and drives the view's loading dialog
 * and messages. Its requests are tagged with its hash code (from the first request on), so the
 * view cancels them on destroy.
 */
public class HttpPresenter<V extends IHttpUiView> implements HttpCallback {

    protected V mView;
    private boolean showLoading = true;
    private boolean tagged;

    public HttpPresenter(V view) {
        this.mView = view;
    }

    /** Whether this presenter's requests need a logged-in user; asks the screen. */
    protected boolean needLogin() {
        return mView instanceof IView && ((IView) mView).needLogin();
    }

    /** Whether requests show the view's loading dialog (default true). */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** Whether this presenter shows the loading dialog; subclasses may decide per request. */
    protected boolean showLoadingDialog() {
        return true;
    }

    /** Whether a failure is shown to the user as a toast; subclasses may turn it off. */
    protected boolean showFailToast() {
        return true;
    }

    @Override
    public void onHttpStart() {
        if (!tagged && mView != null) {
            // Tagged on the first request (the view may not be attached when the presenter is made).
            mView.setNetworkStackTag(hashCode());
            tagged = true;
        }
        if (showLoading && showLoadingDialog() && mView != null) {
            mView.onHttpLoadingDialogShow();
        }
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        if (mView != null && errorMsg != null && showFailToast()) {
            mView.showToast(errorMsg);
        }
    }

    @Override
    public void onHttpFinished(int requestCode) {
        if (showLoading && showLoadingDialog() && mView != null) {
            mView.onHttpLoadingDialogDismiss();
        }
    }
}
