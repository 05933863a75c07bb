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
public class JGJApiHelper extends GAApiHelper implements IUris {

    private JGJApiHelper() {
    }

    public static JGJApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * jGJMattersUrl: posts jgj/mattersUrl.
     */
    public void jGJMattersUrl(JGJUrlRequestBean requestBean, String url, int requestCode, HttpCallback httpCallback) {
        post(new GARequestConstructor.Builder("jgj/mattersUrl")
                        .setRequestBodyBean(requestBean)
                        .addHeader("url", url)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final JGJApiHelper INSTANCE = new JGJApiHelper();
    }
}
