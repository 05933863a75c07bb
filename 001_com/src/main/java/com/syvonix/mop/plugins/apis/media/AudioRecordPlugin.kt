package com.syvonix.mop.plugins.apis.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.mop.plugins.common.util.io.FileUtil
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordConfig
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordManager
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordHelper
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordResultListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordStateListener
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class AudioRecordPlugin(activity: Activity) : AppletApi(activity) {

    constructor(context: Context) : this(context as Activity)

    /**
     * The host context must be a FinAppHomeActivity; any other Activity makes construction throw a
     * ClassCastException.
     */
    private val activity = context as FinAppHomeActivity
    /**
     * Key passed to notifyUsingRecord and cancelUsing, so the host can tell this instance's
     * recording use apart from others.
     */
    private val instanceHash = hashCode()

    private val scopeManager: AppletScopeManager = AppletScopeManager(context, this.activity.appId)

    override fun onCreate() {
        super.onCreate()

        scopeManager.registerScopeChange(object : AppletScopeManager.AppletScopeListener {
            override fun onScopeChanged(scopeBean: AppletScopeBean) {
                // Revoking the record scope while the applet runs stops the recorder with no
                // callback, since no API call is pending.
                if (scopeBean.scope == "scope.record" && scopeBean.isDisallow) {
                    stopRecording(JSONObject(), null)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        scopeManager.unregisterScopeChange()
        // Both listeners are cleared before stop(), so any state or result events from that stop
        // no longer reach this destroyed instance.
        RecordManager.getInstance().setRecordStateListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        RecordManager.getInstance().stop()
    }

    override fun apis(): Array<String> {
        return arrayOf(
            API_START_RECORD,
            API_STOP_RECORD
        )
    }

    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_START_RECORD -> {
                // A fresh scope manager keyed by the appId of this call is used here, not the
                // field built from the activity's appId.
                val scopeManager = AppletScopeManager(context, appId)
                scopeManager.requestScope(ScopeRequest().apply { addScope("scope.record") }) { isAllowed ->
                    if (isAllowed) {
                        startRecording(param, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            }
            // Stop answers success at once; the recorded file is delivered later through the
            // callback given to startRecord.
            API_STOP_RECORD -> stopRecording(param, callback)
        }
    }

    private fun stopRecording(param: JSONObject, callback: ICallback?) {
        RecordManager.getInstance().stop()
        callback?.onSuccess(JSONObject())
    }

    /**
     * Runs only after the applet scope was granted; OS denial and an applet-level block each
     * report through a different error helper.
     */
    private fun startRecording(param: JSONObject, callback: ICallback) {
        activity.askForPermissions(Manifest.permission.RECORD_AUDIO)
            .onGranted {
                val config = RecordConfig()
                config.setSampleRate(8000)
                config.setSource(0)
                config.setRecordDir(activity.mAppConfig.getMiniAppTempPathWithUserId(activity))
                config.setFormat(RecordConfig.RecordFormat.MP3)
                // The format was set to MP3 just above, so the first branch is the one taken.
                if (config.getFormat() == RecordConfig.RecordFormat.MP3) {
                    config.setChannelConfig(16)
                } else {
                    config.setChannelConfig(12)
                }

                // min(60000, 600000) gives 60000, the cap used for every recording.
                config.setMaxDuration(Math.min(60000, 600000).toLong())

                RecordManager.getInstance().setRecordDataListener { }
                RecordManager.getInstance().setRecordStateListener(object : RecordStateListener {
                    override fun onStateChange(status: RecordHelper.RecordState?) {
                        // Every state other than RECORDING, including null, releases the host's
                        // in-use mark.
                        if (status == RecordHelper.RecordState.RECORDING) {
                            activity.notifyUsingRecord(instanceHash)
                        } else {
                            activity.cancelUsing(instanceHash)
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        activity.cancelUsing(instanceHash)
                        // Recorder errors go to the start callback as errCode 10001, with an empty
                        // errMsg when none is given.
                        callback.onFail(JSONObject().put("errCode", 10001).put("errMsg", errorMsg ?: ""))
                    }
                })
                RecordManager.getInstance().setRecordResultListener(object : RecordResultListener {
                    override fun onResult(result: File, duration: Long) {
                        var path = result.absolutePath
                        val index = path.lastIndexOf("/")
                        path = path.substring(index + 1)
                        callback.onSuccess(JSONObject().put("tempFilePath", "${SCHEME_FIN_FILE}://${path}"))
                    }
                })
                // The path argument is null when the directory could not be created.
                RecordManager.getInstance().start(buildRecordFilePath(config.getRecordDir(), config.getFormat()), config)
            }
            .onDenied {
                callback.unauthorized(API_START_RECORD, it)
            }
            .onDisallowByApplet {
                callback.disableAuthorized(API_START_RECORD)
            }
            .go()
    }

    /**
     * Returns "<dir>/tmp_record_<yyyyMMdd_HH_mm_ss><extension>", or null if the directory cannot
     * be created or found.
     */
    private fun buildRecordFilePath(path: String, format: RecordConfig.RecordFormat): String? {
        if (!FileUtil.createOrExistsDir(path)) {
            Log.w("InnerApi", "文件夹创建失败：$path")
            return null
        }
        val sd = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE)
        return String.format(
            Locale.getDefault(), "%s/%s%s", path, String.format(
                Locale.getDefault(),
                "tmp_record_%s",
                FileUtil.getNowString(sd)
            ), format.getExtension()
        )
    }

    companion object {
        private const val API_START_RECORD = "startRecord"

        private const val API_STOP_RECORD = "stopRecord"

        /**
         * Scheme prefixed to the file names returned to the applet.
         */
        private const val SCHEME_FIN_FILE = "finfile"
    }
}
