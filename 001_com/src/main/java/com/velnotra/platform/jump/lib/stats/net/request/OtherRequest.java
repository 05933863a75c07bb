package com.velnotra.platform.jump.lib.stats.net.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any HTTP method (HEAD, PUT, DELETE, PATCH, GET): the body is the given one, else
 * the content as text, else the params as a form; HEAD and GET carry no body.
 */
public class OtherRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if ("HEAD".equals(method) || "GET".equals(method)) {
            return builder.method(method, null).build();
        }
        RequestBody body = requestBody;
        if (body == null && !TextUtils.isEmpty(content)) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        }
        return builder.method(method, body).build();
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
