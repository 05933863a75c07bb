/*
 * Builds two error-code requests, a fetch keyed by version and an upload carrying a filename and
 * version, each sent as a string map body. The inherited GAApiHelper.onResponse unwraps a status
 * "00" reply and parses its body into ErrorCodeBean.
 */
package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.bean.response.ErrorCodeBean;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码描述相关接口
 */

public class ErrorCodeHelper extends GAApiHelper {

    public void postFetch(String version, HttpCallback httpCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        // Request code 1 is fixed here and 2 for uploads, so one shared callback can tell the two
        // replies apart.
        post(new GARequestConstructor.Builder("api/errorCode/fetch")
                .setRequestBodyBean(map)
                .setResponseBodyClass(ErrorCodeBean.class)
                .build(), 1, httpCallback);
    }

    public void postUpload(String fileName, String version, HttpCallback httpCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("filename", fileName);
        map.put("version", version);
        post(new GARequestConstructor.Builder("api/errorCode/upload")
                .setRequestBodyBean(map)
                .setResponseBodyClass(ErrorCodeBean.class)
                .build(), 2, httpCallback);
    }
}
