/*
 * Wraps a shared face-liveness engine behind one process-wide manager that collects request data
 * and runs a detection. initFace creates a fresh FaceModelWallet and pushes the key, URL,
 * liveness-failure flag and optional transaction code into the engine. The setParams overloads and
 * setParamsV2 then fill parts of that model. startDetect checks the ID fields, copies the model
 * into a ParamsBean, starts detection and sends the result code to the caller's listener or to a
 * default toast. initFace must run first: before it, the setters only log and startDetect returns
 * without doing anything.
 */
package renvevex.ccb.llbt.walletlibrary.authv20;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import renvevex.ccb.llbt.walletlibrary.R;

import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.impl.FaceInstance;
import com.symetor.facelib.impl.FaceInterface;
import com.tendyron.liveness.impl.OnCompareResultListener;

public class FaceAuthManageWallet {

    /**
     * Engine handle from FaceInstance.getInstance(); it stays null until initFace runs, and every
     * public entry point checks it.
     */
    private FaceInterface face;
    private String        TAG = FaceAuthManageWallet.class.getSimpleName();
    /**
     * Holds the request data for the next detection; each initFace call replaces it, which drops
     * any parameters set earlier.
     */
    private FaceModelWallet faceModel;

    /**
     * Holder idiom: the single instance is created when FaceAuthManageHolder is first loaded, and
     * the JVM's class initialisation keeps that creation thread-safe without explicit locking.
     */
    public static FaceAuthManageWallet instance() {
        return FaceAuthManageHolder.instance;
    }

    /**
     * 初始化
     *
     * @param eSafeKey  签名key
     * @param mURL      比对服务地址
     * @param ldfReg    活体检测失败相关设置
     */
    public void initFace(String eSafeKey, String mURL, Boolean ldfReg) {
        // A new model is built on every call, so setParams must come after initFace or its values
        // are lost.
        faceModel = new FaceModelWallet(eSafeKey, mURL, ldfReg);
        face = FaceInstance.getInstance();
        face.setEsafeKey(eSafeKey);
        // A null ldfReg leaves the engine's two liveness-failure settings as they already were; a
        // non-null value sets both to the same flag.
        if (ldfReg != null) {
            face.setLivDeteExepInfoClet(ldfReg);
            face.setLivingDetectFailReg(ldfReg);
        }
        // A null or empty URL keeps whatever comparison URL the engine already has.
        if (!TextUtils.isEmpty(mURL)) {
            face.setmURL(mURL);
        }
    }

    /**
     * 初始化
     *
     * @param eSafeKey  签名key
     * @param mURL      比对服务地址
     * @param ldfReg    活体检测失败相关设置
     * @param txCode    交易码
     */
    public void initFace(String eSafeKey, String mURL, Boolean ldfReg, String txCode) {
        faceModel = new FaceModelWallet(eSafeKey, mURL, ldfReg, txCode);
        face = FaceInstance.getInstance();
        face.setEsafeKey(eSafeKey);
        if (ldfReg != null) {
            face.setLivDeteExepInfoClet(ldfReg);
            face.setLivingDetectFailReg(ldfReg);
        }
        if (!TextUtils.isEmpty(mURL)) {
            face.setmURL(mURL);
        }

        // Unlike mURL, txCode is passed to the engine even when it is null or empty.
        face.setTXCODE(txCode);
    }

