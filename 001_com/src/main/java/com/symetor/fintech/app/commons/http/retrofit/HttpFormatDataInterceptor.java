package com.symetor.fintech.app.commons.http.retrofit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Puts the reply status that the server sends as headers (C-API-Status, C-Response-Code,
 * C-Response-Desc) into the JSON reply when the body lacks them, so that the response envelope
 * always carries its status.
 */
public class HttpFormatDataInterceptor implements Interceptor {
    private static final String[] STATUS_KEYS = {"C-API-Status", "C-Response-Code", "C-Response-Desc"};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || response.header(STATUS_KEYS[0]) == null) {
            return response;
        }
        MediaType type = body.contentType();
        String text = body.string();
        String out = text;
        if (!TextUtils.isEmpty(text) && text.trim().startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(text);
                for (String key : STATUS_KEYS) {
                    String value = response.header(key);
                    if (!json.containsKey(key) && value != null) {
                        json.put(key, value);
                    }
                }
                out = json.toJSONString();
            } catch (Exception e) {
                out = text;
            }
        }
        return response.newBuilder().body(ResponseBody.create(type, out)).build();
    }
}
