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
public class AuthApiHelper extends GAApiHelper implements IUris {

    private AuthApiHelper() {
    }

    public static AuthApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * authCrtAccessLinkForUserTmp: posts auth/crt/accessLinkForUserTmp.
     */
    public void authCrtAccessLinkForUserTmp(int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("auth/crt/accessLinkForUserTmp")
                        .setRequestBodyBean(new HashMap<String, Object>())
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final AuthApiHelper INSTANCE = new AuthApiHelper();
    }
}
