package com.syvonix.lib.applet.rest.api

import retrofit2.converter.gson.GsonConverterFactory
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import com.syvonix.lib.applet.security.StoreConfigInterceptor
import com.syvonix.lib.applet.util.sslSocketCompat
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/** Header carrying the store config (JSON); [StoreConfigInterceptor] turns it into the store's host and headers. */
const val STORE_CONFIG_HEADER = "fin-applet-store-config-json"

/**
 * The applet store's REST API. Every call names its store by the config JSON in
 * [STORE_CONFIG_HEADER]; the interceptor sends it to that store's `apiServer`.
 */
interface AppletApi {

    @GET("api/v1/mop/runtime/latest-basic-pack")
    fun getFrameworkInfo(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Query("appId") appId: String,
        @Query("groupId") groupId: String,
        @Query("sdkVersion") sdkVersion: String
    ): Call<ApiResponse<FrameworkInfo>>

    @GET("api/v2/mop/runtime/latest-basic-pack")
    fun getEncryptedFrameworkInfo(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Query("appId") appId: String,
        @Query("groupId") groupId: String,
        @Query("sdkVersion") sdkVersion: String,
        @Query("uuid") uuid: String
    ): Call<ApiResponse<EncryptInfo<FrameworkInfo>>>

    @POST("api/v1/mop/runtime/applet/info")
    fun getAppletInfo(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Body req: AppletInfoReq
    ): Call<ApiResponse<FinApplet>>

    @GET("api/v1/mop/runtime/applet/privacy/setting/{appId}")
    fun getAppletPrivacySetting(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Path("appId") appId: String?
    ): Call<ApiResponse<PrivacySetting>>

    @GET("api/v1/mop/runtime/applet/privacy/doc/{appId}")
    fun requestPrivacyDoc(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Path("appId") appId: String?
    ): Call<ApiResponse<PrivacyDoc>>

    @POST("api/v1/mop/runtime/domain-crt/list")
    fun getDomainCrts(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Body req: DomainCrtReq
    ): Call<ApiResponse<String>>

    @GET("api/v1/mop/runtime/wechat/qrcode/parse")
    fun parseWXQrCode(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Query("qrcode") qrCode: String
    ): Call<ApiResponse<ParsedAppletInfo>>

    @GET("api/v1/mop/runtime/applet/search")
    fun searchApplets(
        @Header(STORE_CONFIG_HEADER) storeConfig: String,
        @Query("text") text: String
    ): Call<ApiResponse<SearchAppletResponse>>
}

/** Placeholder base URL: every request's host is replaced with its store's server by the interceptor. */
private const val PLACEHOLDER_BASE_URL = "http://127.0.0.1/"

private val appletApiInstance: AppletApi by lazy {
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(StoreConfigInterceptor())
        .sslSocketCompat()
        .build()
    Retrofit.Builder()
        .baseUrl(PLACEHOLDER_BASE_URL)
        .client(client)
        // The repo's Gson converter for Retrofit (JSON bodies in both directions).
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppletApi::class.java)
}

/** The store API (one client for all stores). */
fun getAppletApi(): AppletApi = appletApiInstance

/** The store API for stores that encrypt their answers (`encryptServerData`); same client, v2 calls. */
fun getEncryptedAppletApi(): AppletApi = appletApiInstance
