package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;

import java.util.HashMap;

/**
 * Requests of its server interfaces; each method posts one path.
 */
public class GspUcApiAuthorizationHelper extends GAApiHelper implements IUris {

    private GspUcApiAuthorizationHelper() {
    }

    public static GspUcApiAuthorizationHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspUc21002: posts gsp/uc21002.
     */
    public void gspUc21002(GspUc21002RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21002")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21001: posts gsp/uc21001.
     */
    public void gspUc21001(GspUc21001RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21001")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21011: posts gsp/uc21011.
     */
    public void gspUc21011(GspUc21011RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21011")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21018: posts gsp/uc21018.
     */
    public void gspUc21018(GspUc21018RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21018")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21026: posts gsp/uc21026.
     */
    public void gspUc21026(GspUc21026RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21026")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21004: posts gsp/uc21004.
     */
    public void gspUc21004(GspUc21004RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21004")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * gspUc21009: posts gsp/uc21009.
     */
    public void gspUc21009(GspUc21009RequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("gsp/uc21009")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspUcApiAuthorizationHelper INSTANCE = new GspUcApiAuthorizationHelper();
    }
}
