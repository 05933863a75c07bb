/*
 * Exposes bridge methods that JavaScript in a WebView calls with a JSON argument string and a
 * callback id. Each method follows the same pattern: parseJsCall turns the arguments into a
 * JsCall, the method sets result fields and a state, and notifyResult sends the call back to the
 * page. sendRequest builds one of four request types from the channel name, substitutes the
 * predefined placeholders in parameter values, and reports the response or exception to the page
 * from the request's ResultListener. startFunction opens a screen through a CcbActivity, with
 * placeholder substitution on its init data. secretfree hands a URL to another module and gives no
 * callback.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.modular.ModularHelper;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CcbBridgePlugin extends CcbPlugin {

    private static final String TAG = CcbBridgePlugin.class.getSimpleName();

    /** 预定义的参数 */
    private static final String[] PRE_DEF_VARS = { "$@Cst_ID@$", "$@Cst_Nm@$", "$@Crdt_TpCd@$", "$@Crdt_No@$", "$@MblPh_No@$", "$@Cstmr_Blng_Br_No@$", "$@Crdt_TpCd_Four@$",};

    public CcbBridgePlugin(Activity activity, WebView browser) {
        super(activity, browser);
    }

    // 预定义变量一律替换为空串
    private String replaceParameter(String var){
        // The loop checks var against the token list, but the matched and unmatched paths both
        // return an empty string, so every token given here is replaced with nothing.
        for (int i = 0; i < PRE_DEF_VARS.length; i++) {
            String obj = PRE_DEF_VARS[i];
            if(obj.equals(var)){
                return  "";
            }
        }

        return "";
    }

    public void login(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("login(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null) {
            return;
        }
    }

    /**
     * @param jsonParams
     * @param callbackId
     */
    public void getUserInfo(String jsonParams, String callbackId)  {
        // Parses the call and hands it to notifyUserInfo; if parsing returns null, nothing is sent
        // back to the page.
        CcbLogger.debug(TAG, String.format("getUserInfo(%s, %s)...", jsonParams,
            callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(jsonParams, callbackId);
        if (call == null) {
            return;
        }

        notifyUserInfo(call);
    }

    private void notifyUserInfo(JsCall call)  {
        // The page always gets functionState false with a FAIL state, whatever the parameters
        // were.
        call.putResult("functionState", false);

        call.state = JsCall.State.FAIL;
        notifyResult(call);
    }

    public void getTaskInfo(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("getTaskInfo(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null) {
            return;
        }

        // SUCCESS is reported with no result fields added.
        call.state = JsCall.State.SUCCESS;
        notifyResult(call);
    }

    /**
     * 清除任务信息
     *
     * @param args
     * @param callbackId
     */
    public void clearTaskInfo(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("clearTaskInfo(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null) {
            return;
        }

        // The page gets clearTaskInfo set to "success"; nothing else in the shown code changes.
        call.putResult("clearTaskInfo", "success");
        call.state = JsCall.State.SUCCESS;
        notifyResult(call);
    }

    public void setActEntry(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("setActEntry(%s, %s)...", args, callbackId));
    }

    public void sendRequest(String args, String callbackId) {
        CcbLogger.debug(TAG, String.format("sendRequest(%s, %s)...", args, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null) {
            return;
        }

        // 2 执行逻辑
        String method = (String) call.getParameter("method");
        String channel = (String) call.getParameter("channel");
        String txCode = (String) call.getParameter("txCode");
        String path = (String) call.getParameter("path");
        Boolean showLoading = (Boolean) call.getParameter("showLoading");
        String needLoginEbs = (String) call.getParameter("needLoginEbs");
        JSONObject params = (JSONObject) call.getParameter("params");
        JSONObject bodyHeadDict = (JSONObject) call.getParameter("bodyHeadDict");
        // Without a channel or a path no request is built; the page gets the same three fields and
        // status "700" as a failed request, so one error handler covers both cases.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(path)) {
            String message = String.format("渠道[%s]或URL[%s]为空", channel, path);
            CcbLogger.warn(TAG, message);
            // 与请求失败时相同的结果字段回调页面
            call.state = JsCall.State.FAIL;
            call.putResult("result", message);
            call.putResult("status", "700");
            call.putResult("message", message);
            notifyResult(call);
        } else {
            // Only "POST" in any letter case selects POST; null, empty or any other value, such as
            // "put", gives GET.
            String requestMethod = "POST";
            if (!"POST".equalsIgnoreCase(method)) {
                requestMethod = "GET";
            }

            // Copies params into a flat string map. Keys with empty names are skipped, and
            // optString turns numbers and booleans into their text form.
            Map<String, String> parameters = new HashMap<String, String>();
            String k, v;
            if (params != null && params.length() > 0) {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    k = iterator.next();
                    if (TextUtils.isEmpty(k))
                        continue;
                    v = params.optString(k, "");
                    // 如果参数是预定义变量，进行转换
                    if (!TextUtils.isEmpty(v)) {
                        for(String var : PRE_DEF_VARS){
                            // Each token is "$@name@$". Stripping two characters from each end
                            // gives the bare name, and the pattern is rebuilt with escaped dollars
                            // because an unescaped $ is a regex anchor. Example: v
                            // "id=$@Cst_ID@$&t=1" contains "$@Cst_ID@$", newVar is "Cst_ID", the
                            // pattern "\$@Cst_ID@\$" matches it, and v becomes "id=&t=1".
                            if(v.indexOf(var) >= 0){
                                String newVar = var.substring(2, var.length() - 2);
                                v = v.replaceAll("\\$@" + newVar + "@\\$", replaceParameter(var));
                            }
                        }

                    }
                    parameters.put(k, v);
                }
            }

            // Channel names match in any letter case. A path starting with "/" is treated as
            // relative and gets the MBS host in front, and a full URL is used unchanged.
            if ("MBS".equalsIgnoreCase(channel)) {
                if (path.startsWith("/")) {
                    path = CcbAddress.getHOST_MBS() + path;
                }
                MbsWebViewRequest request = new MbsWebViewRequest();
                request.TXCODE = txCode;
                request.setMethod(requestMethod);
                request.setUrl(path);
                request.setParameters(parameters);
                // When the page leaves showLoading out, the loading UI is shown.
                request.setShowUi(showLoading == null ? true : showLoading);
                request.send(new ResultListener<MbsWebViewResponse>() {

                    @Override
                    public void onExecuted(MbsWebViewResponse responseData, Exception err) {
                        // On success the page gets the response content and status with an empty
                        // message. On failure it gets the exception message as both result and
                        // message, and the status is the TransactionException code or "700" for
                        // any other exception. The other three channels report results the same
                        // way.
                        if (err == null) {
                            call.state = JsCall.State.SUCCESS;
                            call.putResult("result", responseData.content);
                            call.putResult("status", responseData.status);
                            call.putResult("message", "");
                        } else {
                            call.state = JsCall.State.FAIL;
                            call.putResult("result", err.getMessage());
                            if(err instanceof TransactionException){
                                call.putResult("status", ((TransactionException) err).getCode());
                            }else{
                                call.putResult("status", "700");
                            }
                            call.putResult("message", err.getMessage());
                        }

                        notifyResult(call);
                    }

                });
            } else if ("EBS".equalsIgnoreCase(channel)) {
                if (path.startsWith("/")) {
                    path = CcbAddress.getHOST_EBS() + path;
                }
                EbsWebViewRequest request = new EbsWebViewRequest();
                // Only the text "false" in any letter case turns the login requirement off, so a
                // missing needLoginEbs means login is needed.
                request.setNeedLoginEbs(!"false".equalsIgnoreCase(needLoginEbs));
                request.setMethod(requestMethod);
                request.TXCODE = txCode;
                request.setUrl(path);

                // 将报文头字段写入请求对象，找不到对应字段时作为普通参数
                if (bodyHeadDict != null && bodyHeadDict.length() > 0) {
                    Iterator<String> iterator = bodyHeadDict.keys();
                    while (iterator.hasNext()) {
                        k = iterator.next();
                        if (TextUtils.isEmpty(k)) {
                            continue;
                        }
                        v = bodyHeadDict.optString(k, "");

                        try {
                            // getField finds only public fields, including inherited ones, so a
                            // key that matches a non-public field also ends up in parameters.
                            Field field = EbsWebViewRequest.class.getField(k);
                            field.setAccessible(true);
                            field.set(request, v);
                        } catch (NoSuchFieldException e) {
                            CcbLogger.warn(TAG, "参数[" + k + "]未找到", e);
                            parameters.put(k, v);
                        } catch (IllegalAccessException e) {
                            CcbLogger.warn(TAG, "替换参数[" + k + "]失败", e);
                        }
                    }
                }
                // This comes after the header loop so that keys which fell back to parameters are
                // in the map when it is handed to the request.
                request.setParameters(parameters);
                request.setShowUi(showLoading == null ? true : showLoading);
                request.send(new ResultListener<EbsWebViewResponse>() {

                    @Override
                    public void onExecuted(EbsWebViewResponse responseData, Exception err) {
                        if (err == null) {
                            call.state = JsCall.State.SUCCESS;
                            call.putResult("result", responseData.content);
                            call.putResult("status", responseData.status);
                            call.putResult("message", "");
                        } else {
                            call.state = JsCall.State.FAIL;
                            call.putResult("result", err.getMessage());
                            if(err instanceof TransactionException){
                                call.putResult("status", ((TransactionException) err).getCode());
                            }else{
                                call.putResult("status", "700");
                            }
                            call.putResult("message", err.getMessage());
                        }

                        notifyResult(call);
                    }

                });
            } else if ("WWW".equalsIgnoreCase(channel)) {
                // WWW requests prefix relative paths with the CcbAddress.getHOST_CCBCOM() host and
                // pass txCode through setTxCode rather than a field.
                if (path.startsWith("/")) {
                    path = CcbAddress.getHOST_CCBCOM() + path;
                }
                WwwWebViewRequest request = new WwwWebViewRequest();
                request.setMethod(requestMethod);
                request.setTxCode(txCode);
                request.setUrl(path);
                request.setParameters(parameters);
                request.setShowUi(showLoading == null ? true : showLoading);
                request.send(new ResultListener<WwwWebViewResponse>() {

                    @Override
                    public void onExecuted(WwwWebViewResponse responseData, Exception err) {
                        if (err == null) {
                            call.state = JsCall.State.SUCCESS;
                            call.putResult("result", responseData.content);
                            call.putResult("status", responseData.status);
                            call.putResult("message", "");
                        } else {
                            call.state = JsCall.State.FAIL;
                            call.putResult("result", err.getMessage());
                            if(err instanceof TransactionException){
                                call.putResult("status", ((TransactionException) err).getCode());
                            }else{
                                call.putResult("status", "700");
                            }
                            call.putResult("message", err.getMessage());
                        }

                        notifyResult(call);
                    }

                });
            } else {
                // Any other channel, including an unknown name, gets a generic request. The path
                // is used as given, with no host prefix, and no txCode is set.
                GenWebViewRequest request = new GenWebViewRequest();
                request.setMethod(requestMethod);
                request.setUrl(path);
                // The cast holds because parameters was created as a HashMap above.
                request.requestParams = (HashMap) parameters;
                request.setShowUi(showLoading == null ? true : showLoading);
                request.send(new ResultListener<GenWebViewResponse>() {

                    @Override
                    public void onExecuted(GenWebViewResponse responseData, Exception err) {
                        if (err == null) {
                            call.state = JsCall.State.SUCCESS;
                            call.putResult("result", responseData.content);
                            call.putResult("status", responseData.status);
                            call.putResult("message", "");
                        } else {
                            call.state = JsCall.State.FAIL;
                            call.putResult("result", err.getMessage());
                            if(err instanceof TransactionException){
                                call.putResult("status", ((TransactionException) err).getCode());
                            }else{
                                call.putResult("status", "700");
                            }
                            call.putResult("message", err.getMessage());
                        }

                        notifyResult(call);
                    }

                });
            }
        }
    }

    /**
     * 启动对应功能界面
     *
     * @param jsonParams
     * @param callbackId 回调ID
     */
    public void startFunction(String jsonParams, String callbackId) {
        CcbLogger.debug(TAG, String.format("startFunction(%s, %s)...", jsonParams, callbackId));

        // 1 对参数进行解析
        JsCall call = parseJsCall(jsonParams, callbackId);
        if (call == null) {
            return;
        }

        // 2 执行逻辑
        String funcId = (String) call.getParameter("funcid");
        // WebView 中获取CcbActivity
        CcbActivity ca = null;
        // The activity this plugin was built with is used first, then the WebView's context;
        // either must be a CcbActivity to start a function.
        if (activity instanceof CcbActivity) {
            ca = (CcbActivity) activity;
        } else {
            Context ctx = browser.getContext();
            if (ctx instanceof CcbActivity) {
                ca = (CcbActivity) ctx;
            }
        }
        // Returns without calling notifyResult, so the page's callback gets no answer in this
        // case.
        if (ca == null) {
            CcbLogger.warn(TAG, "未找到CcbActivity, 不能启动对应功能["+ funcId +"]");
            return;
        }

        // The type of "param" picks which startCcbActivity overload is used: a JSON object becomes
        // a Bundle of strings, any other non-null value is passed as text, and a missing param
        // starts the function with no data.
        Object initData = call.getParameter("param");
        if (initData != null) {
            // 根据不同类型初始化参数值
            if (initData instanceof JSONObject) {
                Bundle b = new Bundle();
                String k, v;
                JSONObject jo = (JSONObject) initData;
                if (jo != null && jo.length() > 0) {
                    Iterator<String> iterator = jo.keys();
                    while (iterator.hasNext()) {
                        k = iterator.next();
                        if (TextUtils.isEmpty(k))
                            continue;
                        v = jo.optString(k, "");
                        // 如果参数是预定义变量，进行转换
                        if (!TextUtils.isEmpty(v)) {
                            for(String var : PRE_DEF_VARS){
                                if(v.indexOf(var) >= 0){
                                    String newVar = var.substring(2, var.length() - 2);
                                    v = v.replaceAll("\\$@" + newVar + "@\\$", replaceParameter(var));
                                }
                            }

                        }
                        b.putString(k, v);
                    }
                }
                // Every Bundle entry is a string, including numbers and booleans converted by
                // optString, after placeholder substitution.
                ca.startCcbActivity(funcId, b);
            } else {
                String str;
                if (initData instanceof String) {
                    str = (String) initData;
                } else {
                    // Values that are not strings, such as a JSON array, are passed in their
                    // toString form and then go through the same placeholder substitution.
                    str = initData.toString();
                }
                //如果参数是预定义变量，进行转换
                if (!TextUtils.isEmpty(str)) {
                    for(String var : PRE_DEF_VARS){
                        if(str.indexOf(var) >= 0){
                            String newVar = var.substring(2, var.length() - 2);
                            str = str.replaceAll("\\$@" + newVar + "@\\$", replaceParameter(var));
                        }
                    }

                }
                ca.startCcbActivity(funcId, str);
            }
        } else {
            ca.startCcbActivity(funcId);
        }
    }

    /**
	 * 获取请求公共信息
     * */
    public void getRequestCommonInfo(String args, final String callbackId) {
        // 1 对参数进行解析
        JsCall call = parseJsCall(args, callbackId);
        if (call == null) {
            return;
        }

        // 2 执行逻辑
        call.putResult("MBC-User-Agent", PublicRequestParamterUtil.getInstance().getUserAgent(null));
        // If getUserInfo throws, the token is skipped too, because both calls share one try. The
        // failure is only logged, and the page still gets SUCCESS with whatever fields were added.
        try {
            call.putResult("MBC-User-Info", PublicRequestParamterUtil.getInstance().getUserInfo());
            call.putResult("UserToken", PublicRequestParamterUtil.getInstance().getUserToken());

        } catch (Exception e) {
            CcbLogger.warn(TAG, "获取请求公共字段失败", e);
        }
        call.state = JsCall.State.SUCCESS;
        notifyResult(call);
    }
    
    public void secretfree(String args) {
        CcbLogger.debug(TAG, String.format("secretfree(%s)...", args));

        // The whole args string is passed as the url, and action is fixed to "1".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "1");
        params.put("url", args);

        // Calls the named module action through ModularHelper with a null last argument. Nothing
        // is reported back to the page, since this method takes no callback id.
        ModularHelper.call(browser.getContext(), "loongpay", "secretfree", params, null);
    }

}
