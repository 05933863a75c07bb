/*
 * Bridges a mini-program's "recorderManager" calls onto the shared RecordHelper recorder, turning
 * its state, data and result callbacks into events for the applet. A "start" call first needs the
 * "scope.record" scope, then the RECORD_AUDIO permission, and only then builds a RecordConfig,
 * installs listeners and starts recording. pause, resume and stop act directly on the same
 * singleton with no further checks. Every event travels through sendEvent as a {"method", "data"}
 * object on the "onRecorderManager" channel, and usageId keys the host activity's in-use mark for
 * this plugin instance.
 */
package com.syvonix.mop.plugins.apis.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.util.Log
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.mop.plugins.bytes.FileUtils2
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordConfig
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordHelper
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordDataListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordResultListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordStateListener
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min
import org.json.JSONObject

class RecordManagerPlugin(activity: Activity) : AppletApi(activity) {

    /**
     * Casts the context to Activity, and the field below casts it again to FinAppHomeActivity, so
     * any other context type throws ClassCastException.
     */
    constructor(context: Context) : this(context as Activity)

    private val activity: FinAppHomeActivity = getContext() as FinAppHomeActivity
    private val audioWriter: AudioFrameWriter = AudioFrameWriter(this.activity)
    /**
     * The same id goes to notifyUsingRecord and to every cancelUsing call, so they all refer to
     * this plugin instance.
     */
    private val usageId = hashCode()

    override fun apis(): Array<String> {
        return arrayOf("recorderManager")
    }

    /**
     * The operation comes from param.method and its options from param.data, which may be null; an
     * unknown method fails right away.
     */
    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        val method = param.optString("method")
        val data = param.optJSONObject("data")

