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
public class GspHeZwbApiHelper extends GAApiHelper implements IUris {

    private GspHeZwbApiHelper() {
    }

    public static GspHeZwbApiHelper getInstance() {
        return HelperHolder.INSTANCE;
    }

    /**
     * gspHeZwb00027: posts gsp/hezwb00027.
     */
    public void gspHeZwb00027(String value0, String sysId, String transactId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("value0", value0);
        body.put("sysId", sysId);
        body.put("transactId", transactId);
        post(new GARequestConstructor.Builder("gsp/hezwb00027")
                        .setRequestBodyBean(body)
                        .setResponseBodyClass(String.class)
                        .build(),
                requestCode, httpCallback);
    }

    private static class HelperHolder {
        private static final GspHeZwbApiHelper INSTANCE = new GspHeZwbApiHelper();
    }
}
