/*
 * Callback contract for face recognition outcomes, together with the value types it passes.
 * Subclasses implement success, cancel and failed; the two init hooks are optional and return null
 * unless overridden. SuccessResult wraps image bytes and a digest string, and its getters log each
 * access and log a warning when the value is null.
 */
package com.symetor.framework.security.facerecognition.listener;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;

public abstract class IFaceRecognitionListener {
    private static final String TAG = IFaceRecognitionListener.class.getSimpleName();

    public static class SuccessResult {
        private byte[] faceInfos;          // 人脸图片数据
        private String HMac;                 //  摘要

        /**
         * Stores the array reference as given, without copying it, so later changes to the
         * caller's array show through the getter.
         */
        public SuccessResult(byte[] faceInfos, String HMac) {
            this.faceInfos = faceInfos;
            this.HMac = HMac;
        }

        public byte[] getFaceInfoImgByte() {
            MbsLogManager.logI("getFaceInfoImgByte()");
            if (faceInfos == null) {
                MbsLogManager.logW("getFaceInfoImgByte() empty.");
                return null;
            }
            return faceInfos;
        }

        public String getHMac() {
            MbsLogManager.logI("getHMac()");
            if (HMac == null) {
                MbsLogManager.logW("getHMac() empty.");
                return null;
            }
            return HMac;
        }
    }

    public static class FaceParamBean {
        public String mThemeColor;
        public String mThemeColorType;

    }

    public static class FaceActionParamBean {
        public int difficulty;
        public int actionCount;
        public String selectAction;
    }


    public abstract void success(SuccessResult result);

    public abstract void cancel();

    public abstract void failed(Context context, String code, String message);

    /**
     * 绘制Ui界面使用（需要时，需要子类实现）
     */
    public FaceParamBean getInitFaceParamBean() {
        return null;
    }

    public FaceActionParamBean getInitFaceActionParamBean() {
        return null;
    }
}
