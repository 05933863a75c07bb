package com.velnotra.platform.jump.lib.stats.net.builder;

import android.net.Uri;

import com.velnotra.platform.jump.lib.stats.net.request.OtherRequest;
import com.velnotra.platform.jump.lib.stats.net.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET request: the params are appended to the url as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {

    @Override
    public RequestCall build() {
        String requestUrl = url;
        if (params != null) {
            requestUrl = appendParams(url, params);
        }
        return new OtherRequest(null, null, "GET", requestUrl, tag, null, headers, id).build();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
