package com.symetor.fintech.app.commons.http.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

/**
 * Maps a transport or parse failure to an ApiException with a user message.
 */
public class ExceptionHelper {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            ex = new ApiException(e, TIMEOUT_ERROR);
            ex.message = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.message = "网络连接失败，请检查网络";
        } else if (e instanceof SSLException) {
            ex = new ApiException(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof JSONException || e instanceof ParseException) {
            ex = new ApiException(e, PARSE_ERROR);
            ex.message = "数据解析错误";
        } else {
            ex = new ApiException(e, UNKNOWN);
            ex.message = e instanceof IOException ? "网络请求失败，请稍后重试" : "未知错误";
        }
        return ex;
    }
}
