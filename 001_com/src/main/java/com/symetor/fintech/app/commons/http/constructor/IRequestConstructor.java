package com.symetor.fintech.app.commons.http.constructor;

import com.symetor.fintech.app.commons.http.helper.BaseApiHelper;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * What BaseApiHelper reads from a request to call the Retrofit API.
 */
public interface IRequestConstructor {

    String getUri();

    String getBaseUrl();

    void setBaseUrl(String baseUrl);

    BaseApiHelper.ApiMethod getApiMethod();

    void setApiMethod(BaseApiHelper.ApiMethod apiMethod);

    Map<String, String> getHeaders();

    Map<String, String> getQueries();

    Map<String, String> getFieldMap();

    Map<String, RequestBody> getParts();

    List<MultipartBody.Part> getFileParts();

    RequestBody getRequestBodyFromRequestBean();

    Class getResponseBodyClass();
}
