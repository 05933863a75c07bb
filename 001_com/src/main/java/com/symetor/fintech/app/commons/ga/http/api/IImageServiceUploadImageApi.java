package com.symetor.fintech.app.commons.ga.http.api;

import com.symetor.fintech.app.commons.ga.http.bean.response.ImageServiceUploadImageResponseBean1;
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
 * Retrofit API of the image service (/image-service/uploadImage): multipart upload.
 */
public interface IImageServiceUploadImageApi {
    String BASE_IP = Hosts.getInstance().getBaseIp() + "/";

    @Multipart
    @POST
    Call<ImageServiceUploadImageResponseBean1> postFile(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> parts, @Part List<MultipartBody.Part> files);
}