    /**
     * 参数
     *
     * @param Comm_Auth_Fields 服务代码，业务标识
     * @param Stm_Chnl_ID      渠道编号
     * @param Stm_Chnl_Txn_CD  接入渠道交易码
     * @param Cst_ID           客户编号
     * @param Cst_Nm           客户姓名
     * @param Crdt_No          身份证号
     * @param MobileNo         手机号
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID, String Cst_Nm, String Crdt_No, String MobileNo) {
        // Without initFace this overload only logs at info level and returns, so the caller gets
        // no error.
        if (face == null || faceModel == null) {
            Log.i(TAG, "please init FaceAuthManage first");
            return;
        }
        faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID, Cst_Nm, Crdt_No, MobileNo);
    }

    /**
     * 参数
     *
     * @param Comm_Auth_Fields 服务代码，业务标识
     * @param Stm_Chnl_ID      渠道编号
     * @param Stm_Chnl_Txn_CD  接入渠道交易码
     * @param Cst_ID           客户编号
     * @param Cst_Nm           客户姓名
     * @param Crdt_No          身份证号
     * @param MobileNo         手机号
     * @param txCode           交易码
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID
            , String Cst_Nm, String Crdt_No, String MobileNo
            , String txCode, String isVip, String signLoc, String locCode, String locLng, String locLat
            , String scene, String deviceFingerprint) {
        if (face == null || faceModel == null) {
            Log.i(TAG, "please init FaceAuthManage first");
            return;
        }
        // Sets all seven base fields plus txCode and the seven extended fields, overwriting every
        // request field in the model.
        faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID, Cst_Nm, Crdt_No, MobileNo,
                txCode, isVip, signLoc, locCode, locLng, locLat, scene, deviceFingerprint);
    }

    /**
     * 参数
     *
     * @param Comm_Auth_Fields 服务代码，业务标识
     * @param Stm_Chnl_ID      渠道编号
     * @param Stm_Chnl_Txn_CD  接入渠道交易码
     * @param Cst_ID           客户编号
     */
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID) {
        if (face == null || faceModel == null) {
            Log.i(TAG, "please init FaceAuthManage first");
            return;
        }
        // Updates only the four channel/customer-ID fields; pair it with the three-argument
        // overload to fill name, ID number and mobile.
        faceModel.setParams(Comm_Auth_Fields, Stm_Chnl_ID, Stm_Chnl_Txn_CD, Cst_ID);
    }

    /**
     * 参数
     *
     * @param Cst_Nm   客户姓名
     * @param Crdt_No  身份证号
     * @param MobileNo 手机号
     */
    public void setParams(String Cst_Nm, String Crdt_No, String MobileNo) {
        if (face == null || faceModel == null) {
            Log.i(TAG, "please init FaceAuthManage first");
            return;
        }
        faceModel.setParams(Cst_Nm, Crdt_No, MobileNo);
    }


    /**
     * 开始活体检测
     *
     * @param activity
     * @param liFace           使用哪一个相机
     * @param voice            是否需要播报
     * @param action           指定动作序列
     * @param faceResultLisner 回调
     */
    public void startDetect(final Activity activity, int liFace, boolean voice, int action, final FaceResultListenerWallet faceResultLisner) {
        // Returns silently with no toast and no callback, so a listener never learns that
        // detection did not start.
        if ( activity == null || face == null || faceModel == null ) {
            return;
        }
        // Checks run in order and the first failure shows a long toast instead of starting
        // detection. Example: Crdt_No empty and Cst_ID empty gives id_or_no_empty. Crdt_No empty,
        // Cst_ID "123", Stm_Chnl_Txn_CD "AB01" gives no_is_empty, while "ST01" passes. In that
        // second case Stm_Chnl_Txn_CD must be non-null because startsWith is called on it.
        if ( TextUtils.isEmpty(faceModel.Crdt_No) && TextUtils.isEmpty(faceModel.Cst_ID) ) {
            Toast.makeText(activity, activity.getResources().getString(R.string.id_or_no_empty), Toast.LENGTH_LONG).show();
        } else if ( TextUtils.isEmpty(faceModel.Crdt_No) && !faceModel.Stm_Chnl_Txn_CD.startsWith("ST") ) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_is_empty), Toast.LENGTH_LONG).show();
        } else if ( !TextUtils.isEmpty(faceModel.Crdt_No) && !FaceUtilsWallet.matchID(faceModel.Crdt_No) ) {
            Toast.makeText(activity, activity.getResources().getString(R.string.id_match_error), Toast.LENGTH_LONG).show();
        } else {
            ParamsBean paramsBean = new ParamsBean();
            paramsBean.Comm_Auth_Fields = faceModel.Comm_Auth_Fields;
            paramsBean.Stm_Chnl_ID = faceModel.Stm_Chnl_ID;
            paramsBean.Stm_Chnl_Txn_CD = faceModel.Stm_Chnl_Txn_CD;
            paramsBean.Cst_ID = faceModel.Cst_ID;
            paramsBean.Cst_Nm = faceModel.Cst_Nm;
            paramsBean.Crdt_No = faceModel.Crdt_No;
            // The mobile number is carried in the bean's Rmrk_1_Rcrd_Cntnt field; the bean has no
            // field named for it.
            paramsBean.Rmrk_1_Rcrd_Cntnt = faceModel.MobileNo;

            paramsBean.txCode = faceModel.txCode;
            paramsBean.isVip =  faceModel.isVip;
            paramsBean.signLoc = faceModel.signLoc;
            paramsBean.locCode = faceModel.locCode;
            paramsBean.locLng = faceModel.locLng;
            paramsBean.locLat = faceModel.locLat;
            paramsBean.scene = faceModel.scene;
            paramsBean.deviceFingerprint = faceModel.deviceFingerprint;

            face.setParams(paramsBean);
            // The int action is converted by the engine's getSequences before it is passed to
            // startDetect, so the same engine interprets the code.
            face.startDetect(activity, liFace, voice, face.getSequences(action), new OnCompareResultListener() {
                @Override
                public void onCompareResult(String resultCode, String message) {
                    // Every result, including success, is logged at error level before any
                    // routing.
                    Log.e(TAG, "resultCode:" + resultCode + " message:" + message);
                    // With a null listener the result is only logged, and not even the default
                    // failure toast appears.
                    if ( faceResultLisner != null ) {
                        // resultCode must be non-null. Only an exact match on SUCCESS_CODE counts
                        // as success; any other code takes the failure path.
                        if ( resultCode.equals(FaceResultCodeWallet.SUCCESS_CODE) ) {
                            faceResultLisner.onSuccess(resultCode, message);
                        } else {
                            // If onFail returns true the caller has handled the error; if it
                            // returns false, paraphrase shows the default toast for that code.
                            if ( !faceResultLisner.onFail(resultCode, message) ) {
                                FaceResultCodeWallet.paraphrase(activity, resultCode, message);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the model instance the manager holds, so changes made through its setters affect the
     * next startDetect; it is null before initFace.
     */
    public FaceModelWallet getFaceModel() {
        return faceModel;
    }

    /**
     * 参数
     *
     * @param Comm_Auth_Fields 服务代码，业务标识
     * @param Cst_Nm           客户姓名
     * @param Crdt_No          身份证号
     * @param MobileNo         手机号
     */
    public void setParamsV2(String Comm_Auth_Fields, String Cst_Nm, String Crdt_No, String MobileNo) {

        if (face == null || faceModel == null) {
            Log.i(TAG, "please init FaceAuthManage first");
            return;
        }
        // Sets Comm_Auth_Fields and the three personal fields but leaves the channel ID, channel
        // transaction code and customer ID from earlier calls.
        faceModel.setComm_Auth_Fields(Comm_Auth_Fields);
        faceModel.setParams(Cst_Nm, Crdt_No, MobileNo);
    }

    private static class FaceAuthManageHolder {
        static FaceAuthManageWallet instance = new FaceAuthManageWallet();
    }
}
