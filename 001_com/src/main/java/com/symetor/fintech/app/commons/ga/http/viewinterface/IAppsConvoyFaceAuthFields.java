/*
 * Pairs a success callback that receives AppsConvoyFaceAuthFieldsResponse with an argument-free
 * failure callback. The failure callback gives the view no detail about the error.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceAuthFieldsResponse;

public interface IAppsConvoyFaceAuthFields extends IGAHttpView {
    void appsConvoyFaceAuthFieldsHttpSuccess(AppsConvoyFaceAuthFieldsResponse responseBean);

    void appsConvoyFaceAuthFieldsHttpFailure();
}
