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
public class TmaMgntApiHelper extends GAApiHelper implements IUris {

    private TmaMgntApiHelper() {
    }

    public static TmaMgntApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * tmaMgnt0116: posts tma/mgnt0116.
     */
    public void tmaMgnt0116(int requestCode, TmaMgnt0116RequestBean requestBean, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("tma/mgnt0116")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(AppsConvoyFaceVerifyQueryResponse.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final TmaMgntApiHelper INSTANCE = new TmaMgntApiHelper();
    }
}
