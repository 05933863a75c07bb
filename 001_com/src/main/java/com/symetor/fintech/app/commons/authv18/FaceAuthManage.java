/*
 * Runs a face liveness check through the FaceInstance SDK, using one shared instance for the whole
 * app. initFace or initFaces must run first: it builds a fresh FaceModel and configures the SDK
 * handle, and until then every setParams overload only logs an error and startDetect just returns.
 * Each setParams overload overwrites a different subset of the model's fields. startDetect checks
 * the identity fields, copies the model into a ParamsBean and starts detection. It then sends the
 * result to a FaceResultListener, which can let a default toast handle a failure.
 */
package com.symetor.fintech.app.commons.authv18;

import android.app.Activity;
import android.text.TextUtils;

import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.impl.FaceInstance;
import com.symetor.facelib.impl.FaceInterface;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.tendyron.liveness.impl.OnCompareResultListener;

public class FaceAuthManage {

    /**
     * Holds the parameters gathered between init and startDetect; every init call replaces it with
     * a new instance, so parameters set earlier are lost.
     */
    private FaceModel faceModel;
    /**
     * SDK handle from FaceInstance.getInstance(); null until an init method runs, and every other
     * method checks for that.
     */
    private FaceInterface face;
    private String TAG = "FaceAuthManage";

    /**
     * Holder idiom: the JVM creates the instance only when instance() first touches this class,
     * and class initialization makes that thread-safe without locking.
     */
    private static class FaceAuthManageHolder {
        static FaceAuthManage instance = new FaceAuthManage();
    }

    public static FaceAuthManage instance() {
        return FaceAuthManageHolder.instance;
    }

    /**
     * 初始化
     *
     * @param eSafeKey 为safe接口KEY，由服务器提供
     * @param mURL     为safe接口地址，由服务器提供
     * @param ldfReg   为是否需要返回活体失败的验证原因（具体原因包括使用什么样的方式检测活体失败）；
     *                 true：返回
     *                 false：不返回
     *                 注意：如果是true，失败的回调函数每次会返回很多信息以供调试问题
     */
    public void initFace(String eSafeKey, String mURL, Boolean ldfReg) {
        // The model keeps key, URL and flag as given, even when the flag is null or the URL is
        // empty and so they are not passed to the SDK below.
        faceModel = new FaceModel(eSafeKey, mURL, ldfReg);
        face = FaceInstance.getInstance();
        face.setEsafeKey(eSafeKey);
        // A null flag leaves both SDK failure-reason settings as they were; true or false sets
        // both to the same value.
        if (ldfReg != null) {
            face.setLivDeteExepInfoClet(ldfReg);
            face.setLivingDetectFailReg(ldfReg);
        }
        // A null or empty URL is not pushed, so the SDK keeps whatever address it already had.
        if (!TextUtils.isEmpty(mURL)) {
            face.setmURL(mURL);
        }
    }

    /**
     * 初始化
     *
     * @param eSafeKey 为safe接口KEY，由服务器提供
     * @param mURL     为safe接口地址，由服务器提供
     * @param ldfReg   为是否需要返回活体失败的验证原因（具体原因包括使用什么样的方式检测活体失败）；
     *                 true：返回
     *                 false：不返回
     *                 注意：如果是true，失败的回调函数每次会返回很多信息以供调试问题
     * @param TXCODE 需要活体检测的txcode
     */
    public void initFaces(String eSafeKey, String mURL, Boolean ldfReg,String TXCODE) {
        // Same steps as initFace, but the model also stores TXCODE, which a later fifteen-argument
        // setParams call overwrites.
        faceModel = new FaceModel(eSafeKey, mURL, ldfReg , TXCODE);
        face = FaceInstance.getInstance();
        face.setEsafeKey(eSafeKey);
        if (ldfReg != null) {
            face.setLivDeteExepInfoClet(ldfReg);
            face.setLivingDetectFailReg(ldfReg);
        }
        if (!TextUtils.isEmpty(mURL)) {
            face.setmURL(mURL);
        }

        // Only a non-empty TXCODE reaches the SDK; the model stores it either way.
        if (!TextUtils.isEmpty(TXCODE)) {
            face.setTXCODE(TXCODE);
        }

    }

