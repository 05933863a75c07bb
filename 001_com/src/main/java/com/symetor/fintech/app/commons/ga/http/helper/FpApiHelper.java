/*
 * Keeps one lazily created helper that posts a face-verification query and a liveness-result
 * upload. Callers pass their own request code, callback and request bean. GAApiHelper.onResponse
 * turns a status "00" reply into the named response class, or reports a failure text to the
 * callback.
 */
package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsConvoyFaceVerifyQueryRequest;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc35003RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsConvoyFaceVerifyQueryResponse;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc35003ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUrisYp;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;

public class FpApiHelper extends GAApiHelper implements IUrisYp {

    /**
     * Private, so getInstance is the only way to obtain this helper.
     */
    private FpApiHelper() {

    }

    public static FpApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     *人脸验证结果查询
     * */
    public void appsConvoyFaceVerifyQuery(int requestCode, HttpCallback httpCallback, AppsConvoyFaceVerifyQueryRequest appsConvoyFaceVerifyQueryRequest) {
        post(new GARequestConstructor.Builder("APPS/convoy/faceVerifyQuery")
                        .setRequestBodyBean(appsConvoyFaceVerifyQueryRequest)
                        .setResponseBodyClass(AppsConvoyFaceVerifyQueryResponse.class)
                        .build(),
                requestCode,
                httpCallback);
    }

    /**
     * 活体检测结果上传
     * */
    public void gspUc35003(int requestCode, HttpCallback httpCallback, GspUc35003RequestBean body) {
        post(new GARequestConstructor.Builder("gsp/uc35003")
                .setRequestBodyBean(body)
                .setResponseBodyClass(GspUc35003ResponseBean.class)
                .build(),
                requestCode,
                httpCallback
        );
    }

    /**
     * The JVM initializes this holder, and so builds INSTANCE, only on the first getInstance call,
     * and class initialization runs just once.
     */
    private static class HelperHolder{
        private static FpApiHelper INSTANCE = new FpApiHelper();
    }
}
