package com.syvonix.lib.applet.api.camera

import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import org.json.JSONObject

class AudioModule(activity: FinAppHomeActivity) : BaseApi(activity) {

    /**
     * Path of the most recently started file, used as the key for every later pause or stop; only
     * stopPlayback clears it.
     */
    private var currentFilePath: String? = null
    private val innerAudioContextManager by lazy { InnerAudioContextManager(activity) }
    private val appContext: FinAppContext = activity.appContext

    override fun apis(): Array<String> = arrayOf("playVoice", "pauseVoice", "stopVoice")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "playVoice" -> {
                startPlayback(param, callback)
            }
            "pauseVoice" -> {
                pausePlayback(callback)
            }
            "stopVoice" -> {
                stopPlayback(callback)
            }
        }
    }

    /**
     * Pauses the current file when the host activity pauses, keeping currentFilePath so later
     * pauseVoice or stopVoice calls still target it.
     */
    override fun onPause() {
        super.onPause()
        currentFilePath?.let {
            innerAudioContextManager.pause(it)
        }
    }

    private fun stopPlayback(callback: ICallback) {
        val file = currentFilePath
        if (file.isNullOrBlank()) {
            callback.onFail()
            return
        }
        innerAudioContextManager.stop(file)
        currentFilePath = null
        callback.onSuccess(null)
    }

    private fun startPlayback(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isEmpty(param)) {
            callback.onFail()
            return
        }
        val path = resolveLocalPath(param.optString("filePath"))
        if (path.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val duration = param.optLong("duration")
        if (duration <= 0) {
            fail(callback, "duration invalid")
            return
        }
        // A context that already exists for this path is played again directly. Otherwise the
        // previous file is stopped first, then a new context is created with the path as both key
        // and source, and played.
        val inneraudioContext = innerAudioContextManager.getAudioContext(path)
        if (inneraudioContext == null) {
            currentFilePath?.let {
                innerAudioContextManager.stop(it)
            }
            currentFilePath = path
            innerAudioContextManager.create(path, path, 0.0, false, false, 1f, 1f, duration,
                object : InnerAudioContext.OnEndListener {
                    // When playback finishes, the context for this path is stopped, but
                    // currentFilePath keeps the path.
                    override fun onEnd() {
                        innerAudioContextManager.stop(path)
                    }
                })
            innerAudioContextManager.play(path, path, true, false, 0.0, false, 1f, 1f, duration)
            callback.onSuccess(null)
        } else {
            currentFilePath = path
            inneraudioContext.play(path, true, false, 0.0, false, 1f, 1f, duration)
            callback.onSuccess(null)
        }
    }

    private fun pausePlayback(callback: ICallback) {
        val path = currentFilePath
        if (path.isNullOrBlank()) {
            callback.onFail()
        } else {
            innerAudioContextManager.pause(path)
            callback.onSuccess(null)
        }
    }

    private fun resolveLocalPath(path: String?): String? {
        if (!path.isNullOrBlank() && !URLUtil.isNetworkUrl(path)) {
            path.takeIf { it.startsWith("finfile://") }?.let { scheme ->
                return appContext.appConfig.getLocalFileAbsolutePath(context, scheme)
            }
        }
        return null
    }

    companion object AudioMarker
}
