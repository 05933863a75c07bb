/*
 * Runs the face-auth fields check through the helper package's AppsApiHelper with request code 1,
 * with loading display turned off, and forwards the outcome to the view. On success the base
 * handler runs and the result is cast to AppsConvoyFaceAuthFieldsResponse. On failure the view's
 * failure method is called with no details.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceAuthFieldsRequest;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceAuthFieldsResponse;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAppsConvoyFaceAuthFields;

public class AppsConvoyFaceAuthFieldsPresenter extends GAHttpPresenter<IAppsConvoyFaceAuthFields> {
    public AppsConvoyFaceAuthFieldsPresenter(IAppsConvoyFaceAuthFields view) {
        super(view);
        // This is set in the constructor so that it applies before validation sends any request.
        setShowLoading(false);
    }

    public void validation(AppsConvoyFaceAuthFieldsRequest parameter) {
        com.symetor.fintech.app.commons.ga.http.helper.AppsApiHelper.getInstance().appsConvoyFaceAuthFields(1, this, parameter);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        mView.appsConvoyFaceAuthFieldsHttpSuccess((AppsConvoyFaceAuthFieldsResponse) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        mView.appsConvoyFaceAuthFieldsHttpFailure();
    }
}
