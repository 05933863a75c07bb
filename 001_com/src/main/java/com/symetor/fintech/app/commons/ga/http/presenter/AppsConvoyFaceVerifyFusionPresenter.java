/*
 * Sends the face verify-fusion request through the helper package's AppsApiHelper with request
 * code 1 and forwards the outcome to the view. Unlike the face-auth fields presenter, it keeps the
 * base loading setting. On success the base handler runs and the result is cast to
 * AppsConvoyFaceVerifyFusionResponse. On failure the view is told without the type string.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceVerifyFusionRequest;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyFusionResponse;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IAppsConvoyFaceVerifyFusion;

public class AppsConvoyFaceVerifyFusionPresenter extends GAHttpPresenter<IAppsConvoyFaceVerifyFusion> {
    public AppsConvoyFaceVerifyFusionPresenter(IAppsConvoyFaceVerifyFusion view) {
        super(view);
    }

    public void validation(AppsConvoyFaceVerifyFusionRequest parameter) {
        com.symetor.fintech.app.commons.ga.http.helper.AppsApiHelper.getInstance().appsConvoyFaceVerifyFusion(1, this, parameter);
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        mView.appsConvoyFaceVerifyFusionHttpSuccess((AppsConvoyFaceVerifyFusionResponse) result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        mView.appsConvoyFaceVerifyFusionHttpFailure();
    }
}
