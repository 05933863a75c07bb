/*
 * Wraps the RALMETRA SDK so callers can open its customized H5 page, and acts as that SDK's
 * listener for initialization results and for native actions the page requests. A caller enters
 * through intoH5Activity, which stores the request in a ParamBean and, if the SDK is not
 * initialized yet, starts initialization first. onSuccess then replays the stored request through
 * doIntoH5Activity, while onFailed reports the error to the caller's callback. The static flags
 * isInitialized and hasRequest and the single shared instance carry this state across calls.
 * Face-check requests from the page run through IdentityVerifyController and return to the page as
 * a JSON string, and the nested Configuration picks debug or release keys and URLs from string
 * resources.
 */
package com.cydetia.view.other.ccb;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.util.JsonUtils;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.ccbfintech.app.dangqun.R;
import com.ralmetra.api.RALMETRA;
import com.ralmetra.api.ResponseThirdSDKListener;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.entity.ExtensionConfig;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.other.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开户SDK封装
 */
public class CcbOpenSDK  implements SDKInitListener {

    private static final String TAG = "CcbOpenSDK";

    /**
     * Created lazily by instance() and shared by every caller; it is also the listener handed to
     * initSDK, so the SDK's callbacks land on this same object.
     */
    private static CcbOpenSDK INSTANCE = null;

    //防连点机制
    private static boolean hasRequest = false;
    //初始化成功标识
    private static boolean isInitialized = false;

    //人脸识别结果字段
    private static final String CCB_CONSULT = "Consult";
    /**
     * Key names for the face-check result map sent back to the page; CCB_CRDT_NO is also the key
     * read from the page's incoming parameters.
     */
    private static final String CCB_CONTENT = "Content";
    private static final String CCB_SYS_EVT_TRACE_ID = "SYS_EVT_TRACE_ID";
    private static final String CCB_COMM_AUTH_FIELDS = "Comm_Auth_Fields";
    private static final String CCB_CRDT_NO = "Crdt_No";

    //app开户成功的标识
    private static final String APP_OPEN_CCB_SUCCESSFUL = "openAccountRlt";
    //app销户成功的标识
    private static final String APP_CLOSE_CCB_SUCCESSFUL = "cancelAccountRlt";

    /**
     * The request waiting to be opened. It is replaced on every intoH5Activity call and cleared
     * once doIntoH5Activity has launched the page, so a second call made while initialization is
     * pending overrides the first call's parameters.
     */
    private ParamBean onceRequestParamBean;

    /**
     * Context used to launch the page and to start face recognition; set by intoH5Activity and
     * cleared in onReceiveH5Result.
     */
    private Context context;

    /**
     * Receives the outcome of one intoH5Activity request; it is cleared after a launch, so a later
     * init failure does not reach an earlier caller.
     */
    private IntoCcbActivityCallback intoCcbActivityCallback;

    public void setIntoCcbActivityCallback(
            IntoCcbActivityCallback intoCcbActivityCallback) {
        this.intoCcbActivityCallback = intoCcbActivityCallback;
    }

    public static CcbOpenSDK instance(){
        if(INSTANCE == null){
            INSTANCE = new CcbOpenSDK();
        }
        return INSTANCE;
    }

    /**
     * Passes the app key, the B and S URLs and public keys to RALMETRA, each chosen per
     * environment, with this object as listener; the B public URL comes from the Configuration
     * class in the main util package, not the nested one.
     */
    private void initSDK(Context context) {
        RALMETRA.instance().initSDK(context,
                Configuration.getAppKey(context),
                com.cydetia.view.main.util.Configuration.getBPublicUrl(context),
                Configuration.getCcb_B_publicKey(context),
                Configuration.getCcb_S_Url(context),
                Configuration.getCcb_S_publicKey(context),
                this);
    }

    /**
     * Records the request, then either launches at once or, when the SDK is not initialized,
     * defers the launch until onSuccess replays the stored bean.
     */
    public void intoH5Activity(Context context,String productId,String scnId,Map thirdParametersMap,String clsBtnBgColor,IntoCcbActivityCallback intoCcbActivityCallback){
        this.intoCcbActivityCallback = intoCcbActivityCallback;
        onceRequestParamBean = new ParamBean();
        onceRequestParamBean.setProductId(productId);
        onceRequestParamBean.setScnId(scnId);
        onceRequestParamBean.setThirdParametersMap(thirdParametersMap);
        onceRequestParamBean.setClsBtnBgColor(clsBtnBgColor);

        this.context = context;
        // A false result means initialization is in progress, whether started now or by an earlier
        // call; onSuccess picks up the stored bean.
        if(!checkCondition()){
            return;
        }
        doIntoH5Activity();
    }

