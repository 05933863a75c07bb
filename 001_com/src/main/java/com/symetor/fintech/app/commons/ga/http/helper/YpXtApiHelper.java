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
public class YpXtApiHelper extends GAApiHelper implements IUris {

    private YpXtApiHelper() {
    }

    public static YpXtApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * ypXtAppVersionQuery: posts yp/xt/app/version/query.
     */
    public void ypXtAppVersionQuery(YpXtAppVersionQueryRequestBen requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/xt/app/version/query")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * ypXtCollect: posts yp/xt/collect.
     */
    public void ypXtCollect(YpXtCollectRequestBen requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/xt/collect")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    /**
     * ypXtDelCollect: posts yp/xt/del/collect.
     */
    public void ypXtDelCollect(YpXtDelCollectRequestBean requestBean, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("yp/xt/del/collect")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final YpXtApiHelper INSTANCE = new YpXtApiHelper();
    }
}
