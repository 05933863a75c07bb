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
public class PspApiHelper extends GAApiHelper implements IUris {

    private PspApiHelper() {
    }

    public static PspApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * getPublicKey: posts psp/getPublicKey.
     */
    public void getPublicKey(int requestCode, HttpCallback httpCallback, PspGetPublicKeyRequestBean requestBean) {
        post(new GARequestConstructor.Builder("psp/getPublicKey")
                        .setResponseBodyClass(PspGetPublicKeyResponseBean.class)
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * putTranskey: posts psp/putTranskey.
     */
    public void putTranskey(int requestCode, HttpCallback httpCallback, PspPutTransKeyRequestBean requestBean) {
        post(new GARequestConstructor.Builder("psp/putTranskey")
                        .setRequestBodyBean(requestBean)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final PspApiHelper INSTANCE = new PspApiHelper();
    }
}
