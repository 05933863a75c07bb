package com.symetor.identityverify.controller;

import android.app.Application;
import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.IdentityVerifyFaceController;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;

public class IdentityVerifyController extends CloudAuthenticationBaseController {
    private static IdentityVerifyController instance;
  	private IdentityVerifyController() {
    }

    private static synchronized IdentityVerifyController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyController();
        }
        
        if(CloudAuthenticationBaseController.chechAuthorization() == 1){
            return instance;
        }
        return null;
    }

    public static synchronized IdentityVerifyController getInstance(Application application, String esafeKey) {
        initApplication(application);
        EbsSafeManager.setEsafeKey(esafeKey);
        return getInstance();
    }


    /**
     * 身份验证(完整流程)
     *
     * @param context    上下文
     * @param crdNoOrCardId
     *                   1. 银行卡号（明文） 0:借记卡,1:信用卡 获取的[COM_BNK_CUST_INFO.CCB_ACCS_NO：具名转账账号]
     *                   银行卡卡号,
     *                   借记卡：[COM_BNK_CUST_INFO.CCB_ACCS_NO：具名转账账号]或[FAD_INF.CRD_NO：银行卡卡号](只知道银行卡号不用输银行名称借记和信用卡类型)
     *                   信用卡：[COM_BNK_CUST_INFO.CCB_ACCS_NO：具名转账账号]或[CRT_INF.CARD_NO：信用卡卡号]
     *                   2. 身份证、护照、军官证等证件号码
     * @param crdtNo     银行卡类型 1 -- 借记卡,2 -- 信用卡
     * @param custName   客户姓名（输入框中的姓名）
     * @param mbTelNo    手机号
     * @param bankCardNo 银行卡号（明文）
     * @param sign       设备标识 (唯一码)
     * @param actionparams 人脸识别动作参数 null代表无动作要求 只有在传personSign之后生效
     * @param listener   返回人脸识别结果信息的bean 1. 当type=JSON_DATA，描述JSON中各字段含义:JSON内容：{"custName":"","taskId":"","score":"","bestImage":"","cmsNo":""} 2. matchResult:值为PASS或者FAILED或者exec_failed 3. 当type=AU_PFT
     */
    public void startIdentityVerify(Context context, String crdNoOrCardId, String crdtNo, String custName, String mbTelNo, String bankCardNo, String sign,
                                    IFaceRecognitionListener.FaceActionParamBean actionparams, final CcbUploadIDcardHelper.ISignContractResultListener listener) {
        CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(context, crdNoOrCardId, "FULL_PROCESS", crdtNo, custName, mbTelNo, bankCardNo, sign,
                actionparams, listener);
    }

    /**
     * 静默活体(强制人脸识别)
     *
     * @param context    上下文
     * @param crdNoOrCardId
     *                   1. 银行卡号（明文） 0:借记卡,1:信用卡 获取的[COM_BNK_CUST_INFO.CCB_ACCS_NO：具名转账账号]
     *                   银行卡卡号, 借记卡：[FAD_INF.CRD_NO：银行卡卡号]
     *                   信用卡：[CRT_INF.CARD_NO：信用卡卡号]
     *                   2. 身份证、护照、军官证等证件号码
     * @param crdtNo     银行卡类型 1 -- 借记卡,2 -- 信用卡
     * @param custName   客户姓名
     * @param mbTelNo    手机号
     * @param bankCardNo 银行卡号（明文）
     * @param sign       设备标识 (唯一码)
     * @param actionparams 人脸识别动作参数 null代表无动作要求 只有在传personSign之后生效
     * @param listener   返回人脸识别结果信息的bean 1. 当type=JSON_DATA，描述JSON中各字段含义:JSON内容：{"custName":"","taskId":"","score":"","bestImage":"","cmsNo":""}
     *                   2. matchResult:值为PASS或者FAILED或者exec_failed 3. 当type=AU_PFT
     */
    public void startFaceRecognition(Context context, String crdNoOrCardId, String crdtNo, String custName, String mbTelNo, String bankCardNo, String sign,
                                     IFaceRecognitionListener.FaceActionParamBean actionparams, CcbUploadIDcardHelper.ISignContractResultListener listener) {
        IdentityVerifyFaceController.startFaceRecognition(context, crdNoOrCardId, crdtNo, custName, mbTelNo, bankCardNo, sign, actionparams, listener);
    }

    /**
     * 静默活体，带样张片
     *
     * @param actionparams 人脸识别动作参数 null代表无动作要求 只有在传personSign之后生效
     */
    public void startFaceRecognition(Context context, String userId,
                                     String certiType,
                                     boolean isCredit,
                                     String certiNo, String cardNo, String brth,
                                     String sign, String bar64,
                                     IFaceRecognitionListener.FaceActionParamBean actionparams,
                                     CcbUploadIDcardHelper.ISignContractResultListener listener) {
        IdentityVerifyFaceController.startFaceRecognitionForST(context, userId, certiType,
                isCredit, certiNo, brth, cardNo, sign, bar64, actionparams, listener);
    }


    /**
     * 远程银行卡验证
     *
     * @param CRD_NO     卡号
     * @param Crdt_No    1: 借记卡 2: 信用卡
     * @param CUST_NAME  姓名
     */
    public void startCCBCardVerify(Context context, String CRD_NO, String Crdt_No, String CUST_NAME, final IdentityVerifyRequestController.IdentityVerifyResultListener listener) {
        IdentityVerifyRequestController.getInstance().requestMbsKYZ001(context, CRD_NO, Crdt_No, CUST_NAME, listener);

    }


    /**
     * 客户手机号/卡/姓名/证件号验证【$ 他行卡验证】
     *
     * @param CRD_NO     卡号
     * @param Crdt_No    1: 借记卡 2: 信用卡
     * @param CUST_NAME  姓名
     * @param MBTELNO    手机号
     */
    public void startOtherBankCardVerify(Context context, final String CRD_NO, final String Crdt_No, final String CUST_NAME,
                                         String MBTELNO, final IdentityVerifyRequestController.IdentityVerifyResultListener listener) {
        IdentityVerifyRequestController.getInstance().requestMbsKYZ002(context, CRD_NO, Crdt_No, CUST_NAME, MBTELNO, listener);

    }

    /**
     * 银行卡验证，先做远程银行卡验证，失败后再做他行卡验证。
     *
     * @param CRD_NO     卡号
     * @param Crdt_No    1: 借记卡 2: 信用卡
     * @param CUST_NAME  姓名
     * @param MBTELNO    手机号
     */
    public void startBankCardVerify(final Context context, final String CRD_NO, final String Crdt_No, final String CUST_NAME,
                                    final String MBTELNO, final IdentityVerifyRequestController.IdentityVerifyResultListener listener) {
        IdentityVerifyRequestController.getInstance().requestMbsKYZ001(context, CRD_NO, Crdt_No, CUST_NAME, new IdentityVerifyRequestController.IdentityVerifyResultListener() {
            @Override
            public void result(boolean result) {
                if(!result) {
                    IdentityVerifyRequestController.getInstance().requestMbsKYZ002(context, CRD_NO, Crdt_No, CUST_NAME, MBTELNO, listener);
                } else {
                    listener.result(result);
                }
            }
        });
    }

    /**
     * 电子银行查询验证
     *
     * @param CRD_NO     卡号
     * @param Crdt_No    1: 借记卡 2: 信用卡
     * @param CUST_NAME  姓名
     */
    public void startEBankVerify(Context context, String CRD_NO, String Crdt_No, String CUST_NAME,
                                 final IdentityVerifyRequestController.IdentityVerifyResultListener listener) {
        IdentityVerifyRequestController.getInstance().sendYNZWElecBnkVerify(context, CRD_NO, Crdt_No, CUST_NAME, listener);
    }

    /**
     * 企业客户认证信息
     *
     * @param context      上下文
     * @param CRD_NO       卡号 必填
     * @param Crdt_No      被认证人借记卡/信用卡(1/2) 必填
     * @param CUST_NAME    被认证人姓名 必填
     * @param MBTELNO      被认证人手机号 必填
     * @param listener     监听
     */
    public void startCompanyVerify(Context context, String CRD_NO, String Crdt_No, String CUST_NAME, String MBTELNO,
                                   IdentityVerifyRequestController.IdentityVerifyResultListener listener) {
        IdentityVerifyRequestController.getInstance().requestCommonGSJ00011Request(context, CRD_NO, Crdt_No, CUST_NAME, MBTELNO, listener);
    }
}
