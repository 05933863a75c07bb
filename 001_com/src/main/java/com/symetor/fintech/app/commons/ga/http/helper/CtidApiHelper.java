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
public class CtidApiHelper extends GAApiHelper implements IUris {

    private CtidApiHelper() {
    }

    public static CtidApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * NCCB_CCBCommonTXRoute: posts NCCBPL4/CCBCommonTXRoute.
     */
    public void NCCB_CCBCommonTXRoute(int requestCode, HttpCallback httpCallback, CtidRequestBean requestBean) {
        postTxRoute(requestBean, requestCode, httpCallback);
    }

    /**
     * NCCB_CCBCommonTXRoute: posts NCCBPL4/CCBCommonTXRoute.
     */
    public void NCCB_CCBCommonTXRoute(int requestCode, HttpCallback httpCallback, CtidPhoneCodeRequestBean requestBean) {
        postTxRoute(requestBean, requestCode, httpCallback);
    }

    /**
     * NCCB_CCBCommonTXRoute: posts NCCBPL4/CCBCommonTXRoute.
     */
    public void NCCB_CCBCommonTXRoute(int requestCode, HttpCallback httpCallback, CtidVerificationCodeRequestBean requestBean) {
        postTxRoute(requestBean, requestCode, httpCallback);
    }

    /** Posts NCCBPL4/CCBCommonTXRoute with the given body; its answer is kept as text. */
    private void postTxRoute(Object requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("NCCBPL4/CCBCommonTXRoute")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final CtidApiHelper INSTANCE = new CtidApiHelper();
    }
}
