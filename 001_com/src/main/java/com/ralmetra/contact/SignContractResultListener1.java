/*
 * Pairs a FaceVerifyCallback with a face recognition SuccessResult, both fixed at construction.
 * When openFinish fires, its status flag and SignContractSJPX03Model go to the native cV call.
 */
package com.ralmetra.contact;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.fort.andJni.JniLib1687659138;

class SignContractResultListener1 extends CcbUploadIDcardHelper.ISignContractResultListener{
    final FaceVerifyCallback callback;
    final IFaceRecognitionListener.SuccessResult result;

    SignContractResultListener1(FaceVerifyCallback callback, IFaceRecognitionListener.SuccessResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void openFinish(boolean status, SignContractSJPX03Model model) {
        JniLib1687659138.cV(this, status, model, 80);
    }
}
