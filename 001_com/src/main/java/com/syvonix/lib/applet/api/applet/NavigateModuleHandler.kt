/*
 * Handles navigation between applets: going back to the applet that opened this one, opening
 * another applet by id with a path and extra data, opening one from a prepared info string, and
 * closing the current applet. Each cross-applet request goes through apiListener.apply under a
 * call name. Its block calls a navigation method on the receiver and turns a RemoteException into
 * a failure reply. The only shared state changed here is appContext.finAppInfo.fromAppId, which is
 * cleared after a successful back navigation.
 */
package com.syvonix.lib.applet.api.applet

import android.app.Activity
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import java.util.HashMap

internal class NavigateModuleHandler(private val hostActivity: FinAppHomeActivity, private val apiListener: ApiDispatcher) {

    private val appContext: FinAppContext = apiListener.appContext
    /**
     * Gson is built on first use and then reused by navigateToMiniProgram, both to parse extraData
     * and to serialise startParams.
     */
    private val gsonLazy = lazy {
        Gson()
    }

    private fun getGsonValue() = gsonLazy.value

    fun navigateBackMiniProgram(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, String.format("invoke event:%s, param:%s", "navigateBackMiniProgram", param))
        //通过finAppInfo.fromAppId判断当前小程序是否由其他小程序打开，是则返回上一个小程序
        val fromAppId = appContext.finAppInfo.fromAppId
        // Null or blank means no applet opened this one, so there is nowhere to go back to.
        if (fromAppId.isNullOrBlank()) {
            FinAppTrace.d(TAG, "navigateBackMiniProgram fromAppId is $fromAppId")
            callback.fail("not MiniProgram can navigate back")
            return
        }

        // A missing extraData is sent to the back call as the text "{}". Any other value is sent
        // as its toString form.
        val extraData = param.opt("extraData")

