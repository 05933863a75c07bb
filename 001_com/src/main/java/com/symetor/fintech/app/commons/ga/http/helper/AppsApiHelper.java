package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceAuthFieldsRequest;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceVerifyFusionRequest;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceAuthFieldsResponse;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyFusionResponse;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;

/**
 * Face-verification requests of the APPS service (APPS/convoy/...).
 */
public class AppsApiHelper extends GAApiHelper {

    private AppsApiHelper() {
    }

    public static AppsApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /** The fields the face verification needs for this user (APPS/convoy/faceAuthFields). */
    public void appsConvoyFaceAuthFields(int requestCode, HttpCallback httpCallback, AppsConvoyFaceAuthFieldsRequest request) {
        post(new GARequestConstructor.Builder("APPS/convoy/faceAuthFields")
                        .setRequestBodyBean(request)
                        .setResponseBodyClass(AppsConvoyFaceAuthFieldsResponse.class)
                        .build(),
                requestCode, httpCallback);
    }

    /** Face verification with fused checks (APPS/convoy/faceVerifyFusion). */
    public void appsConvoyFaceVerifyFusion(int requestCode, HttpCallback httpCallback, AppsConvoyFaceVerifyFusionRequest request) {
        post(new GARequestConstructor.Builder("APPS/convoy/faceVerifyFusion")
                        .setRequestBodyBean(request)
                        .setResponseBodyClass(AppsConvoyFaceVerifyFusionResponse.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final AppsApiHelper INSTANCE = new AppsApiHelper();
    }
}
