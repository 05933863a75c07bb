/*
 * Listens for the face recognition result in contract signing. It captures, in final fields, the
 * VerifyListener, event id, context, parameters, action, controller, token and user id. The
 * constructor only stores these values, while cancel, failed, success and
 * getInitFaceActionParamBean are all carried out by native calls. SignContractResultListener1 and
 * SignContractResultListener2 each keep one of these callbacks alongside a SuccessResult.
 */
package com.ralmetra.contact;

import android.content.Context;
import android.support.annotation.NonNull;

import lib.json.core.ParamMap;

import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.ralmetra.face.listener.VerifyListener;
import com.fort.andJni.JniLib1687659138;

class FaceVerifyCallback extends FaceModelForSignContractUtils.ISignContractResultListener{
    final VerifyListener listener;
    final String eventId;
    final Context context;
    final String param;
    final String action;
    final IdentityVerifyController controller;
    final String token;
    final String userId;
    final ParamMap params;

    /**
     * Every field is final and assigned once here. Verifying with different inputs therefore needs
     * a new callback object.
     */
    FaceVerifyCallback(VerifyListener listener, String eventId, Context context, String param, String action, IdentityVerifyController controller, String token, String userId, ParamMap params) {
        this.listener = listener;
        this.eventId = eventId;
        this.context = context;
        this.param = param;
        this.action = action;
        this.controller = controller;
        this.token = token;
        this.userId = userId;
        this.params = params;
    }

    public void cancel() {
        JniLib1687659138.cV(this, 82);
    }

    public void failed(Context context, String errorCode, String errorMsg) {
        JniLib1687659138.cV(this, context, errorCode, errorMsg, 83);
    }

    public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
        return (IFaceRecognitionListener.FaceActionParamBean) JniLib1687659138.cL(this, 84);
    }

    public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
        JniLib1687659138.cV(this, successResult, 85);
    }



}
