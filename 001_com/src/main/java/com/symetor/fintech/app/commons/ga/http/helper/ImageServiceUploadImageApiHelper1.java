/*
 * Helper for the image upload API. defineApiClassName tells BaseApiHelper which Retrofit interface
 * to use, and onResponse logs the whole response as JSON and passes its body to the callback as a
 * success. A single instance is created lazily through a holder class.
 */
package com.symetor.fintech.app.commons.ga.http.helper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.api.IImageServiceUploadImageApi;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.http.helper.BaseApiHelper;

import retrofit2.Call;
import retrofit2.Response;

public class ImageServiceUploadImageApiHelper1 extends BaseApiHelper{

    private ImageServiceUploadImageApiHelper1() {
    }

    @Override
    protected Class<?> defineApiClassName() {
        return IImageServiceUploadImageApi.class;
    }

    @Override
    protected void onResponse(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback) {
        // Logs with an empty tag.
        Log.d("", JSON.toJSONString(response));
        // Passes response.body() as it is to onHttpSuccess, without checking the status or using
        // responseBodyClass.
        httpCallback.onHttpSuccess(requestCode, response.body());
    }

    public static ImageServiceUploadImageApiHelper1 getInstance() {
        return ImageServiceUploadImageApiHelper1.HelperHolder.INSTANCE;
    }

    private static class HelperHolder {
        private static ImageServiceUploadImageApiHelper1 INSTANCE = new ImageServiceUploadImageApiHelper1();
    }
}
