package com.symetor.fintech.app.commons.ga.http.api;

import com.symetor.fintech.app.commons.ga.http.bean.response.GAResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit API of the app server. BaseApiHelper calls the method named like its own caller
 * (post/get/postForm/postFile) with these parameter types.
 */
public interface IGAApi {
    String BASE_IP = Hosts.getInstance().getBaseIp() + "/";

    @POST
    Call<GAResponseBean> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @GET
    Call<GAResponseBean> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);

    @FormUrlEncoded
    @POST
    Call<GAResponseBean> postForm(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @Multipart
    @POST
    Call<GAResponseBean> postFile(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> parts, @Part List<MultipartBody.Part> files);
}
