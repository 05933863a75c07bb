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
public class YpJgApiHelper extends GAApiHelper implements IUris {

    private YpJgApiHelper() {
    }

    public static YpJgApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * ypJgLoginOut: posts yp/jg/login/out.
     */
    public void ypJgLoginOut(int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/jg/login/out")
                        .setRequestBodyBean(new HashMap<String, Object>())
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * ypJgLogin: posts yp/jg/login.
     */
    public void ypJgLogin(YpJgLoginRequestBen requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/jg/login")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(YpJgLoginResponseBean.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * ypGetToken: posts yp/get/token.
     */
    public void ypGetToken(YpGetTokenRequestBen requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/get/token")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * ypJgEntityList: posts yp/jg/entity/list.
     */
    public void ypJgEntityList(YpJgEntityListRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/jg/entity/list")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final YpJgApiHelper INSTANCE = new YpJgApiHelper();
    }
}
