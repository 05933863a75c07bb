package com.symetor.framework.signcontract;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;

/**
 * 保存当前一次人脸采集的结果监听（由采集页面 CcbFaceIntentActivity 回调）.
 */
public enum FaceRecognitionHelper {
    INSTANCE;

    private IFaceRecognitionListener listener;

    public IFaceRecognitionListener getListener() {
        return listener;
    }

    public void setListener(IFaceRecognitionListener listener) {
        this.listener = listener;
    }
}
