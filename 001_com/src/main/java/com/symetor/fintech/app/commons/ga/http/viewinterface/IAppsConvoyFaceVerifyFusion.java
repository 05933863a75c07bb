/*
 * Pairs a success callback that receives AppsConvoyFaceVerifyFusionResponse with an argument-free
 * failure callback. The failure callback gives the view no detail about the error.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyFusionResponse;

public interface IAppsConvoyFaceVerifyFusion extends IGAHttpView {
    void appsConvoyFaceVerifyFusionHttpSuccess(AppsConvoyFaceVerifyFusionResponse responseBean);

    void appsConvoyFaceVerifyFusionHttpFailure();

}
