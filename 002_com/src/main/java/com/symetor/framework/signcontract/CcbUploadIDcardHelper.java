/*
 * Process-wide singleton that drives identity verification and contract signing. It holds the
 * caller's result listener, title, signing mode and channel fields, normalizes branch ids and
 * opens CcbUploadIDcardAct. It also sends the face comparison requests, which report to the
 * listener passed to them, and provides finishOpenActivitys, which clears cached .jpg files and
 * reports to the stored listener. State set by the start methods stays on the enum, so values from
 * an earlier flow remain unless the next call overwrites them.
 */
package com.symetor.framework.signcontract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.securtity.CcbAccountSettingHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.SPCommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.SPCommFaceModelVerifyResponse;
import com.symetor.framework.transaction.indentityverify.STCommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.STCommFaceModelVerifyResponse;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传身份证辅助类
 */

public enum CcbUploadIDcardHelper {
    INSTANCE;
    private static final String TAG = CcbUploadIDcardHelper.class.getSimpleName();

    /**
     * Evaluated when the enum constant is created, so CcbApplication.getInstance() must already
     * return the application the first time INSTANCE is touched.
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();  //图片存储地址
    private String mCustomSignContractTitle;
    /**
     * Set by the start methods and setListener; finishOpenActivitys reports to it, while the two
     * send methods use their own listener argument.
     */
    private ISignContractResultListener mResultListener;
    private String type_sign_contract;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Defaults to 1; within this enum only its getter and setter touch it.
     */
    private int orderCount = 1;
    public static final String OCR_ONLY = "OCR_ONLY";//仅对身份证进行OCR识别的类型
    public static final String FULL_PROCESS = "FULL_PROCESS";//对身份证进行OCR识别加连续活体流程的类型

    //建行人脸识别ST必传入参
    private String Comm_Auth_Fields;
    private String Stm_Chnl_ID;
    private String Stm_Chnl_Txn_CD;
    private String Rmrk_1_Rcrd_Cntnt;

    /**
     * Set by the longer startIdentityVerify overload, which may store null; the value carries over
     * into later flows.
     */
    public IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = null;

    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    public void setComm_Auth_Fields(String comm_Auth_Fields) {
        Comm_Auth_Fields = comm_Auth_Fields;
    }

    public String getStm_Chnl_ID() {
        return Stm_Chnl_ID;
    }

    public void setStm_Chnl_ID(String stm_Chnl_ID) {
        Stm_Chnl_ID = stm_Chnl_ID;
    }

    public String getStm_Chnl_Txn_CD() {
        return Stm_Chnl_Txn_CD;
    }

    public void setStm_Chnl_Txn_CD(String stm_Chnl_Txn_CD) {
        Stm_Chnl_Txn_CD = stm_Chnl_Txn_CD;
    }

    public String getRmrk_1_Rcrd_Cntnt() {
        return Rmrk_1_Rcrd_Cntnt;
    }

