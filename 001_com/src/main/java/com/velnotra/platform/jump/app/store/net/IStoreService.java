/*
 * Retrofit API for the store: a JSON POST that fetches applet info with a block of identity
 * headers, a GET on a caller-supplied URL, and a file download. Retrofit leaves out any header
 * whose argument is null. Each call returns an RxJava Observable, so no request is sent until it
 * is subscribed.
 */
package com.velnotra.platform.jump.app.store.net;

import com.velnotra.platform.jump.app.store.bean.InfoBody;
import com.velnotra.platform.jump.app.store.listener.HeaderListener;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface IStoreService {
    /**
     * 获取信息
     *
     * @return 返回信息
     */
    @Headers({"Content-Type:application/json"})
    @POST("gsp/op0302")
    Observable<Object> getAppletInfoObservable(@Body InfoBody body,
                                               @Header("User-Agent") String userAgent,
                                               @Header("c-encode-session-info") String c_encode,
                                               @Header("Referer") String referer,
                                               @Header("C-Business-Id") String c_business_id,
                                               @Header("C-App-Id") String c_appId,
                                               @Header("bucketId") String bucketId,
                                               @Header("C-Timestamp") String timestamp,
                                               @Header("C-Dynamic-Password-Foruser") String c_dynamic,
                                               @Header("C-Tenancy-Id") String c_tenancy_id,
                                               @Header("C-Dynamic-Password") String c_pwd,
                                               @Header("c-channel-id") String channel);

    /**
     * 获取小程序详细信息
     *
     * @param appInfo App信息
     * @return 返回信息
     */
    @Headers({"Content-Type:application/json"})
    @GET
    Observable<Object> getScanAppletInfoObservable(@Url String appInfo);

    @GET
    Observable<ResponseBody> download(@Url String url, @Header("User-Agent") String userAgent, @Tag HeaderListener headerListener);
}
