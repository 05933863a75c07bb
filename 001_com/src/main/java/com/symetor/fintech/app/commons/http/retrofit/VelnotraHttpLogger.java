package com.symetor.fintech.app.commons.http.retrofit;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sends the HTTP log lines to LogUtils (which release builds switch off).
 */
public class VelnotraHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.d("HttpLog", message);
    }
}
