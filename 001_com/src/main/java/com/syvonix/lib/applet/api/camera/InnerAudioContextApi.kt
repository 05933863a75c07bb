/*
 * Routes the "innerAudio" event to InnerAudioContextManager. invoke hands every call to dispatch,
 * which picks a handler from the "method" field. Each handler requires a non-blank
 * innerAudioContextId, and create, play and seek also require a non-empty data object. The handler
 * then converts the arguments, calls the manager and answers the callback with null data. The
 * manager is built lazily on first use, and onPause and onDestroy touch it only if it already
 * exists.
 */
package com.syvonix.lib.applet.api.camera

import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import org.json.JSONObject

class InnerAudioContextApi(activity: FinAppHomeActivity) : BaseApi(activity) {

    private val appContext = activity.appContext
    /**
     * The Lazy delegate is kept as its own field so that the lifecycle hooks can test
     * isInitialized without forcing the manager into existence.
     */
    private val managerDelegate = lazy { InnerAudioContextManager(activity) }
    private val innerAudioContextManager: InnerAudioContextManager by managerDelegate

    private fun createContext(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        // A missing key reads back from optString as an empty string, so an absent id also fails
        // here.
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        val data = param.optJSONObject("data")
        if (data == null || JsonUtils.isEmpty(data)) {
            callback.onFail(JSONObject().put("errMsg", "data is " + data))
            return
        }

        var src = data.optString("src")
        // Only a non-empty src that is not a network URL is mapped to a local absolute path; an
        // empty src is passed to the manager unchanged, while play rejects it.
        if (src.isNotEmpty() && !URLUtil.isNetworkUrl(src)) {
            src = appContext.appConfig.getLocalFileAbsolutePath(context, src)
        }
        val startTime = data.optDouble("startTime", 0.0)
        val autoplay = data.optBoolean("autoplay")
        val loop = data.optBoolean("loop")
        val volume = data.optDouble("volume", 1.0).toFloat()
        // The rate is clamped to 0.5..2.0, so 3.0 becomes 2.0 and 0.2 becomes 0.5; volume gets no
        // such clamp.
        val playbackRate = data.optDouble("playbackRate", 1.0)
                .coerceAtLeast(0.5)
                .coerceAtMost(2.0)
                .toFloat()

        innerAudioContextManager.create(innerAudioContextId, src, startTime, autoplay, loop, volume, playbackRate)

        // Success is sent as soon as the manager call returns, with null data.
        callback.onSuccess(null)
    }

    private fun destroy(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        innerAudioContextManager.destroy(innerAudioContextId)

        callback.onSuccess(null)
    }

    private fun dispatch(param: JSONObject, callback: ICallback) {
        // Both an empty param object and an unrecognised method name fail without an errMsg.
        if (JsonUtils.isEmpty(param)) {
            callback.onFail()
            return
        }
        val method = param.optString("method")
        when (method) {
            "create" -> createContext(param, callback)
            "play" -> play(param, callback)
            "seek" -> seek(param, callback)
            "stop" -> stop(param, callback)
            "pause" -> pause(param, callback)
            "destroy" -> destroy(param, callback)
            else -> callback.onFail()
        }
    }

    private fun pause(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        innerAudioContextManager.pause(innerAudioContextId)

        callback.onSuccess(null)
    }

    private fun play(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        val data = param.optJSONObject("data")
        if (data == null || JsonUtils.isEmpty(data)) {
            callback.onFail(JSONObject().put("errMsg", "data is " + data))
            return
        }

        var src = data.optString("src")
        if (src.isBlank()) {
            fail(callback, "src is empty!")
            return
        }
        // Only non-network sources go through the local path lookup; URLs are kept as given.
        if (!URLUtil.isNetworkUrl(src)) {
            src = appContext.appConfig.getLocalFileAbsolutePath(context, src)
        }
        // This second check covers the resolved path, so a blank result from
        // getLocalFileAbsolutePath fails as "src is invalid!".
        if (src.isBlank()) {
            fail(callback, "src is invalid!")
            return
        }

        val startTime = data.optDouble("startTime", 0.0)
        // Defaults to true when the caller does not send the flag
        val isPlayMethod = if (data.has("isPlayMethod")) {
            data.optBoolean("isPlayMethod", false)
        } else {
            true
        }
        val autoplay = data.optBoolean("autoplay")
        val loop = data.optBoolean("loop")
        val volume = data.optDouble("volume", 1.0).toFloat()
        val playbackRate = data.optDouble("playbackRate", 1.0)
                .coerceAtLeast(0.5)
                .coerceAtMost(2.0)
                .toFloat()

        innerAudioContextManager.play(
            innerAudioContextId,
            src,
            isPlayMethod,
            autoplay,
            startTime,
            loop,
            volume,
            playbackRate
        )

        callback.onSuccess(null)
    }

    private fun seek(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        val data = param.optJSONObject("data")
        if (data == null || JsonUtils.isEmpty(data)) {
            callback.onFail(JSONObject().put("errMsg", "data is " + data))
            return
        }

        // A missing position seeks to 0.0.
        val position = data.optDouble("position", 0.0)

        innerAudioContextManager.seek(innerAudioContextId, position)

        callback.onSuccess(null)
    }

    private fun stop(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is " + innerAudioContextId))
            return
        }

        innerAudioContextManager.stop(innerAudioContextId)

        callback.onSuccess(null)
    }

    override fun apis(): Array<String> {
        return arrayOf("innerAudio")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "invoke $event, $param")
        // Events other than innerAudio fall through the when, so their callback is never called.
        when (event) {
            "innerAudio" -> dispatch(param, callback)
        }
    }

    override fun onDestroy() {
        // Reading innerAudioContextManager without this guard would build a manager only to
        // release it.
        if (managerDelegate.isInitialized()) {
            innerAudioContextManager.release()
        }
    }

    override fun onPause() {
        // Pauses every context when the host pauses, but only if the manager was ever created.
        if (managerDelegate.isInitialized()) {
            innerAudioContextManager.pauseAll()
        }
    }

    companion object {
        private const val TAG = "InnerAudioContextModule"
    }
}
