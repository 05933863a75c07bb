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
public class GspZmhdApiHelper extends GAApiHelper implements IUris {

    private GspZmhdApiHelper() {
    }

    public static GspZmhdApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspZmhd10005: posts gsp/zmhd10005.
     */
    public void gspZmhd10005(int requestCode, HttpCallback httpCallback, GspZmhd10005RequestBean requestBean) {
        post(new GARequestConstructor.Builder("gsp/zmhd10005")
                        .setRequestBodyBean(requestBean)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspZmhdApiHelper INSTANCE = new GspZmhdApiHelper();
    }
}
