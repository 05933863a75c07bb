/*
 * Connects an embedded H5 page with the RALMETRA SDK. The initSDK overloads register the app, and
 * on success they configure the face SDK and open either the standard or the customized H5
 * activity. Events from the page arrive in the SDKInitListener. A faceIdentityCheck event is
 * parsed and passed to facePurse, which runs face detection and replies with JSON through
 * ResponseThirdSDKListener. Account events and close results are pushed back into the WebView by
 * informH5, which calls the page's dealWithRefresh. informH5 and facePurse read the Activity and
 * WebView from fields, so the three-argument initSDK must have stored them first.
 */
package renvevex.ccb.llbt.walletlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import renvevex.ccb.llbt.walletlibrary.authv20.FaceAuthManageWallet;
import renvevex.ccb.llbt.walletlibrary.authv20.FaceResultListenerWallet;
import renvevex.ccb.llbt.walletlibrary.bean.ActivateFaceRecognitionDataWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceChangeBeanWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceRecognitionDataWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceSDKInitDataWallet;
import renvevex.ccb.llbt.walletlibrary.bean.OpenSDKInitDataWallet;

import com.ralmetra.api.RALMETRA;
import com.ralmetra.api.ResponseThirdSDKListener;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.entity.ExtensionConfig;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ description: 银行工具
 */

public class BankUtilsWallet {
    /**
     * Lazily created shared instance. Because of this, the Activity and WebView fields are shared
     * by every caller, and each call to the three-argument initSDK replaces them.
     */
    private static BankUtilsWallet bankUtilsWallet;
    /**
     * informH5 uses this Activity to show the debug dialog, and facePurse uses it to post
     * detection onto the UI thread. Only the three-argument initSDK sets it.
     */
    private Activity context;
    private WebView webView;
    private ReceiveH5ResultListener rceiveH5ResultListener;

    public static BankUtilsWallet getInstance() {
        if (bankUtilsWallet == null) {
            synchronized (BankUtilsWallet.class) {
                // The second null check inside the lock stops a thread that was waiting for the
                // lock from making another instance after the first thread has created one.
                if (bankUtilsWallet == null) {
                    bankUtilsWallet = new BankUtilsWallet();
                }
            }
        }
        return bankUtilsWallet;
    }
    /**
     * 初始化SDK
     */
    public void initSDK(final Activity context, OpenSDKInitDataWallet wallet, WebView wv) {
        // The fields are stored before the SDK is initialised, so callbacks fired later through
        // informH5 and facePurse can reach this Activity and WebView.
        this.context = context;
        webView = wv;

        //获取签名
        getSignature(context);
        // getSignature only writes the signing certificate to the log. The actual SDK setup is
        // done by the two-argument overload.
        initSDK(context, wallet);
    }

