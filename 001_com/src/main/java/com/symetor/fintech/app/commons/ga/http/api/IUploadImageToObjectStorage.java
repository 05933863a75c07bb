package com.symetor.fintech.app.commons.ga.http.api;

import com.symetor.fintech.app.commons.ga.http.bean.response.OSResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Retrofit API of the object storage: multipart upload to a full URL.
 */
public interface IUploadImageToObjectStorage {
    String BASE_IP = Hosts.getInstance().getBaseIpOfOSS() + "/";

    @Multipart
    @POST
    Call<OSResponseBean> postFile(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> parts, @Part List<MultipartBody.Part> files);
}