    /**
     * Needs context and onceRequestParamBean to be set; it is reached only from intoH5Activity and
     * from onSuccess after a deferred request.
     */
    private void doIntoH5Activity(){
        RALMETRA.instance().intoCustomizedH5Activity(
                context,
                onceRequestParamBean.getProductId(),
                onceRequestParamBean.getScnId(),
                onceRequestParamBean.getThirdParametersMap(),
                CcbCustomOpenActivity.class.getName());

        // Success here means the launch call was made, not that the page finished; the callback
        // and bean are then cleared so the request is handled once.
        callbackSuccessfulResult();
        intoCcbActivityCallback = null;
        onceRequestParamBean = null;
    }

    //回调成功
    private void callbackSuccessfulResult() {
        if (intoCcbActivityCallback != null) {
            intoCcbActivityCallback.onSuccess();
        }
    }

    //回调失败
    private void callbackFailedResult(String errorText) {
        if (intoCcbActivityCallback != null) {
            intoCcbActivityCallback.onFail(errorText);
        }
    }

    /**
     * 条件校验，未初始化时先发起初始化，初始化成功后再进入页面
     */
    private boolean checkCondition(){
        // When initialized this returns true; otherwise only the first call starts initSDK and
        // later calls return false until init reports back. Example: two quick taps before init
        // completes give one initSDK call and one page launch, using the second tap's parameters
        // and callback.
        if(!isInitialized){
            if(hasRequest){
                return false;
            }
            hasRequest = true;
            initSDK(context);
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String s) {
        // Marks the SDK ready, so every later intoH5Activity call launches immediately.
        isInitialized = true;
        // Only a deferred request opens the page; the flag is cleared before the launch so it
        // happens once.
        if(hasRequest){
            hasRequest = false;
            doIntoH5Activity();
        }
        Logger.I(TAG, "Init CcbOpenSdk Successfully: " + s);

    }

    @Override
    public void onFailed(String s) {
        isInitialized = false;
        //允许下次重新发起初始化
        hasRequest = false;
        // The pending request's callback gets the SDK's failure text; the stored bean stays until
        // the next intoH5Activity call replaces it.
        callbackFailedResult(s);
        Logger.I(TAG, "Init CcbOpenSdk Failed: " + s);
    }

    //处理H5调起的原生能力
    @Override
    public void invokeOtherSDKWithHandle(String action, String param, final ResponseThirdSDKListener responseListener) {
        // Face check: parameters arrive as a JSON string from the page; a null or empty string is
        // answered at once with status fail and ErrCode 9999, and recognition is not started.
        if ("faceIdentityCheck".equalsIgnoreCase(action)) {
            IFaceRecognitionListener.FaceActionParamBean actionBean = new IFaceRecognitionListener.FaceActionParamBean();
            // Fixed action settings for every face check: count 1, no selected action, difficulty
            // 3.
            actionBean.actionCount = 1;
            actionBean.selectAction = null;
            actionBean.difficulty = 3;
            // These defaults are read only by the log line of the empty-parameter branch; the
            // other branch overwrites them.
            String columnId = "";
            String ccbAddress = "";
            String email = "";
            String phone = "";
            String userCode = "";
            if (param != null && param.length() > 0) {
                // A key missing from the JSON leaves the matching local null, which is then passed
                // on to startFaceRecognition.
                Map paramMap = JSONUtil.parseJSON(param, Map.class);
                columnId = (String) paramMap.get("commAuthFields");
                ccbAddress = (String) paramMap.get("CstId");
                email = (String) paramMap.get("Cst_Nm");
                userCode = (String) paramMap.get(CCB_CRDT_NO);
                phone = (String) paramMap.get("phone");
                MbsLogManager.logD("页面传入参数-----" + columnId + "---" + ccbAddress + "---" + email+"---"+userCode+"---"+phone);
            } else {
                MbsLogManager.logD("页面传入参数-----" + columnId + "---" + ccbAddress + "---" + email + "---" + userCode +"---"+phone);
                Map detailResMap = new HashMap();
                detailResMap.put("status", "fail");
                detailResMap.put("ErrCode", "9999");
                detailResMap.put("ErrMsg", "h5参数有问题");
                responseListener.onRespSDKWithHandle(JsonUtils.toJson(detailResMap));
                return;
            }
            // Uses the shared instance's context, so it relies on intoH5Activity having set it.
            // Each of the three listener methods answers the page with one JSON object whose
            // status is succ, fail or cancel.
            IdentityVerifyController.getInstance(DJUtil.application(),CcbOpenSDK.Configuration.getELuHuHangKey(DJUtil.application())).startFaceRecognition(CcbOpenSDK.instance().context,
                    "1370", "FACE-DQTX", false, columnId, email, ccbAddress, userCode, phone, actionBean, new CcbUploadIDcardHelper.ISignContractResultListener() {
                        @Override
                        public void openFinish(boolean isSuccess, SignContractSJPX03Model resultModel) {
                            // A null model is answered with status fail only, with no error code
                            // or message.
                            if (resultModel == null) {
                                Map failResMap = new HashMap();
                                failResMap.put("status", "fail");
                                responseListener.onRespSDKWithHandle(JsonUtils.toJson(failResMap));
                                return;
                            }
                            MbsLogManager.logD("openFinish " + resultModel.getComm_Auth_Fields());
                            MbsLogManager.logD("openFinish " + resultModel.getSYS_EVT_TRACE_ID());
                            MbsLogManager.logD("openFinish " + resultModel.getConsult());
                            MbsLogManager.logD("openFinish " + resultModel.getContent());
                            Map detailResMap = new HashMap();
                            // isSuccess decides between succ and fail; the model fields are copied
                            // either way, plus the model's toString under the key result.
                            detailResMap.put("status", isSuccess ? "succ" : "fail");
                            detailResMap.put(CCB_CONSULT, resultModel.getConsult());
                            detailResMap.put(CCB_CONTENT, resultModel.getContent());
                            detailResMap.put(CCB_SYS_EVT_TRACE_ID, resultModel.getSYS_EVT_TRACE_ID());
                            detailResMap.put(CCB_COMM_AUTH_FIELDS,resultModel.getComm_Auth_Fields());
                            detailResMap.put(CCB_CRDT_NO,resultModel.getCrdt_No());
                            detailResMap.put("result", resultModel.toString());
                            String json = JsonUtils.toJson(detailResMap);
                            responseListener.onRespSDKWithHandle(json);
                        }
                        @Override
                        public void failed(Context context, String s, String msg) {
                            MbsLogManager.logD("failed " + s);
                            MbsLogManager.logD("failed " + msg);
                            Map detailResMap = new HashMap();
                            // Library failures pass their code and message through unchanged as
                            // ErrCode and ErrMsg.
                            detailResMap.put("status", "fail");
                            detailResMap.put("ErrCode", s);
                            detailResMap.put("ErrMsg", msg);
                            String json = JsonUtils.toJson(detailResMap);
                            responseListener.onRespSDKWithHandle(json);
                        }

                        @Override
                        public void cancel() {
                            Map detailResMap = new HashMap();
                            // Cancellation has its own status, so the page can tell it apart from
                            // a failure.
                            detailResMap.put("status", "cancel");
                            String json = JsonUtils.toJson(detailResMap);
                            responseListener.onRespSDKWithHandle(json);
                        }
                    });
        } else if (APP_OPEN_CCB_SUCCESSFUL.equalsIgnoreCase(action)) {
            // Open and close notifications only get a plain acknowledgement string echoing the
            // action; no native work is done for them.
            responseListener.onRespSDKWithHandle("开户成功回传---" + action);
        } else if (APP_CLOSE_CCB_SUCCESSFUL.equalsIgnoreCase(action)){
            responseListener.onRespSDKWithHandle("销户成功回传---" + action);
        } else {
            // Any other action is also acknowledged with a plain, non-JSON string and logged.
            String result = "其它情况回传---" + action;
            responseListener.onRespSDKWithHandle(result);
            Log.i("响应给h5数据：", result);
        }

    }

    /**
     * Called by the SDK with a product id, a scene id and an extra map; it opens the same custom
     * activity from ContextUtil.mResumeActivity instead of the stored context, and goes through
     * neither checkCondition nor intoCcbActivityCallback.
     */
    @Override
    public void invokeOtherSDKWithHandle(String s, String s1,String s2, Map map) {
        Log.i(TAG, "invokeOtherSDKWithHandle s=" + s + ",s1=" + s1);
        //进入自定义的Activity
        RALMETRA.instance().intoCustomizedH5Activity(ContextUtil.mResumeActivity,
                s,
                s1,
                map,
                CcbCustomOpenActivity.class.getName()
        );
    }

    @Override
    public void onReceiveH5Result(String s) {
        // Dropping the context ends this object's hold on it; the next intoH5Activity call sets it
        // again.
        context = null;
        Log.i(TAG, "onReceiveH5Result s=" + s);
    }

    /**
     * Sets up the cloud authentication library, then registers an ExtensionConfig with RALMETRA
     * that carries the application and the per-environment key.
     */
    public void initFaceRecognition(Application application) {
        //人脸识别Init业务
        new CloudAuthenticationApplication().onCreate(application);
        ExtensionConfig config = new ExtensionConfig();
        //设置init context
        config.setApplication(application);
        config.setFaceSDK_appSecretS(Configuration.getELuHuHangKey(DJUtil.application()));

        // With the debug flag for this key set, the face SDK address and the CcbAddress host type
        // are pointed at test values; otherwise their defaults are left untouched.
        if (com.cydetia.view.main.util.Configuration.isSupport(application, R.string.isOpenCcbELuHuHangDebug)) {
            //测试环境所需链接地址
            config.setFaceSDK_safeConsoleAddr("http://203.0.113.10:8801");
            CcbAddress.setHOST_SECURITY_TYPE("/NCCBPL4/CCBCommonTXRoute");
        }
        RALMETRA.configureExtendFuncParam(config);
    }

    /**
     * Each getter reads a resource flag and returns either the debug or the release string
     * resource. The first four share isOpenCcbFaceLibDebug, while getELuHuHangKey and
     * initFaceRecognition use isOpenCcbELuHuHangDebug, so the two groups can point at different
     * environments.
     */
    public static class Configuration {
        public static String getAppKey(Context context) {
            String appId = "";
            // 生产环境和测试环境
            if (com.cydetia.view.main.util.Configuration.isSupport(context, R.string.isOpenCcbFaceLibDebug)) { // 有就是测试环境
                appId = context.getResources().getString(R.string.debug_ccb_appkey);
            } else { // 没有就是生产环境
                appId = context.getResources().getString(R.string.release_ccb_appkey);
            }
            return appId;
        }

        public static String getCcb_S_Url(Context context) {
            String url = "";
            // 生产环境和测试环境
            if (com.cydetia.view.main.util.Configuration.isSupport(context, R.string.isOpenCcbFaceLibDebug)) { // 有就是测试环境
                url = context.getResources().getString(R.string.debug_ccb_S_URL);
            } else { // 没有就是生产环境
                url = context.getResources().getString(R.string.release_ccb_S_URL);
            }
            return url;
        }

        public static String getCcb_B_publicKey(Context context) {
            String url = "";
            // 生产环境和测试环境
            if (com.cydetia.view.main.util.Configuration.isSupport(context, R.string.isOpenCcbFaceLibDebug)) { // 有就是测试环境
                url = context.getResources().getString(R.string.debug_ccb_B_publickey);
            } else { // 没有就是生产环境
                url = context.getResources().getString(R.string.release_ccb_B_publickey);
            }
            return url;
        }

        public static String getCcb_S_publicKey(Context context) {
            String url = "";
            // 生产环境和测试环境
            if (com.cydetia.view.main.util.Configuration.isSupport(context, R.string.isOpenCcbFaceLibDebug)) { // 有就是测试环境
                url = context.getResources().getString(R.string.debug_ccb_S_publickey);
            } else { // 没有就是生产环境
                url = context.getResources().getString(R.string.release_ccb_S_publickey);
            }
            return url;
        }

        //e路护航
        public static String getELuHuHangKey(Context context) {
            String elhhAk = "";
            // 生产环境和测试环境
            if (com.cydetia.view.main.util.Configuration.isSupport(context, R.string.isOpenCcbELuHuHangDebug)) { // 有就是测试环境
                elhhAk = context.getResources().getString(R.string.debug_ccb_eluhuhang_key);
            } else { // 没有就是生产环境
                elhhAk = context.getResources().getString(R.string.release_ccb_eluhuhang_key);
            }
            return elhhAk;
        }
    }

    /**
     * Holds one request's arguments between intoH5Activity and the doIntoH5Activity call, which
     * may come later from onSuccess.
     */
    public static class ParamBean{
        private String productId;
        private String scnId;
        private Map thirdParametersMap;
        private String clsBtnBgColor;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getScnId() {
            return scnId;
        }

        public void setScnId(String scnId) {
            this.scnId = scnId;
        }

        public Map getThirdParametersMap() {
            return thirdParametersMap;
        }

        public void setThirdParametersMap(Map thirdParametersMap) {
            this.thirdParametersMap = thirdParametersMap;
        }

        public String getClsBtnBgColor() {
            return clsBtnBgColor;
        }

        public void setClsBtnBgColor(String clsBtnBgColor) {
            this.clsBtnBgColor = clsBtnBgColor;
        }
    }

    /**
     * onSuccess means the page launch was made; onFail carries the SDK's initialization failure
     * text.
     */
    public interface IntoCcbActivityCallback{
        void onSuccess();
        void onFail(String errorInfo);
    }
}
