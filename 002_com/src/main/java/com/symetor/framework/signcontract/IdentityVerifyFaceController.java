package com.symetor.framework.signcontract;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;

/**
 * 人脸识别核查：采集人脸后把照片与摘要上送比对，结果交给签约结果监听.
 */
public class IdentityVerifyFaceController {

    /**
     * 静默活体（SP 渠道比对）.
     *
     * @param crdNoOrCardId 证件号码
     * @param custName      客户姓名
     */
    public static void startFaceRecognition(final Context context, final String crdNoOrCardId, String crdtNo,
                                            final String custName, String mbTelNo, String bankCardNo, String sign,
                                            final IFaceRecognitionListener.FaceActionParamBean actionparams,
                                            final CcbUploadIDcardHelper.ISignContractResultListener listener) {
        final CcbUploadIDcardHelper helper = CcbUploadIDcardHelper.INSTANCE;
        FaceModelForSignContractUtils.verify(context, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult result) {
                helper.sendIdentityVerify(context, helper.getStm_Chnl_ID(), helper.getStm_Chnl_Txn_CD(),
                        helper.getComm_Auth_Fields(), result.getHMac(), custName, crdNoOrCardId,
                        helper.getRmrk_1_Rcrd_Cntnt(), result.getFaceInfoImgByte(), listener);
            }

            @Override
            public void cancel() {
                listener.cancel();
            }

            @Override
            public void failed(Context ctx, String code, String message) {
                listener.failed(ctx, code, message);
            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return actionparams;
            }
        });
    }

    /**
     * 静默活体，带样张（ST 渠道比对）；给出设备标识 sign 时报文做 SM2 签名.
     *
     * @param userId  客户号
     * @param certiNo 证件号码
     */
    public static void startFaceRecognitionForST(final Context context, final String userId, String certiType,
                                                 boolean isCredit, final String certiNo, String brth, String cardNo,
                                                 final String sign, String bar64,
                                                 final IFaceRecognitionListener.FaceActionParamBean actionparams,
                                                 final CcbUploadIDcardHelper.ISignContractResultListener listener) {
        final CcbUploadIDcardHelper helper = CcbUploadIDcardHelper.INSTANCE;
        FaceModelForSignContractUtils.verify(context, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult result) {
                helper.sendIdentityVerifyForST(context, helper.getStm_Chnl_ID(), helper.getStm_Chnl_Txn_CD(),
                        !TextUtils.isEmpty(sign), helper.getComm_Auth_Fields(), result.getHMac(), userId, "",
                        certiNo, helper.getRmrk_1_Rcrd_Cntnt(), result.getFaceInfoImgByte(), listener);
            }

            @Override
            public void cancel() {
                listener.cancel();
            }

            @Override
            public void failed(Context ctx, String code, String message) {
                listener.failed(ctx, code, message);
            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return actionparams;
            }
        });
    }
}