        apiListener.apply("navigateBackApp") {
            try {
                this.navigateBackApp(
                        appContext.appId ?: "",
                        extraData?.toString() ?: "{}",
                        fromAppId
                )
                // These steps run only after navigateBackApp returns: clear fromAppId, report
                // success, close the applet. If a RemoteException is thrown, none of them run.
                appContext.finAppInfo.fromAppId = null
                callback.onSuccess(null)
                hostActivity.closeApplet()
            } catch (e: RemoteException) {
                e.printStackTrace()
                callback.fail("fail to navigate")
            }
            null
        }
    }

    fun navigateToMiniProgram(param: JSONObject, callback: ICallback) {
        val targetAppId: String
        val extraData: Any?
        val startParams: FinAppInfo.StartParams
        FinAppTrace.d(TAG, String.format("invoke event:%s, param:%s", "navigateToMiniProgram", param))
        if (JsonUtils.isEmpty(param)) {
            callback.fail("param is null")
            return
        }
        targetAppId = param.optString("appId")
        // optString returns "" when appId is missing, so this also rejects a request with no
        // appId.
        if (targetAppId.isEmpty()) {
            callback.fail("invalid appId")
            return
        }
        val appId = appContext.appId ?: ""
        if (targetAppId == appId) {
            callback.fail("can not navigate to  myself")
            return
        }
        var path = param.optString("path")
        // optString turns a JSON null into the text "null", so it is mapped to an empty path here.
        if (path == "null") {
            path = ""
        }

        val pathAndParams = HashMap<String, String>()
        // The path is split at the first "?". For example, "pages/a?x=1&y=2" gives path "pages/a"
        // and query "x=1&y=2". A path with no "?" is kept whole and no query key is added.
        pathAndParams["path"] = path.substringBefore("?", path)
        val query = path.substringAfter("?", "")
        if (query.isNotEmpty()) {
            pathAndParams["query"] = query
        }

        extraData = param.opt("extraData")

        val envVersion = param.optString("envVersion")

        val config = JsonObject()
        // The config records the calling applet's own appId, not the target's.
        config.add("appId", JsonPrimitive(appId))
        if (extraData != null) {
            // The extraData text is parsed into a Gson element, so a JSONObject is kept as an
            // object. If parsing fails, the raw text is stored as a string primitive instead.
            val json = try {
                getGsonValue().fromJson(extraData.toString(), JsonElement::class.java)
            } catch (e: JsonParseException) {
                JsonPrimitive(extraData.toString())
            }
            config.add("extraData", json)
        }
        // envVersion 为空时不做处理
        if (envVersion.isEmpty()) {
        }

        startParams = FinAppInfo.StartParams(pathAndParams["path"], pathAndParams["query"], scene = null, config = config)
        apiListener.apply("navigateToApp") {
            try {
                val apiServer = appContext.finAppInfo.getFinStoreConfig()
                        .apiServer
                // With no api server configured, navigateToApp is used. Otherwise
                // navigateToAppOnServer gets the server address. Both send the target id, the
                // startParams JSON, this applet's id and the launch source info.
                if (TextUtils.isEmpty(apiServer)) {
                    this.navigateToApp(targetAppId, getGsonValue().toJson(startParams), appId,
                            hostActivity.finAppletContainer.launchSourceInfo(),
                            hostActivity.finAppletContainer.launchSourceExtra(), object : IpcCallbacks.ResultListener {
                        override fun onFail(code: Int, message: String?) {
                            // The result arrives through the listener, so both replies are posted
                            // to the UI thread before the callback is used.
                            hostActivity.runOnUiThread { callback.fail(message ?: "") }
                        }

                        override fun onSuccess(result: String?) {
                            hostActivity.runOnUiThread {
                                var json: JSONObject? = null
                                try {
                                    // A null or non-JSON result makes the JSONObject constructor
                                    // throw, so success is reported with a null object.
                                    json = JSONObject(result ?: "")
                                } catch (e: Exception) {
                                }
                                callback.onSuccess(json)
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                } else {
                    this.navigateToAppOnServer(apiServer, targetAppId, getGsonValue().toJson(startParams), appId,
                            hostActivity.finAppletContainer.launchSourceInfo(),
                            hostActivity.finAppletContainer.launchSourceExtra(), object : IpcCallbacks.ResultListener {
                        override fun onFail(code: Int, message: String?) {
                            hostActivity.runOnUiThread { callback.fail(message ?: "") }
                        }

                        override fun onSuccess(result: String?) {
                            hostActivity.runOnUiThread {
                                var json: JSONObject? = null
                                try {
                                    json = JSONObject(result ?: "")
                                } catch (e: Exception) {
                                }
                                callback.onSuccess(json)
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                }

            } catch (e: RemoteException) {
                e.printStackTrace()
                callback.fail("fail to navigate")
            }
            null
        }

    }

    /**
     * Uses the same appId checks as navigateToMiniProgram. It also requires a non-empty info
     * string, which is passed on unchanged. Success is reported as soon as the call returns,
     * without waiting for a result.
     */
    fun navigateToApp(param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, String.format("invoke event:%s, param:%s", "navigateToMiniProgram", param))
        if (JsonUtils.isEmpty(param)) {
            callback.fail("param is null")
            return
        }

        val targetAppId = param.optString("appId")
        if (targetAppId.isEmpty()) {
            callback.fail("invalid appId")
            return
        }
        val appId = appContext.appId ?: ""
        if (targetAppId == appId) {
            callback.fail("can not navigate to  myself")
            return
        }

        val info = param.optString("info")
        if (TextUtils.isEmpty(info)) {
            callback.fail("info is null")
            return
        }

        apiListener.apply("navigateToApp") {
            try {
                this.navigateToAppWithInfo(targetAppId, info,
                        hostActivity.finAppletContainer.launchSourceInfo(), hostActivity.finAppletContainer.launchSourceExtra())
                callback.onSuccess(null)
            } catch (e: RemoteException) {
                e.printStackTrace()
                callback.fail("fail to navigate")
            }
            null
        }

    }

    fun close(callback: ICallback) {
        FinAppTrace.e("invoke mini-close")
        // The applet is closed first, and success is reported afterwards.
        hostActivity.closeApplet()
        callback.onSuccess(null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Only the result code matters here. RESULT_OK does nothing, and any other code turns into
        // onCancel.
        when (resultCode) {
            Activity.RESULT_OK -> {
            }
            else->{
                callback.onCancel()
            }
        }
    }

    companion object {
        private const val TAG = "AppletNavigateModuleHandler"
    }

}