    /**
     * 设置必要参数
     *
     * @param Comm_Auth_Fields 接入系统渠道
     * @param Stm_Chnl_ID      接入系统渠道
     * @param Stm_Chnl_Txn_CD  业务类型，非零业务可不传
     * @param Cst_ID           客户号，覆盖证件号
     * @param Cst_Nm           客户姓名
     * @param Crdt_No          证件号，可不传
     * @param MobileNo         手机号
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID, String Cst_Nm, String Crdt_No, String MobileNo) {
        // Overwrites the seven channel and customer fields; txCode and the extra network fields
        // keep their previous values.
        if (face != null && faceModel != null) {
            faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID, Cst_Nm, Crdt_No, MobileNo);
        } else {
            LogUtils.e(TAG, "please init FaceAuthManage first");
        }
    }

    /**
     * 允许设置手机号之外的参数
     *
     * @param Comm_Auth_Fields   接入系统渠道
     * @param Stm_Chnl_ID        接入系统渠道
     * @param Stm_Chnl_Txn_CD    业务类型，非零业务可不传
     * @param Cst_ID             客户号，覆盖证件号
     * @param Cst_Nm             客户姓名
     * @param Crdt_No            证件号
     * @param MobileNo           手机号
     * @param txCode             tx码
     * @param isVip              是否是VIP客户【组网传入】
     * @param signLoc            签约机构【组网传入】
     * @param locCode            经办机构【组网传入】
     * @param locLng             经办柜员【组网传入】
     * @param locLat             业务码【组网传入】
     * @param scene              场景
     * @param deviceFingerprint  设备指纹
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID,
                          String Cst_Nm, String Crdt_No, String MobileNo, String txCode,String isVip,String signLoc, String locCode,
                          String locLng, String locLat ,String scene , String deviceFingerprint) {
        // Overwrites every parameter field in the model, including the txCode from initFaces, even
        // when the new values are null.
        if (face != null && faceModel != null) {
            faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID, Cst_Nm, Crdt_No, MobileNo, txCode
                            , isVip , signLoc,locCode,locLng,locLat ,scene, deviceFingerprint);

        } else {
            LogUtils.e(TAG, "please init FaceAuthManage first");
        }
    }

    /**
     * 设置必要参数
     *
     * @param Comm_Auth_Fields 接入系统渠道
     * @param Stm_Chnl_ID      接入系统渠道
     * @param Stm_Chnl_Txn_CD  业务类型，非零业务可不传
     * @param Cst_ID           客户号，CRdt_No为空时使用
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID) {
        // Leaves Cst_Nm, Crdt_No and MobileNo as they were, so this pairs with the three-argument
        // overload in either order.
        if (face != null && faceModel != null) {
            faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID);
        } else {
            LogUtils.e(TAG, "please init FaceAuthManage first");
        }
    }

    /**
     * 设置手机号之外的参数
     *
     * @param Cst_Nm             客户姓名
     * @param Crdt_No            证件号
     * @param MobileNo           手机号
     */
    public void setParams(String Cst_Nm, String Crdt_No, String MobileNo) {
        if (face != null && faceModel != null) {
            faceModel.setParams(Cst_Nm, Crdt_No, MobileNo);
        } else {
            LogUtils.e(TAG, "please init FaceAuthManage first");
        }
    }

