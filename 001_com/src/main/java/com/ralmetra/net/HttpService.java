package com.ralmetra.net;

import android.os.Handler;

import java.util.Map;

/**
 * HTTP access of the SDK.
 */
public interface HttpService {

    void requestWithHandler(int requestCode, String url, Map<String, Object> params, Handler handler);

    void requestWithCallback(int requestCode, String url, Map<String, Object> params, RequestCallback callback);

    RequestResult requestJson(String url, String requestParams);

    RequestResult requestForm(String url, String requestParams);
}
