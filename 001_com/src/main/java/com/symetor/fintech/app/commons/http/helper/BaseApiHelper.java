package com.symetor.fintech.app.commons.http.helper;

import com.symetor.fintech.app.commons.http.HttpCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The shared library's name for the API helper base: the dispatching code is the app's
 * BaseApiHelper; this adds the request method type that the request constructors carry and the
 * default handling of a non-2xx reply.
 */
public abstract class BaseApiHelper extends com.symetor.fintech.app.productions.bjtga.http.helper.base.BaseApiHelper {

    /**
     * A reply outside 2xx is reported as a failure with its HTTP code and message.
     */
    @Override
    protected void onResponseCodeException(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback) {
        httpCallback.onHttpFailure(requestCode, "Http请求失败[" + response.code() + "]，错误信息：" + response.message());
    }

    /**
     * How a request is sent: JSON body POST, GET with queries, form POST or multipart POST.
     */
    public enum ApiMethod {
        POST, GET, POST_FORM, POST_FILE
    }
}