    /**
     * 开始调起识别
     *
     * @param activity   调用context
     * @param liFace     0 单目RGB 1 彩色近红外
     * @param voice      true含有音频,false没有音频
     * @param action     对应的动作参考Liveness 类，静默则无传的必要
     * @param resultListener 结果回调
     */
    public void startDetect(final Activity activity, int liFace, boolean voice, int action, final FaceResultListener resultListener) {
        // Without an activity or a prior init the call returns silently: no toast and no listener
        // callback.
        if (activity == null || face == null || faceModel == null) {
            return;
        }

        // First matching rule wins. With neither certificate number nor customer ID the check
        // stops. A customer ID alone passes only if Stm_Chnl_Txn_CD starts with "ST", so "ST01"
        // goes on and "AB01" shows no_is_empty. A certificate number must pass FaceUtils.matchID.
        if (TextUtils.isEmpty(faceModel.Crdt_No) && TextUtils.isEmpty(faceModel.Cst_ID)) {
            FaceUtils.showToast(activity, activity.getResources().getString(R.string.id_or_no_empty));
            return;
        } else if (TextUtils.isEmpty(faceModel.Crdt_No) && !faceModel.Stm_Chnl_Txn_CD.startsWith("ST")) {
            FaceUtils.showToast(activity, activity.getResources().getString(R.string.no_is_empty));
            return;
        } else if (!TextUtils.isEmpty(faceModel.Crdt_No) && !FaceUtils.matchID(faceModel.Crdt_No)) {
            FaceUtils.showToast(activity, activity.getResources().getString(R.string.id_match_error));
            return;
        }

        // A new bean is built on each call from the model's current values, so later setParams
        // calls change the model but not this bean.
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.Comm_Auth_Fields = faceModel.Comm_Auth_Fields;
        paramsBean.Stm_Chnl_ID = faceModel.Stm_Chnl_ID;
        paramsBean.Stm_Chnl_Txn_CD = faceModel.Stm_Chnl_Txn_CD;
        paramsBean.Cst_ID = faceModel.Cst_ID;
        paramsBean.Cst_Nm = faceModel.Cst_Nm;
        paramsBean.Crdt_No = faceModel.Crdt_No;

        //手机号
        paramsBean.Rmrk_1_Rcrd_Cntnt = faceModel.MobileNo;
        //tx码
        paramsBean.txCode = faceModel.txCode;
        //是否是VIP客户【组网传入】
        paramsBean.isVip = faceModel.isVip;
        //签约机构【组网传入】
        paramsBean.signLoc = faceModel.signLoc;
        //经办机构【组网传入】
        paramsBean.locCode = faceModel.locCode;
        //经办柜员【组网传入】
        paramsBean.locLng = faceModel.locLng;
        //业务码【组网传入】
        paramsBean.locLat = faceModel.locLat;
        //场景
        paramsBean.scene = faceModel.scene;
        //设备指纹
        paramsBean.deviceFingerprint = faceModel.deviceFingerprint;

        face.setParams(paramsBean);
        // The action value goes through face.getSequences before the SDK receives it; liFace and
        // voice are passed unchanged.
        face.startDetect(activity, liFace, voice, face.getSequences(action), new OnCompareResultListener() {
            @Override
            public void onCompareResult(String resultCode, String message) {
                LogUtils.e("resultCode:" + resultCode + " message:" + message);
                // With no listener the result is only logged, and no default toast appears even on
                // failure.
                if (resultListener == null) {
                    return;
                }

                // Only an exact match with FaceResultCode.SUCCESS_CODE counts as success; any
                // other code is a failure.
                if (resultCode.equals(FaceResultCode.SUCCESS_CODE)) {
                    resultListener.onSuccess(resultCode, message);
                } else if (!resultListener.onFail(resultCode, message)) {
                    FaceResultCode.paraphrase(activity, resultCode, message);
                }

            }
        });
    }

    /**
     * Returns the live model, which is null before any init; changes made through it affect the
     * next startDetect.
     */
    public FaceModel getFaceModel() {
        return faceModel;
    }

    /**
     * 设置必要参数(升级版)
     *
     * @param Comm_Auth_Fields 接入系统渠道
     */
    public void setParamsV2(String Comm_Auth_Fields,String Cst_Nm,String Crdt_No,String MobileNo) {
        // Sets the access channel and the three customer fields, leaving Stm_Chnl_ID,
        // Stm_Chnl_Txn_CD and Cst_ID unchanged.
        if (face != null && faceModel != null) {
            faceModel.setComm_Auth_Fields(Comm_Auth_Fields);
            faceModel.setParams(Cst_Nm, Crdt_No, MobileNo);
        } else {
            LogUtils.e(TAG, "please init FaceAuthManage first");
        }
    }
}
