/*
 * Sends face-verification query requests through two API helpers and passes the outcome to the
 * view. validation always uses request code 1, while yanCaoValidation passes the caller's code
 * through. Both paths end in the same two handlers. onHttpSuccess casts every result to
 * AppsConvoyFaceVerifyQueryResponse whichever path produced it.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceVerifyQueryRequest;
import com.symetor.fintech.app.commons.ga.http.bean.request.TmaMgnt0116RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyQueryResponse;
import com.symetor.fintech.app.commons.ga.http.helper.FpApiHelper;
import com.symetor.fintech.app.commons.ga.http.helper.TmaMgntApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAppsConvoyFaceVerifyQueryView;

public class AppsConvoyFaceVerifyQueryPresenter extends GAHttpPresenter<IAppsConvoyFaceVerifyQueryView> {

    public AppsConvoyFaceVerifyQueryPresenter(IAppsConvoyFaceVerifyQueryView iAppsConvoyFaceVerifyQueryView) {
        super(iAppsConvoyFaceVerifyQueryView);
        // Turns off the base presenter's loading display for requests made by this presenter.
        setShowLoading(false);
    }

    public void validation(AppsConvoyFaceVerifyQueryRequest appsConvoyFaceVerifyQueryRequest) {
        FpApiHelper.getInstance().appsConvoyFaceVerifyQuery(1, this, appsConvoyFaceVerifyQueryRequest);
    }

    public void yanCaoValidation(int requestCode, TmaMgnt0116RequestBean bodyBean) {
        TmaMgntApiHelper.getInstance().tmaMgnt0116(requestCode, bodyBean, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The base success handler runs first; a result of any other type throws
        // ClassCastException at this cast before the view is told.
        mView.appsConvoyFaceVerifyQueryHttpSuccess((AppsConvoyFaceVerifyQueryResponse) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        super.onHttpFailure(requestCode, errorMsg);
        // The view callback takes no arguments, so the error message reaches only the base failure
        // handler.
        mView.appsConvoyFaceVerifyQueryHttpFailure();
    }
}
