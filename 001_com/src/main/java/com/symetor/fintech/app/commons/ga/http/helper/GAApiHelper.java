package com.symetor.fintech.app.commons.ga.http.helper;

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
import com.symetor.fintech.app.commons.http.helper.BaseApiHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * app基础接口http请求Helper
 *
 */

public abstract class GAApiHelper extends BaseApiHelper {

    private static final String SUCCESS_CODE = "00";

    protected GAApiHelper() {
    }

    @Override
    protected Class<?> defineApiClassName() {
        return IGAApi.class;
    }

    @Override
    protected void onResponse(Call call, Response response, Class responseBodyClass, int requestCode, HttpCallback httpCallback) {
        try {
            GAResponseBean gaResponseBean = (GAResponseBean) response.body();
            if (gaResponseBean == null) {
                httpCallback.onHttpSuccess(requestCode, null);
                return;
            }
            if (SUCCESS_CODE.equals(gaResponseBean.getCAPIStatus())) {
                /**
                 * CResponseBody为字符串则根据是否是{ [ 开头确定是jsonObject还是jsonArray
                 * CResponseBody不为字符串则直接返回相应的类型
                 */
                if (responseBodyClass != null) {

                    Object obj = gaResponseBean.getCResponseBody();
                    if (obj instanceof String) {

                        if (((String) obj).startsWith("{")) {
                            try {
                                httpCallback.onHttpSuccess(requestCode, JSON.parseObject((String) obj, responseBodyClass));
                            } catch (JSONException e) {
                                Log.e("e", e.getMessage());

                                httpCallback.onHttpSuccess(requestCode, obj);
                            }
                        } else if (((String) obj).startsWith("[")) {
                            httpCallback.onHttpSuccess(requestCode, JSON.parseArray((String) obj, responseBodyClass));
                        } else {
                            httpCallback.onHttpSuccess(requestCode, obj);
                        }
                    } else if (obj instanceof JSONArray) {
                        httpCallback.onHttpSuccess(requestCode, JSON.parseArray(JSON.toJSONString(obj),responseBodyClass));
                    } else if (obj instanceof JSONObject) {
                        httpCallback.onHttpSuccess(requestCode, JSON.parseObject(JSON.toJSONString((JSONObject)obj),responseBodyClass));
                    } else {
                        httpCallback.onHttpSuccess(requestCode, obj);
                    }
                } else {
                    httpCallback.onHttpSuccess(requestCode, gaResponseBean.getCResponseBody());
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
                    Log.e("e", StringUtil.isNotEmpty(errorMsg,true)?errorMsg:"");
                    if ("syntax error, expect {, actual error, pos 1, line 1, column 2d9d8dfd303664b1f99ad2638907f3a417\u000F@".equals(errorMsg)) {
                        UserInfoUtil.cleanUser();
                        httpCallback.onHttpFailure(requestCode, "登录已过期，请重新登录！");
                    } else if (errorMsg != null && errorMsg.contains("[ERRORCODE=" + gaResponseBean.getCResponseCode() + "] [")) {
                        httpCallback.onHttpFailure(requestCode, errorMsg.replace("[ERRORCODE=" + gaResponseBean.getCResponseCode() + "] [", "").replace("]", ""));
                    } else if ("999999999999".equals(errorCode)) {
                        httpCallback.onHttpFailure(requestCode, "服务器开小差了，请稍后再试");
                    } else {
                        String des = ErrorCodeManager.getInstance().getDetailByCode(errorCode);
                        if (!TextUtils.isEmpty(des)) {
                            httpCallback.onHttpFailure(requestCode, des);
                        } else {
                            httpCallback.onHttpFailure(requestCode, errorMsg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpCallback.onHttpFailure(requestCode, e.getMessage());
        }
    }
}