    public void initSDK(final Activity context, OpenSDKInitDataWallet wallet) {

        // setSignRequestHTTPHeader is called only when the wallet supplies a header. A null header
        // leaves that call out entirely.
        if (wallet.getSignRequestHTTPHeader() != null) {
            RALMETRA.setSignRequestHTTPHeader(wallet.getSignRequestHTTPHeader());
        }
        //接口用于进行初始化设置
        RALMETRA.instance().initSDK(context,
                wallet.getAppKey(),
                wallet.getBpublic_url(),
                wallet.getBpublickey(),
                wallet.getSpublic_url(),
                wallet.getSpublickey(),
                new SDKInitListener() {
                    // Shared by every faceIdentityCheck event on this listener. Each such event
                    // replaces it with a freshly parsed DataBean.
                    FaceRecognitionDataWallet.DataBean data;

                    @Override
                    public void onSuccess(String successInfo) {
                        // Runs once the developer check succeeds. The face-SDK settings are read
                        // from the FaceSDKInitDataWallet singleton at this moment, so that
                        // singleton must already be filled when the callback fires.
                        RenveVexSdkLogWallet.getInstance().d("initSdkOnSuccess", "验证开发者成功回调结果: " + successInfo);
                        //对于使用建行sdk提供的刷脸SDK，需要初始化刷脸SDK客户参数进行配置
                        ExtensionConfig extensionConfig = new ExtensionConfig();
                        extensionConfig.setApplication(context.getApplication());

                        extensionConfig.setFaceSDK_appSecretS(
                                FaceSDKInitDataWallet.getInstance().getEsafe_key());
                        extensionConfig.setFaceSDK_safeConsoleAddr(FaceSDKInitDataWallet.getInstance().getUrl());
                        // These channel id and transaction code values are the same ones that
                        // facePurse later hands to FaceAuthManageWallet.setParams.
                        extensionConfig.setFaceSDK_chnlId(FaceSDKInitDataWallet.getInstance().getStm_Chnl_ID());
                        extensionConfig.setFaceSDK_chnlTxnCd(FaceSDKInitDataWallet.getInstance().getStm_Chnl_Txn_CD());
                        extensionConfig.setFaceSDK_isDeteExepInfo(true);

                        // The extension config is applied before the H5 activity opens, so the
                        // face SDK is already configured when the page later asks for a face
                        // check.
                        RALMETRA.configureExtendFuncParam(extensionConfig);

                        // 由于定制化H5中，跳转时需要传入定制化打开H5的各个activity包名，所以这里先做判断
                        if (TextUtils.isEmpty(wallet.getCCBH5CustomActivityPack()) ||
                                "".equals(wallet.getCCBH5CustomActivityPack())) {
                            //当前产品id,场景id，以及第三方业务参数
                            RenveVexSdkLogWallet.getInstance().d("intoH5Activity", "参数: " +
                                    wallet.getProductId() + "，" +
                                    wallet.getSceneId() + "，" +
                                    new JSONObject(wallet.getThirdParams()).toString() + "，" +
                                    wallet.getCloseBtnColor());
                            // Reached when the custom activity package is null or empty. A null
                            // close-button colour is replaced with an empty string before the
                            // call.
                            RALMETRA.instance().intoH5Activity(context, wallet.getProductId(), wallet.getSceneId(), wallet.getThirdParams(), TextUtils.isEmpty(wallet.getCloseBtnColor()) ? "" : wallet.getCloseBtnColor());

                        } else {
                            // Any non-empty package goes to intoCustomizedH5Activity instead. The
                            // thirdParams map is turned into a JSONObject only for the debug log
                            // line below.
                            RALMETRA.instance().intoCustomizedH5Activity(context, wallet.getProductId(), wallet.getSceneId(), wallet.getThirdParams(), wallet.getCCBH5CustomActivityPack());
                            RenveVexSdkLogWallet.getInstance().d("intoH5Activity", "参数: " +
                                    wallet.getProductId() + "，" +
                                    wallet.getSceneId() + "，" +
                                    new JSONObject(wallet.getThirdParams()).toString() + "，" +
                                    wallet.getCCBH5CustomActivityPack());

                        }
                    }

                    @Override
                    public void onFailed(String failedInfo) {
                        // failedInfo is expected to be JSON whose Head object holds
                        // Sys_Evt_Trace_Id, Txn_Rsp_Inf and Txn_Rsp_Cd_Dsc. If it does not parse,
                        // or Head or one of those keys is missing, the JSONException is printed
                        // and the summary below is skipped.
                        RenveVexSdkLogWallet.getInstance().d("initSdkOnFailed", "验证开发者失败回调结果: " + failedInfo);
                        try {
                            JSONObject jsonObject = new JSONObject(failedInfo).getJSONObject("Head");
                            String Sys_Evt_Trace_Id = (String) jsonObject.get("Sys_Evt_Trace_Id");
                            String Txn_Rsp_Inf = (String) jsonObject.get("Txn_Rsp_Inf");
                            String Txn_Rsp_Cd_Dsc = (String) jsonObject.get("Txn_Rsp_Cd_Dsc");

                            RenveVexSdkLogWallet.getInstance().d("initSdkOnFailed", "全局跟踪号:" + Sys_Evt_Trace_Id);
                            RenveVexSdkLogWallet.getInstance().d("initSdkOnFailed", "错误状态信息:" + Txn_Rsp_Inf);
                            RenveVexSdkLogWallet.getInstance().d("initSdkOnFailed", "错误状态码:" + Txn_Rsp_Cd_Dsc);
                            // The placeholder is applied after the three debug lines. Those lines
                            // therefore show the raw trace id, while the summary shows the
                            // placeholder when the id is empty.
                            if (TextUtils.isEmpty(Sys_Evt_Trace_Id)) {
                                Sys_Evt_Trace_Id = "无跟踪号";
                            }
                            String errorinfo = "全局跟踪号:" + Sys_Evt_Trace_Id + "," +
                                    "响应码:" + Txn_Rsp_Cd_Dsc + "," +
                                    "响应信息:" + Txn_Rsp_Inf;

                            // This summary uses android Log directly. Unlike the
                            // RenveVexSdkLogWallet lines above, it appears even when debugging is
                            // off.
                            Log.i("TAG", "错误参数打印====" + errorinfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void invokeOtherSDKWithHandle(String eventID, String paramsJSONStr,
                                                         ResponseThirdSDKListener respSdkListener) {
                        // Dispatches H5 events by eventID. Every branch except faceIdentityCheck
                        // replies to respSdkListener at once. The face branch replies later, from
                        // the detection callbacks in facePurse.
                        RenveVexSdkLogWallet.getInstance().d("收到h5传递过来数据：", eventID + ":" + paramsJSONStr);
                        //进行相应刷脸
                        new ActivateFaceRecognitionDataWallet.DataBean();
                        // faceIdentityCheck and openAccountRlt are matched ignoring case, but
                        // cancelAccount must match exactly. For example, CANCELACCOUNT falls
                        // through to the generic reply, and no refresh is pushed to the page.
                        if ("faceIdentityCheck".equalsIgnoreCase(eventID)) {
                            try {
                                // Keys are read with optString, so a missing key becomes an empty
                                // string rather than an error. Only malformed JSON, or an
                                // exception thrown inside facePurse, reaches the catch, which
                                // prints it and sends no reply.
                                JSONObject jsonObject = new JSONObject(paramsJSONStr);
                                FaceRecognitionDataWallet faceRecognitionData = new FaceRecognitionDataWallet();
                                data = new FaceRecognitionDataWallet.DataBean();
                                data.setName(jsonObject.optString("Cst_Nm"));
                                data.setPhone(jsonObject.optString("phone"));
                                data.setIdentity(jsonObject.optString("Crdt_No"));
                                data.setCstId(jsonObject.optString("CstId"));
                                data.setComm_Auth_Fields(jsonObject.optString("commAuthFields"));
                                faceRecognitionData.setData(data);
                                // facePurse receives the Activity captured by initSDK and casts it
                                // to Activity for startDetect.
                                facePurse(respSdkListener, faceRecognitionData, context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("openAccountRlt".equalsIgnoreCase(eventID)) {
                            String test = "开户成功回传---" + eventID;
                            // The SDK gets its reply before the page is refreshed. informH5 may
                            // wait on a debug dialog, so the page refresh can arrive well after
                            // this reply.
                            respSdkListener.onRespSDKWithHandle(test); //结果回传
                            // cancelAccount uses the same refresh message shape, differing only in
                            // the type field.
                            String message = "{\"eventID\":\"refresh\",\"type\":\"openAccountRlt\"}"; //回H5通知

                            RenveVexSdkLogWallet.getInstance().d("invokeOtherSDKWithHandle", message);
                            informH5(message); //开户成功回传，返回H5
                        } else if ("cancelAccount".equals(eventID)) {
                            String test = "销户成功回传---" + eventID;
                            respSdkListener.onRespSDKWithHandle(test); //结果回传

                            String message = "{\"eventID\":\"refresh\",\"type\":\"cancelAccount\"}"; //回H5通知

                            RenveVexSdkLogWallet.getInstance().d("invokeOtherSDKWithHandle", message);
                            informH5(message); //销户成功回传，返回H5
                        } else {
                            // Any other event id gets a generic text reply, and nothing is pushed
                            // to the page.
                            String test = "其它情况回传---" + eventID;
                            respSdkListener.onRespSDKWithHandle(test); //结果回传
                            RenveVexSdkLogWallet.getInstance().d("invokeOtherSDKWithHandle：", test);
                        }
                    }

                    @Override
                    public void invokeOtherSDKWithHandle(String eventID, String paramsJSONStr, String coverPlatformType, Map mapCallBackVal) {
                        // This overload only logs its arguments. It produces no reply and no page
                        // refresh.
                        RenveVexSdkLogWallet.getInstance().d("invokeOtherSDKWi", eventID + paramsJSONStr + coverPlatformType + mapCallBackVal.toString());
                    }

                    @Override
                    public void onReceiveH5Result(String closeEvt) {
                        RenveVexSdkLogWallet.getInstance().d("onReceiveH5Result", closeEvt);

                        // The close event text from the H5 is forwarded unchanged to the page's
                        // dealWithRefresh.
                        informH5(closeEvt);
                    }
                });
    }


    /**
     * 设置接受h5返回信息的回调
     *
     * @param rceiveH5ResultListener
     */
    public void setHttpUtilsListener(ReceiveH5ResultListener rceiveH5ResultListener) {
        this.rceiveH5ResultListener = rceiveH5ResultListener;
    }

    public void informH5(final String androidFlag) {
        // The page call is wrapped in switchingNetwork. With debugging off it runs immediately;
        // with debugging on it runs only after the dialog's confirm button is pressed.
        TestToolsWallet.getInstance().switchingNetwork(context, "切换网络", "是否已经切换内网环境", new TestToolsWallet.OnListener() {
            @Override
            public void ok(int code, Object msg) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Below KitKat the flag is inserted without quotes, so dealWithRefresh
                    // receives it evaluated as a JavaScript expression. For example, the refresh
                    // JSON above arrives as an object.
                    webView.loadUrl("javascript:dealWithRefresh(" + androidFlag + ")");
                } else {
                    /*调用4.4版本的方法*/
                    // 转义后作为JS字符串字面量传入
                    String escapedFlag = androidFlag == null ? null
                            : androidFlag.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // From KitKat on, the flag is passed as a single-quoted string literal.
                    // Backslashes are escaped first so that the later escapes are not doubled:
                    // it's becomes it\'s, and a newline becomes \n. A null flag arrives as the
                    // text null inside the quotes.
                    webView.evaluateJavascript("javascript:dealWithRefresh('" + escapedFlag + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                            Log.e("result-js->", value);
                        }
                    });
                }
            }
        });

    }

    /**
     * 人脸识别---建行
     *
     * @param respSdkListener
     * @param facerecognitiondata
     */
    public void facePurse(final ResponseThirdSDKListener respSdkListener, FaceRecognitionDataWallet facerecognitiondata, final Context mContext) {

        // The params are set on the FaceAuthManageWallet singleton before detection, so each
        // facePurse call overwrites the previous ones. Channel id and transaction code come from
        // FaceSDKInitDataWallet; the rest comes from the H5 data.
        FaceAuthManageWallet faceAuthManage = FaceAuthManageWallet.instance();
        faceAuthManage.setParams(
                facerecognitiondata.getData().getComm_Auth_Fields(),
                FaceSDKInitDataWallet.getInstance().getStm_Chnl_ID(),
                FaceSDKInitDataWallet.getInstance().getStm_Chnl_Txn_CD(),
                facerecognitiondata.getData().getCstId(),
                facerecognitiondata.getData().getName(),
                facerecognitiondata.getData().getIdentity(),
                facerecognitiondata.getData().getPhone()
        );
        // Detection starts on the UI thread of the stored Activity, whatever thread the H5 event
        // arrived on. mContext is cast to Activity, so it has to be one.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceAuthManageWallet.instance().startDetect(((Activity) mContext), 0, true, 3, new FaceResultListenerWallet() {
                    @Override
                    public void onSuccess(String code, String msg) {
                        // A reply is sent only for code 000000 with a non-empty msg. In that case
                        // msg is parsed by Gson into FaceChangeBeanWallet, and its trace id and
                        // auth fields are returned with status succ. Any other success call sends
                        // nothing back to the H5.
                        if ("000000".equals(code) && !TextUtils.isEmpty(msg)) {
                            FaceChangeBeanWallet face = new Gson().fromJson(msg, FaceChangeBeanWallet.class);
                            if (face != null) {
                                Map<String, String> facemap = new HashMap<>();
                                facemap.put("status", "succ");
                                facemap.put("Consult", code);
                                facemap.put("Content", "成功");
                                facemap.put("SYS_EVT_TRACE_ID", face.getSYS_EVT_TRACE_ID());
                                facemap.put("Comm_Auth_Fields", face.getComm_Auth_Fields());
                                String faceMessage = new JSONObject(facemap).toString(); //把结果回传H5
                                RenveVexSdkLogWallet.getInstance().d("刷脸后检测结果------ ", faceMessage);
                                respSdkListener.onRespSDKWithHandle(faceMessage);
                            }
                        }
                    }

                    @Override
                    public boolean onFail(String code, String msg) {
                        // When msg is the camera-permission text, nothing is sent to
                        // respSdkListener. Every other failure sends status fail with the raw code
                        // and msg.
                        if (!"相机权限获取失败".equals(msg)) {
                            String detailError = "人脸认证失败";
                            // detailError maps known codes to user-facing text and defaults to a
                            // generic failure. It is only written to the debug log; the H5 reply
                            // carries the original code and msg.
                            switch (code) {
                                case "ZCMTS100391B":
                                case "ZCMTS10001XX":
                                    detailError = "请使用账户本人验证";
                                    break;
                                case "ZCMTS100391C":
                                    detailError = "今天次数已用尽，请明天再试或使用密码登录";
                                    break;
                                case "liveError|1100":
                                    detailError = "取消认证";
                                    break;
                                case "liveError|1113":
                                    detailError = "动作幅度过大，请保持人脸在屏幕中央";
                                    break;
                            }
                            String faceErrorMessage = detailError;
                            RenveVexSdkLogWallet.getInstance().d("faceonFail", "刷脸失败: " + faceErrorMessage);
                            Map<String, String> facemap = new HashMap<>();
                            facemap.put("status", "fail");
                            facemap.put("ErrCode", code);
                            facemap.put("ErrMsg", msg);

                            String message = new JSONObject(facemap).toString(); //把结果回传H5
                            respSdkListener.onRespSDKWithHandle(message);
                        }
                        // true is returned both when the failure is reported and on the silent
                        // camera-permission path.
                        return true;
                    }
                });
            }
        });
    }

    //获取年月日时分秒毫秒
    public String getCurrentTimeYMDHMSS() {
        // SimpleDateFormat keeps mutable state, so a fresh instance per call avoids sharing one
        // between threads. FORMAT_FULL_SN yields 17 digits, from the four-digit year down to
        // milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_FULL_SN, java.util.Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * 获取人脸识别流水号,人脸识别专用,且最后2位一定是01
     * 格式：YYYYMMDDHHMMSSsss+8位随机字符串+01
     */
    public String getFaceRandomCode() {
        // The result has 27 characters: 17 timestamp digits, 8 random characters, then the fixed
        // suffix 01. FORMAT_FULL_SN is public and not final, so reassigning it changes this length
        // for every later call.
        return getCurrentTimeYMDHMSS() + getRandomCode() + "01";
    }

    //生成随机编码
    private String getRandomCode() {
        String Code = "";
        String base = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        char[] ch = base.toCharArray();
        for (int i = 0; i < 8; i++) {
            // Math.random() is in [0, 1), so after truncation the index stays within 0..61. For
            // example, 0.5 * 62 = 31.0 picks V.
            double index = Math.random() * base.length();
            Code += ch[(int) index];
        }
        return Code;
    }

    //年月日格式
    public static String FORMAT_YMD = "yyyyMMdd";
    //全格式带毫秒
    public static String FORMAT_FULL_SN = "yyyyMMddHHmmssSSS";

    public interface ReceiveH5ResultListener {
        void onReceiveH5ResultSuccess(String result);
    }

    /**
     * 将json格式的字符串转Map
     *
     * @param object json格式的字符串
     */
    private static HashMap<String, String> toHashMap(String object) {
        // Malformed JSON is printed and yields an empty map. The input must be a flat object with
        // string values, because each value is cast to String.
        HashMap<String, String> data = new HashMap<>();
        try {
            // 将json字符串转换成jsonObject
            JSONObject jsonObject = new JSONObject(object);
            Iterator it = jsonObject.keys();
            // 遍历jsonObject数据，添加到HashMap
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = (String) jsonObject.get(key);
                data.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void getSignature(Context appContext) {
        try {
            String pkgname = appContext.getPackageName();
            // GET_SIGNATURES supplies the signing certificates. Only the first is read and its hex
            // text is logged; nothing is returned. Any failure, including an empty array, is
            // caught and logged.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            String signature = sign.toCharsString();
            Log.i("get signature", signature);
        } catch (Exception e) {
            Log.i("get signature Exception", "get signature Exception");
            e.printStackTrace();
        }
    }
}