        when (method) {
            "start" -> {
                // Only "start" asks for the record scope; pause, stop and resume act on whatever
                // recording already exists.
                val request = ScopeRequest()
                request.addScope("scope.record")
                AppletScopeManager(getContext(), appId).requestScope(
                    request,
                ) { isAllow: Boolean ->
                    if (isAllow) {
                        startRecording(appId, data, callback)
                    } else {
                        authDeny(callback, method)
                    }
                }
            }
            "pause" -> pauseRecording(callback)
            "stop" -> stopRecording(callback)
            "resume" -> resumeRecording(callback)
            else -> {
                callback.onFail()
            }
        }
    }

    /**
     * Stops the recorder and the writer, drops the recorder's listeners and clears the usage
     * mark, so none outlives the plugin.
     */
    override fun onDestroy() {
        super.onDestroy()
        val recorder = RecordHelper.getInstance()
        // The listeners are set to null before stop, so this stop raises no onStop or state event
        // through them.
        recorder.setRecordDataListener(null)
        recorder.setRecordStateListener(null)
        recorder.setRecordResultListener(null)
        recorder.stop()
        audioWriter.stopRecording()
        activity.cancelUsing(usageId)
    }

    /**
     * All checks on the options run before the permission prompt, so bad input fails without
     * asking the user.
     */
    private fun startRecording(appId: String, data: JSONObject?, callback: ICallback) {
        if (data == null) {
            callback.onFail()
            return
        }

        val duration = data.optInt("duration", 60000)// 录制最长时间，单位 ms
        // A non-positive duration both emits an onError event and fails the callback.
        if (duration <= 0) {
            val eventObject = JsonObject()
            eventObject.addProperty("errMsg", "start:fail record fail")
            sendEvent("onError", eventObject)
            fail(callback, "start:fail record fail")
            return
        }
        val sampleRate = data.optInt("sampleRate", 8000)// 采样率
        val numberOfChannels = data.optInt("numberOfChannels", 2)// 录音通道数
        val encodeBitRate = data.optInt("encodeBitRate", 48000)// 编码码率
        val format = data.optString("format", "mp3")// 音频格式
        val frameSize = data.optLong("frameSize", 0L)// 指定帧大小，单位 KB
        // frameSize is read as a long so that values above Int.MAX_VALUE can be rejected rather
        // than wrapped.
        if (frameSize > Int.MAX_VALUE) {
            fail(callback, "start:fail frameSize is greater than 2147483647")
            return
        }
        val audioSource = data.optString("audioSource", "auto")// 音频输入源

        askForPermissions(activity, Manifest.permission.RECORD_AUDIO)
            .onGranted {
                val config = RecordConfig()
                config.setSampleRate(sampleRate)

                // 取值对应 MediaRecorder.AudioSource
                val audioSourceType = when (audioSource) {
                    "auto" -> 0
                    "mic" -> 1
                    "camcorder" -> 5
                    "voice_recognition" -> 6
                    "voice_communication" -> 7
                    else -> 0
                }
                config.setSource(audioSourceType)// 音频输入源

                config.setRecordDir(activity.mAppConfig.getMiniAppTempPathWithUserId(activity))// 缓存目录

                // Unknown formats fall back to MP3; "pcm" and "PCM" both select PCM.
                val audioFormat = when (format) {
                    "wav" -> RecordConfig.RecordFormat.WAV
                    "pcm" -> RecordConfig.RecordFormat.PCM
                    "PCM" -> RecordConfig.RecordFormat.PCM
                    "aac" -> RecordConfig.RecordFormat.AAC
                    "mp3" -> RecordConfig.RecordFormat.MP3
                    else -> {
                        RecordConfig.RecordFormat.MP3
                    }
                }
                config.setFormat(audioFormat)

                // MP3 is always recorded mono, whatever numberOfChannels says; other formats are
                // mono only when exactly 1 is given.
                if (config.getFormat() == RecordConfig.RecordFormat.MP3) {
                    config.setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
                } else if (numberOfChannels == 1) {
                    config.setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
                } else {
                    config.setChannelConfig(AudioFormat.CHANNEL_IN_STEREO)
                }

                // The requested length is capped at ten minutes: 900000 ms becomes 600000, while
                // the default 60000 stays as it is.
                config.setMaxDuration(min(duration, 10 * 60 * 1000).toLong())// 录制最长时间

                // The listeners are installed before RecordHelper.start so that callbacks from
                // this session reach them.
                audioWriter.start()
                RecordHelper.getInstance().setRecordDataListener(object : RecordDataListener {
                    override fun onData(bs: ByteArray) {
                        // With the default frameSize of 0 no frames are forwarded; frameSize 2
                        // gives 2048-byte frames, and the last flag is true once the recorder
                        // reports STOP.
                        if (frameSize > 0L) {
                            val bytes = frameSize * 1024
                            audioWriter.enqueueFrame(
                                bs, bytes,
                                RecordHelper.getInstance().getState() == RecordHelper.RecordState.STOP,
                            )
                        }
                    }
                })
                RecordHelper.getInstance().setRecordStateListener(object : RecordStateListener {
                    override fun onStateChange(state: RecordHelper.RecordState?) {
                        // RECORDING marks the activity as using the recorder; any other state, or
                        // an error, clears that mark.
                        if (state == RecordHelper.RecordState.RECORDING) {
                            activity.notifyUsingRecord(usageId)
                        } else {
                            activity.cancelUsing(usageId)
                        }
                    }

                    override fun onError(message: String?) {
                        activity.cancelUsing(usageId)
                        val eventObject = JsonObject()
                        eventObject.addProperty("errCode", 10001)
                        eventObject.addProperty("errMsg", message)
                        sendEvent("onError", eventObject)
                    }
                })
                RecordHelper.getInstance().setRecordResultListener(object : RecordResultListener {
                    override fun onResult(file: File, time: Long) {
                        val tempFilePath = file.absolutePath.substringAfterLast("/")
                            .let { "finfile://$it" }
                        val eventObject = JsonObject()
                        eventObject.addProperty("tempFilePath", tempFilePath)
                        eventObject.addProperty("duration", time)
                        eventObject.addProperty("fileSize", file.length())
                        // Here is the only source of onStop; stopRecording itself sends no event.
                        sendEvent("onStop", eventObject)
                    }
                })
                RecordHelper.getInstance().start(
                    buildRecordPath(config.getRecordDir(), config.getFormat()),
                    config,
                )

                // Success and onStart are reported as soon as start has been called, before any
                // state callback arrives.
                callback.onSuccess(JSONObject())
                sendEvent("onStart", JsonObject())
            }
            .onDisallowByApplet {
                disableAuthorized(callback, "start")
            }
            .onDenied {
                unauthorized(callback, "start", it)
            }
            .go()
    }

    /**
     * Builds "<dir>/tmp_record_<timestamp><extension>", with the extension appended as
     * getExtension returns it; it returns null and logs a warning when the directory cannot be
     * created.
     */
    private fun buildRecordPath(dir: String, format: RecordConfig.RecordFormat): String? {
        var path: String? = null

        if (!FileUtils2.createDirectory(dir)) {
            Log.w("RecordManagerPlugin", "文件夹创建失败：$dir")
        } else {
            path = String.format(
                Locale.getDefault(), "%s/%s%s", dir, String.format(
                    Locale.getDefault(), "tmp_record_%s", FileUtils2.formatDate(
                        SimpleDateFormat(
                            "yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE
                        )
                    )
                ), format.getExtension()
            )
        }

        return path
    }

    /**
     * Pausing and resuming report success and send their events without checking the recorder's
     * state.
     */
    private fun pauseRecording(callback: ICallback) {
        val recorder = RecordHelper.getInstance()
        recorder.pause()
        callback.onSuccess(JSONObject())
        sendEvent("onPause", JsonObject())
    }

    private fun stopRecording(callback: ICallback) {
        val recorder = RecordHelper.getInstance()
        recorder.stop()
        // The frame writer is stopped along with the recorder, as onDestroy also does.
        audioWriter.stopRecording()
        callback.onSuccess(JSONObject())
    }

    private fun resumeRecording(callback: ICallback) {
        val recorder = RecordHelper.getInstance()
        recorder.resume()
        callback.onSuccess(JSONObject())
        sendEvent("onResume", JsonObject())
    }

    /**
     * Wraps each event as {"method": name, "data": payload} and sends it to the applet's
     * "onRecorderManager" subscriber.
     */
    private fun sendEvent(method: String, data: JsonObject) {
        val json = JsonObject()
        json.addProperty("method", method)
        json.add("data", data)
        activity.serviceSubscribeCallbackHandlerCompat(
            "onRecorderManager",
            json.toString(),
            0,
            null,
        )
    }
}
