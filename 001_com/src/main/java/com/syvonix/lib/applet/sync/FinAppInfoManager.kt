package com.syvonix.lib.applet.sync

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.api.getAppletApi
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.rest.model.getResponseError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets an applet's info (version, package URL and MD5, base library version, packages) from the
 * store [finStoreConfig]. The record is stamped with the store it came from.
 */
class FinAppInfoManager(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun request(req: AppletInfoReq): Call<ApiResponse<FinApplet>> {
        req.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        return getAppletApi().getAppletInfo(gSon.toJson(finStoreConfig), req)
    }

    /**
     * Blocking: the info of release/review applet [appId] (version [sequence], -1 for the latest),
     * with the host's gray-release rules. For a background thread.
     */
    fun requestAppletInfo(
        appId: String,
        appType: String,
        sequence: Int,
        fromAppId: String?,
        grayAppletVersionConfigs: List<GrayAppletVersionConfig>?
    ): Result2<FinApplet, ApiError> {
        val req = AppletInfoReq(appId, null, appType, sequence.takeIf { it >= 0 }, null, fromAppId, grayAppletVersionConfigs)
        return try {
            toResult(request(req).execute(), appId, appType)
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "requestAppletInfo $appId: ${e.message}")
            Result2(null, networkError(e))
        }
    }

    /**
     * The info of the trial/development/debug build [codeId] of type [appType]; [crtPath] is the
     * encrypted start info it came with. The answer comes on the main thread.
     */
    fun requestAppletInfo(
        codeId: String,
        appType: String,
        crtPath: String,
        fromAppId: String?,
        onSuccess: (FinApplet) -> Unit,
        onFailure: (ApiError) -> Unit
    ) {
        val req = AppletInfoReq(null, codeId, appType, null, crtPath.ifEmpty { null }, fromAppId, null)
        request(req).enqueue(object : Callback<ApiResponse<FinApplet>> {
            override fun onResponse(call: Call<ApiResponse<FinApplet>>, response: Response<ApiResponse<FinApplet>>) {
                val result = toResult(response, null, appType)
                mainHandler.post {
                    val applet = result.data
                    if (applet != null) onSuccess(applet) else onFailure(result.error ?: ApiError())
                }
            }

            override fun onFailure(call: Call<ApiResponse<FinApplet>>, t: Throwable) {
                FinAppTrace.e(TAG, "requestAppletInfo $codeId: ${t.message}")
                mainHandler.post { onFailure(networkError(t)) }
            }
        })
    }

    private fun toResult(response: Response<ApiResponse<FinApplet>>, appId: String?, appType: String): Result2<FinApplet, ApiError> {
        if (!response.isSuccessful) {
            val body = response.errorBody()?.string()
            val error = getResponseError(body)
            val message = error?.error?.takeIf { it.isNotBlank() }
                ?: application.getString(R.string.fin_applet_loading_failed_tip_without_message)
            return Result2(null, ApiError(error?.errcode, message, response.code()))
        }
        val applet = response.body()?.data
            ?: return Result2(null, ApiError(null, application.getString(R.string.fin_applet_loading_failed_tip_without_message), response.code()))
        if (applet.id.isNullOrEmpty() && appId != null) applet.id = appId
        if (applet.appletType.isNullOrEmpty()) applet.appletType = appType
        applet.apiUrl = finStoreConfig.apiServer
        applet.finStoreName = finStoreConfig.storeName
        applet.userId = finAppConfig.userId
        return Result2(applet, null)
    }

    private fun networkError(t: Throwable): ApiError =
        ApiError(null, t.localizedMessage ?: application.getString(R.string.fin_applet_network_is_not_connected))

    companion object {
        private const val TAG = "FinAppInfoManager"
    }
}
