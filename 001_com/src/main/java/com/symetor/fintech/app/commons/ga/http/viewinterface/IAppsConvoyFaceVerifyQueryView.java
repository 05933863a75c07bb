/*
 * Pairs a success callback that receives AppsConvoyFaceVerifyQueryResponse with an argument-free
 * failure callback. The failure callback gives the view no detail about the error.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyQueryResponse;

public interface IAppsConvoyFaceVerifyQueryView extends IGAHttpView {
    void appsConvoyFaceVerifyQueryHttpSuccess(AppsConvoyFaceVerifyQueryResponse responseBean);

    void appsConvoyFaceVerifyQueryHttpFailure();

}
