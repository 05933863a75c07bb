package com.symetor.fintech.app.productions.bjtga.http.helper.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.symetor.fintech.app.commons.ga.http.api.IGAApi;
import com.symetor.fintech.app.commons.ga.http.bean.response.GAResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.ErrorCodeManager;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.http.HttpCallback;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Response;

public abstract class GAApiHelper extends BaseApiHelper {
    /**
     * 正确的ok的响应码
     */
    private static final String SUCCESS_CODE = "00";

    protected GAApiHelper() {
        super();
    }

    @Override
    protected Class<?> defineApiClassName() {
        return IGAApi.class;
    }

    /**
     * 解析GA响应体并回调结果
     */
    @Override
    protected void onResponse(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback
            httpCallback) {
        try {
            GAResponseBean gaResponseBean = (GAResponseBean) response.body();
            if (gaResponseBean == null) {
                httpCallback.onHttpFailure(requestCode, "Http请求失败[" + response.code() + "]，错误信息：" + response.message());
            } else {

                if (SUCCESS_CODE.equals(gaResponseBean.getCAPIStatus())) {

                    //未指定响应类时，直接返回原始body
                    if (responseBodyClass == null) {
                        httpCallback.onHttpSuccess(requestCode, gaResponseBean.getCResponseBody());
                    } else {
                        //当返回的类型是字符串且为json结构，先用json解析
                        Object object = gaResponseBean.getCResponseBody();
                        if (object instanceof String) {
                            if (((String) object).startsWith("{")) {
                                try {
                                    //请求成功，返回的是对象类
                                    httpCallback.onHttpSuccess(requestCode, JSON.parseObject((String) object, (Class<Object>) responseBodyClass));
                                } catch (JSONException e) {
                                    //解析失败时按字符串返回
                                    Log.e("e", e.getMessage());
                                    httpCallback.onHttpSuccess(requestCode, object);
                                }
                            } else if (((String) object).startsWith("[")) {
                                //bean为响应的bean子类
                                httpCallback.onHttpSuccess(requestCode, JSON.parseArray((String) object, responseBodyClass));
                            } else {
                                //请求成功，返回的是字符类
                                httpCallback.onHttpSuccess(requestCode, object);
                            }
                            //非字符串时按JSON结构处理
                        } else if (object instanceof JSONArray) {
                            //如果返回的是数组类型的
                            httpCallback.onHttpSuccess(requestCode, JSON.parseArray(JSON.toJSONString(object), responseBodyClass));
                        } else if (object instanceof JSONObject) {
                            httpCallback.onHttpSuccess(requestCode, JSON.parseObject(JSON.toJSONString(object), responseBodyClass));
                        } else {
                            //其他类型直接返回原始body
                            httpCallback.onHttpSuccess(requestCode, object);
                        }
                    }
                } else {
                    String errorMsg = gaResponseBean.getCResponseDesc();
                    String errorCode = gaResponseBean.getCResponseCode();
                    if ("AuthFilter occur Exception : dynamic password for user incorrect or expired".equals(errorMsg)) {
                        UserInfoUtil.cleanUser();
                        httpCallback.onHttpFailure(requestCode, "登录已过期，请重新登录！");
                    } else if ("XSSGW0010003".equals(errorCode)) {
                        UserInfoUtil.cleanUser();
                        httpCallback.onHttpFailure(requestCode, "登录已过期，请重新登录！");
                    } else {
                        Log.e("e", StringUtil.isNotEmpty(errorMsg, true) ? errorMsg : "");
                        //字符串和JSONObject主动转化失败，调用JSON.parseObject
                        if ("syntax error, expect {, actual error, pos 1, line 1, column 2d9d8dfd303664b1f99ad2638907f3a417\u000f@"
                                .equals(errorMsg)) {
                            UserInfoUtil.cleanUser();
                            httpCallback.onHttpFailure(requestCode, "登录已过期，请重新登录！");
                        } else if (errorMsg != null && errorMsg.contains("[ERRORCODE=" + gaResponseBean.getCResponseCode() + "] [")) {
                            //替换ERRORCODE为空，不必要显示给用户
                            httpCallback.onHttpFailure(requestCode, errorMsg
                                    .replace("[ERRORCODE=" + gaResponseBean.getCResponseCode() + "] [", "").replace("]", ""));
                        } else if ("999999999999".equals(errorCode)) {
                            //服务端通用错误
                            httpCallback.onHttpFailure(requestCode, "服务器开小差了，请稍后再试");
                        } else {
                            //优先使用错误码对应的描述，找不到时使用原始描述
                            String message = ErrorCodeManager.getInstance().getDetailByCode(errorCode);
                            if (!TextUtils.isEmpty(message)) {
                                httpCallback.onHttpFailure(requestCode, message);
                            } else {
                                httpCallback.onHttpFailure(requestCode, errorMsg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpCallback.onHttpFailure(requestCode, e.getMessage());
        }
    }

    @Override
    protected void onResponseCodeException(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback
            httpCallback) {
        try {
            Headers headers = response.headers();
            if (headers != null && !TextUtils.isEmpty(headers.toString()) && headers.toString().contains
                    ("DcsSecurityFilter occur Exception :data_decrypt_cpa return error code")) {
                httpCallback.onHttpFailure(requestCode, "登录已过期，请重新登录！");
            } else {
                httpCallback.onHttpFailure(requestCode, "Http请求失败[" + response.code() + "]，错误信息：" + response.message());
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpCallback.onHttpFailure(requestCode, e.getMessage());
        }
    }

}
