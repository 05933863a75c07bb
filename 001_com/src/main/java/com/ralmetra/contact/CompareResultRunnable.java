/*
 * Turns a face comparison result into a response string and, when run, delivers it to the shared
 * CloudObject callback. Its three fields are filled by the native constructor call.
 */
package com.ralmetra.contact;

import android.text.TextUtils;

import lib.json.core.ParamMap;

import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.ui.h5.js.ResponseBuilder;
import com.fort.andJni.JniLib1687659138;

class CompareResultRunnable implements Runnable {
    CompareResultListener listener;
    String resultCode;
    String message;

    CompareResultRunnable(CompareResultListener listener, String resultCode, String message) {
        JniLib1687659138.cV(this, listener, resultCode, message, 86);
    }

    @Override
    public void run() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("resultCode", resultCode);
        paramMap.put("message", message);
        // The SDK100000 failure response is built only when resultCode and message are both null
        // or empty. If either has text, for example an empty code with a message, the success
        // response is built.
        String s = TextUtils.isEmpty(resultCode) && TextUtils.isEmpty(message) ? ResponseBuilder.build("SDK100000", "人脸SDK调用异常", paramMap) : ResponseBuilder.build("000000000000", "人脸SDK调用成功", paramMap);
        // callBackFunction is read statically when run() executes, so it must be set by then or a
        // NullPointerException is thrown.
        CloudObject.callBackFunction.onResult(s);
    }
};