    public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
        Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
    }

    public ISignContractResultListener getListener() {
        return mResultListener;
    }

    public void setListener(ISignContractResultListener listener) {
        mResultListener = listener;
    }

    public String getType_sign_contract() {
        Log.i(TAG, "getType_sign_contract: " + type_sign_contract);
        return type_sign_contract;
    }

    /**
     * 0：正常审核模式    1：基础模式
     *
     * @param type_sign_contract
     */
    public void setType_sign_contract(String type_sign_contract) {
        this.type_sign_contract = type_sign_contract;
    }

    private boolean hasSignContract = false;

    /**
     * 进入上传身份证的Activity
     *
     * @param context
     * @param mOpenSuccessBean
     */
    public void startUploadIDcardActitivy(Context context, OpenSuccessCustomInfoBean mOpenSuccessBean, ISignContractResultListener listener) {
        // A null listener keeps whatever listener an earlier call stored, and the listener is
        // stored even when the bean is null and nothing is opened.
        if (listener != null) {
            mResultListener = listener;
        }
        if (mOpenSuccessBean == null) {
            return;
        }

        //分行号取前3位补足9位，部分分行（"440","210","422","431"）转换为对应的分行号
        String branchId;
        if (!TextUtils.isEmpty(mOpenSuccessBean.getmBranchId())) {
            try {
                // Keeps the first three characters, pads them with six zeros, then remaps four
                // prefixes. For example, "440123456" becomes "440000000" and then "441000000",
                // while "110987" becomes "110000000". An id shorter than three characters makes
                // substring throw, which gives "000000000". A null or empty id skips this block
                // and is passed on unchanged.
                branchId = mOpenSuccessBean.getmBranchId().substring(0, 3) + "000000";
                if ("440".equals(branchId.substring(0, 3))) {
                    branchId = "441000000";
                } else if ("210".equals(branchId.substring(0, 3))) {
                    branchId = "211000000";
                } else if ("422".equals(branchId.substring(0, 3))) {
                    branchId = "420000000";
                } else if ("431".equals(branchId.substring(0, 3))) {
                    branchId = "430000000";
                }
            } catch (Exception e) {
                branchId = "000000000";
            }
            mOpenSuccessBean.setmBranchId(branchId);
        }

        // Opens the upload screen with the bean after its branch id has been rewritten in place.
        CcbUploadIDcardAct.startUploadIDcardAct(context, mOpenSuccessBean);
    }

    /**
     * 进入上传身份证的Activity
     *
     * @param context
     * @param listener
     */
    public void startIdentityVerifyActitivy(Context context, ISignContractResultListener listener) {
        if (listener != null) {
            mResultListener = listener;
        }
        // Unlike startUploadIDcardActitivy, no customer bean is built or passed here.
        CcbUploadIDcardAct.startUploadIDcardAct(context);
    }

    /**
     * 进入验证身份证页面
     *
     * @param context  页面的上下文
     * @param Cst_Nm   客户姓名
     * @param Stm_MOB  手机号
     * @param CrdTp_Cd 证件类型
     * @param Br_ID    分行号
     * @param cst_ID   用户id
     * @param Acct_ID  账号
     * @param Crdt_No  证件号
     * @param listener
     */
    public void startCustomUploadIDcardActivity(Context context, String Cst_Nm, String Stm_MOB, String CrdTp_Cd, String Br_ID, String cst_ID, String Acct_ID, String Crdt_No, ISignContractResultListener listener) {
        // Same as startCustomSignContract with an empty title and mode "0", the normal review mode
        // according to setType_sign_contract.
        startCustomSignContract(context, "", "0", Cst_Nm, Stm_MOB, CrdTp_Cd, Br_ID, cst_ID, Acct_ID, Crdt_No, listener);
    }

    /**
     * 进入开通渠道页面
     *
     * @param context  页面的上下文
     * @param title    页面的标题
     * @param model    签约类型，见setType_sign_contract
     * @param Cst_Nm   客户姓名
     * @param Stm_MOB  手机号
     * @param CrdTp_Cd 证件类型
     * @param Br_ID    分行号
     * @param cst_ID   用户id
     * @param Acct_ID  账号
     * @param Crdt_No  证件号
     * @param listener
     */
    public void startCustomSignContract(Context context, String title, String model, String Cst_Nm, String Stm_MOB, String CrdTp_Cd, String Br_ID, String cst_ID, String Acct_ID, String Crdt_No, ISignContractResultListener listener) {
        // Title and mode are stored on the singleton before the screen opens; Acct_ID goes into
        // the bean's ecif number field.
        setType_sign_contract(model);
        setCustomSignContractTitle(title);
        OpenSuccessCustomInfoBean mOpenSuccessBean = new OpenSuccessCustomInfoBean();
        mOpenSuccessBean.setUserName(Cst_Nm);
        mOpenSuccessBean.setMobileNo(Stm_MOB);
        mOpenSuccessBean.setCardType(CrdTp_Cd);
        mOpenSuccessBean.setmBranchId(Br_ID);
        mOpenSuccessBean.setUserId(cst_ID);
        mOpenSuccessBean.setEcifNo(Acct_ID);
        mOpenSuccessBean.setCardId(Crdt_No);

        startUploadIDcardActitivy(context, mOpenSuccessBean, listener);
    }

    /**
     * 进入活体识别
     */

    public void startIdentityVerify(Context context, String title, String type_sign_contract, ISignContractResultListener listener) {
        // Stores title and mode only, leaving the channel fields and faceActionParamBean as an
        // earlier call left them.
        setCustomSignContractTitle(title);
        setType_sign_contract(type_sign_contract);
        startIdentityVerifyActitivy(context, listener);
    }

    public void startIdentityVerify(Context context, String title, String type_sign_contract, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Comm_Auth_Fields, String Rmrk_1_Rcrd_Cntnt, String AppId,
                                    IFaceRecognitionListener.FaceActionParamBean faceActionParamBean, ISignContractResultListener listener) {
        // Every channel field is overwritten with the given arguments, including nulls, before the
        // screen opens.
        setCustomSignContractTitle(title);
        setType_sign_contract(type_sign_contract);
        setComm_Auth_Fields(Comm_Auth_Fields);
        setRmrk_1_Rcrd_Cntnt(Rmrk_1_Rcrd_Cntnt);
        setStm_Chnl_ID(Stm_Chnl_ID);
        setStm_Chnl_Txn_CD(Stm_Chnl_Txn_CD);
        // Assigns a static field on another class, so AppId applies to every later use of
        // CcbOcrIntentActivity.OCR_KEY, not just to this flow.
        CcbOcrIntentActivity.OCR_KEY = AppId;
        this.faceActionParamBean = faceActionParamBean;
        startIdentityVerifyActitivy(context, listener);
    }

    private void setCustomSignContractTitle(String title) {
        mCustomSignContractTitle = title;
    }

    public String getmCustomSignContractTitle() {
        return mCustomSignContractTitle;
    }

    /**
     * 结束开通流程
     *
     * @param result
     * @param bean
     * @return
     */
    public boolean finishOpenActivitys(boolean result, SignContractSJPX03Model bean) {
        // Images are cleared before the listener is told, on success and on failure alike; only a
        // successful result stores the model in CcbAccountSettingHelper.
        clearImageCache();//清除图片缓存
        hasSignContract = result;
        if (result) {
            CcbAccountSettingHelper.getInstance().setModel(bean);
        }
        // Returns true only when a listener was stored to receive the result; with none, the
        // result is still recorded and false is returned.
        if (mResultListener != null) {
            mResultListener.openFinish(result, bean);
            return true;
        }
        return false;
    }

    /**
     * 清除缓存内的图片
     */
    private void clearImageCache() {
        File file = new File(IMAGE_STOR_PATH);
        // Only files directly in the cache directory are checked, not subdirectories, and any name
        // containing ".jpg" matches, such as "a.jpg.tmp"; the boolean returned by delete is
        // ignored.
        if (file.exists() && file.isDirectory()) {
            File[] fils = file.listFiles();
            for (File fil : fils) {
                if (fil.isFile() && fil.getName().contains(".jpg")) {
                    fil.delete();//删除文件
                }
            }
        }

    }


    /**
     * Builds and sends SPCommFaceModelVerifyRequest with a timestamp, fixed card type and branch
     * values, and Rsrv_5_Inf_Dsc Base64-encoded, then reports to the listener given here rather
     * than the stored one.
     */
    protected void sendIdentityVerify(Context context, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Comm_Auth_Fields, String Hmac_Val, String Cst_Nm, String Crdt_No, String Rmrk_1_Rcrd_Cntnt,
                                      byte[] Rsrv_5_Inf_Dsc, ISignContractResultListener listener) {
        MbsLogManager.logI("sendIdentityVerify");
        SPCommFaceModelVerifyRequest request = new SPCommFaceModelVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };

        String SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");

        request.SYSTEM_TIME = SYSTEM_TIME;
        request.Comm_Auth_Fields = Comm_Auth_Fields;
        request.Hmac_Val = Hmac_Val;
        request.Stm_Chnl_ID = Stm_Chnl_ID;
        request.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        request.Cst_Nm = Cst_Nm;
        request.CrdTp_Cd = "1010";
        request.Crdt_No = Crdt_No;
        request.Br_ID = "510000000";
        request.Rmrk_1_Rcrd_Cntnt = Rmrk_1_Rcrd_Cntnt;
        // The raw bytes are Base64-encoded once here, and the same text is later copied into the
        // success bean.
        request.base64_Ecrp_Txn_Inf = Base64.Encode(Rsrv_5_Inf_Dsc);

        request.send(new RunUiThreadResultListener<SPCommFaceModelVerifyResponse>(context) {

            @Override
            public void onResult(SPCommFaceModelVerifyResponse response, Exception e) {
                SPCommFaceModelVerifyResponse.SubBean subBean = (SPCommFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: SPCommFaceModelVerifyResponse,success");
                SignContractSJPX03Model bean = new SignContractSJPX03Model();
                bean.setEnc_Rslt_Info(subBean.Enc_Rslt_Info);
                bean.setCmp_Rslt_Ind(subBean.Cmp_Rslt_Ind);
                bean.setSmlr_Dgr_Cmnt(subBean.Smlr_Dgr_Cmnt);
                bean.setComm_Auth_Fields(subBean.Comm_Auth_Fields);
                bean.setSYS_EVT_TRACE_ID(subBean.SYS_EVT_TRACE_ID);
                // The bean combines the encoded payload from the request, the comparison fields
                // from the response, and name and card number from the arguments.
                bean.setBase64_Ecrp_Txn_Inf(request.base64_Ecrp_Txn_Inf);
                bean.setCrdt_No(Crdt_No);
                bean.setCst_Nm(Cst_Nm);


                //弱比较
                if (!TextUtils.isEmpty(subBean.Comm_Auth_Fields) && subBean.Comm_Auth_Fields.equals(request.Comm_Auth_Fields)) {
                    listener.openFinish(true, bean);
                } else {
                    MbsLogManager.logD("报文比对失败");
                    SignContractSJPX03Model beanErr = new SignContractSJPX03Model();
                    beanErr.setConsult("");
                    beanErr.setContent("报文比对失败");
                    listener.openFinish(false, beanErr);
                }
            }

            @Override
            protected void showErrDialog(Context context, String consult, String content) {
                SignContractSJPX03Model bean = new SignContractSJPX03Model();
                bean.setConsult(consult);
                bean.setContent(content);
                listener.openFinish(false, bean);
            }
        });


    }

    /**
     * 发送ST人脸比对请求
     *
     * @param context
     * @param stmChnId   渠道号
     * @param cTCD       交易码
     *
     * @param needSm2Sign 是否SM2加签
     * @param authFileds
     * @param hamcValue
     * @param cstId
     * @param cstNm
     * @param crdNo
     * @param rmk
     * @param reEcriptText
     * @param listener
     */
    public void sendIdentityVerifyForST(Context context, String stmChnId, String cTCD, boolean needSm2Sign, String authFileds, String hamcValue, String cstId, String cstNm, String crdNo, String rmk, byte[] reEcriptText, ISignContractResultListener listener) {
        MbsLogManager.logI("sendIdentityVerifyForST");
        // Declared final because the response callback reads request.Comm_Auth_Fields back for the
        // comparison.
        final STCommFaceModelVerifyRequest request = new STCommFaceModelVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };


        String SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");

        request.SYSTEM_TIME = SYSTEM_TIME;
        request.Comm_Auth_Fields = authFileds;
        request.Hmac_Val = hamcValue;
        request.Stm_Chnl_ID = stmChnId;
        request.Stm_Chnl_Txn_CD = cTCD;
        request.Cst_ID = cstId;
        request.Cst_Nm = cstNm;
        // Card type and branch are fixed values, independent of any customer bean or stored branch
        // id.
        request.CrdTp_Cd = "1010";
        request.Crdt_No = crdNo;
        request.Br_ID = "110000000";
        request.Rmrk_1_Rcrd_Cntnt = rmk;
        request.base64_Ecrp_Txn_Inf = Base64.Encode(reEcriptText);
        // The signature input joins SYSTEM_TIME, Cst_Nm, Crdt_No and the Base64 text with "||", so
        // those fields must be assigned before this line; when needSm2Sign is false,
        // Rsrv_5_Inf_Dsc is not set here.
        if(needSm2Sign) {
            request.Rsrv_5_Inf_Dsc = EbsSafeManager.getSafeLib().sm2SignData(request.SYSTEM_TIME + "||" + request.Cst_Nm + "||" + request.Crdt_No + "||" + request.base64_Ecrp_Txn_Inf);
        }
        request.setShowUi(false);

        request.send(new RunUiThreadResultListener<STCommFaceModelVerifyResponse>(context) {

            @Override
            public void onResult(STCommFaceModelVerifyResponse response, Exception e) {
                STCommFaceModelVerifyResponse.SubBean subBean = (STCommFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: STCommFaceModelVerifyResponse,success");
                // Compared with the SPComm response, only card number, name, auth fields and trace
                // id are copied into the bean.
                SignContractSJPX03Model bean = new SignContractSJPX03Model();
                bean.setCrdt_No(crdNo);
                bean.setCst_Nm(cstNm);
                bean.setComm_Auth_Fields(subBean.Comm_Auth_Fields);
                bean.setSYS_EVT_TRACE_ID(subBean.SYS_EVT_TRACE_ID);


                //弱比较
                if (!TextUtils.isEmpty(subBean.Comm_Auth_Fields) && subBean.Comm_Auth_Fields.equals(request.Comm_Auth_Fields)) {
                    listener.openFinish(true, bean);
                } else {
                    MbsLogManager.logD("报文比对失败");
                    SignContractSJPX03Model beanErr = new SignContractSJPX03Model();
                    beanErr.setConsult("");
                    beanErr.setContent("报文比对失败");
                    listener.openFinish(false, beanErr);
                }
            }

            @Override
            protected void showErrDialog(Context context, String consult, String content) {
                SignContractSJPX03Model bean = new SignContractSJPX03Model();
                bean.setConsult(consult);
                bean.setContent(content);
                listener.openFinish(false, bean);
            }
        });


    }


    private String getSystemTime(String formatString) {
        String dateformat = formatString;
        // Creates a new formatter on each call, using the default locale and time zone;
        // "yyyyMMddHHmmss" yields 14 digits with the year first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat);
        Date curDate = new Date(System.currentTimeMillis());
        String strSystemTime = simpleDateFormat.format(curDate);
        return strSystemTime;
    }


    /**
     * openFinish is the only method implementers must supply; failed and cancel do nothing by
     * default, and nothing in this enum calls them.
     */
    public abstract static class ISignContractResultListener {
        public abstract void openFinish(boolean result, SignContractSJPX03Model signContractSJPX03Model);

        public void failed(Context context, String title, String message) {

        }

        public void cancel() {
        }
    }
}
