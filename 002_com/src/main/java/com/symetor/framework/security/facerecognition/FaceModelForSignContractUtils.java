package com.symetor.framework.security.facerecognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.FaceRecognitionHelper;

/**
 * 签约/核查流程中的人脸采集：登记监听后打开采集页面.
 */
public class FaceModelForSignContractUtils {

    /**
     * 人脸采集结果监听：只需实现 success；取消和失败默认只记录日志.
     */
    public abstract static class ISignContractResultListener extends IFaceRecognitionListener {
        @Override
        public void cancel() {
            MbsLogManager.logI("face recognition cancelled");
        }

        @Override
        public void failed(Context context, String code, String message) {
            MbsLogManager.logE("face recognition failed: " + code + " " + message);
        }
    }

    /**
     * 开始人脸采集.
     */
    public static void verify(Context context, ISignContractResultListener listener) {
        FaceRecognitionHelper.INSTANCE.setListener(listener);
        Intent intent = new Intent(context, CcbFaceIntentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
