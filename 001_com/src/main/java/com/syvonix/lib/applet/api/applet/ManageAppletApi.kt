/*
 * Exposes two bridge events that each post a signed JSON request to the store's API server and
 * hand the parsed reply back through an ICallback. invoke routes an event name to getAppletList or
 * getAppletVersions. Both read the store config and user id from the shared FinAppContext, build
 * the same extension list and headers, and enqueue the call with OkHttp. Each enqueued Call stays
 * in requests until its callback runs, so onDestroy can cancel whatever is still in flight.
 * Results reach the caller by posting to HANDLER, not directly from the OkHttp callback.
 */
package com.syvonix.lib.applet.api.applet

import android.content.Context

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.model.AppletInfoReqExt
import com.syvonix.lib.applet.rest.model.GetAppletVersionListReq
import com.syvonix.lib.applet.rest.model.GetUserManageAppletListReq
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.util.OkHttpUtils

import java.io.IOException
import java.util.ArrayList
import java.util.Vector

import org.json.JSONObject

class ManageAppletApi(context: Context, private val appContext: FinAppContext) : BaseApi(context) {

    /**
     * A Vector, so adds from the caller and removes from OkHttp callbacks are synchronized; it
     * holds only calls whose callback has not yet run.
     */
    private val requests = Vector<Call>()

    override fun apis(): Array<String> {
        return arrayOf("manageAppletGetList", "manageAppletGetVersions")
    }

    /**
     * Event names outside apis() match no branch, and the callback is never invoked for them.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when(event) {
            "manageAppletGetList" -> {
                getAppletList(param, callback)
            }
            "manageAppletGetVersions" -> {
                getAppletVersions(param, callback)
            }
        }
    }

    override fun onDestroy() {
        // Iterates over a copy because cancelling an enqueued call makes OkHttp report onFailure,
        // which removes that call from requests while the loop would still be walking it.
        ArrayList(requests).forEach {
            it.cancel()
        }
        requests.clear()
    }

    /**
     * Lists applets for the current app and user, and fails at once without a network call when
     * either the app's appId or the configured userId is null or empty.
     */
    private fun getAppletList(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(ManageAppletApi::class.java.simpleName, String.format("invoke event:%s, param:%s", "manageAppletGetList", param))
        val appInfo = appContext.finAppInfo
        val storeConfig = appInfo.finStoreConfig
        val finAppConfig = appContext.finAppConfig
        val appId = appInfo.appId
        if (appId == null || appId.isEmpty()) {
            callback.onFail()
            return
        }
        val userId = finAppConfig.userId
        if (userId == null || userId.isEmpty()) {
            callback.onFail()
            return
        }

        // Both extension entries go into the signed body: apiServer from the store config, and the
        // userId already checked above.
        val list = ArrayList<AppletInfoReqExt>()
        list.add(AppletInfoReqExt("apiServer", storeConfig.apiServer))
        list.add(AppletInfoReqExt("userId", userId))

        val body = GetUserManageAppletListReq(appId, list)
        // Called before gSon.toJson, so anything it sets on body is part of the serialized payload
        // that gets posted.
        body.generateSign(storeConfig.sdkSecret, storeConfig.cryptType)

        val path = "/api/v1/mop/runtime/manage/app-list"
        // The path is appended by plain concatenation, so a trailing slash on apiServer would give
        // a double slash in the URL.
        val url = storeConfig.apiServer + path
        val bodyStr = gSon.toJson(body)
        val request =
            Request.Builder().url(url).let {
                // addCommonHeaders returns the builder, which is why post and build can be chained
                // onto the let result.
                OkHttpUtils.addCommonHeaders(it, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType)
            }.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyStr)).build()
        val okhttpUtil = appContext.okHttpUtil
        val call = okhttpUtil.newCall(request)
        // Added before enqueue, so a callback that finishes quickly removes an entry that is
        // already present and leaves nothing stale behind.
        requests.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                HANDLER.post {
                    callback.onFail()
                }
                requests.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                val params = JSONObject()
                try {
                    // A missing body becomes an empty string, which org.json rejects like any text
                    // that is not an object. The exception is swallowed, and params is left
                    // without a data entry.
                    val bodyReStr = response.body()?.string() ?: ""
                    val json = JSONObject(bodyReStr)
                    params.put("data", json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                HANDLER.post {
                    // params holds data only when the body parsed as a JSON object, so
                    // JsonUtils.isEmpty decides whether the caller gets onFail or onSuccess.
                    if (JsonUtils.isEmpty(params)) {
                        callback.onFail()
                    } else {
                        callback.onSuccess(params)
                    }
                }
                requests.remove(call)
            }


        })
    }

    /**
     * Same request flow as getAppletList, against the version-list endpoint. The target app comes
     * from the caller's param, and only userId is validated.
     */
    private fun getAppletVersions(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(ManageAppletApi::class.java.simpleName, String.format("invoke event:%s, param:%s", "manageAppletGetVersions", param))
        val appInfo = appContext.finAppInfo
        val storeConfig = appInfo.finStoreConfig
        val finAppConfig = appContext.finAppConfig

        // optString yields an empty string when appId is absent, and that value is put into the
        // request body unchanged.
        val targetAppId = param.optString("appId")
        val userId = finAppConfig.userId
        if (userId == null || userId.isEmpty()) {
            callback.onFail()
            return
        }
        val list = ArrayList<AppletInfoReqExt>()
        list.add(AppletInfoReqExt("apiServer", storeConfig.apiServer))
        list.add(AppletInfoReqExt("userId", userId))


        val body = GetAppletVersionListReq(targetAppId, list)
        body.generateSign(storeConfig.sdkSecret, storeConfig.cryptType)

        val path = "/api/v1/mop/runtime/manage/ver-list"
        val url = storeConfig.apiServer + path
        val bodyStr = gSon.toJson(body)
        val request =
            Request.Builder().url(url).let {
                OkHttpUtils.addCommonHeaders(it, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType)
            }.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyStr)).build()
        val okhttpUtil = appContext.okHttpUtil
        val call = okhttpUtil.newCall(request)
        requests.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                HANDLER.post {
                    callback.onFail()
                }
                requests.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                val params = JSONObject()
                try {
                    val bodyReStr = response.body()?.string() ?: ""
                    val json = JSONObject(bodyReStr)
                    params.put("data", json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                HANDLER.post {
                    if (JsonUtils.isEmpty(params)) {
                        callback.onFail()
                    } else {
                        callback.onSuccess(params)
                    }
                }
                requests.remove(call)
            }


        })
    }
}
