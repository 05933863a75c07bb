package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.api.applet.ApmMonitorHandler
import com.syvonix.lib.applet.api.applet.AuthorizeHandler
import com.syvonix.lib.applet.api.applet.ManageAppletApi
import com.syvonix.lib.applet.api.applet.NavigateApi
import com.syvonix.lib.applet.api.camera.AudioModule
import com.syvonix.lib.applet.api.camera.CameraModule
import com.syvonix.lib.applet.api.camera.GetImageInfoApi
import com.syvonix.lib.applet.api.camera.ImageModule
import com.syvonix.lib.applet.api.camera.InnerAudioContextApi
import com.syvonix.lib.applet.api.camera.InvokeNativeViewTaskApi
import com.syvonix.lib.applet.api.camera.MediaApi
import com.syvonix.lib.applet.api.camera.NoOpApi
import com.syvonix.lib.applet.api.camera.VideoApi
import com.syvonix.lib.applet.api.canvas.CanvasModule
import com.syvonix.lib.applet.api.debug.SetEnableDebugApi
import com.syvonix.lib.applet.api.device.AccelerometerApi
import com.syvonix.lib.applet.api.device.AccessibilityApi
import com.syvonix.lib.applet.api.device.MakePhoneCallApi
import com.syvonix.lib.applet.api.device.ScanCodeApi
import com.syvonix.lib.applet.api.device.SystemInfoHandler
import com.syvonix.lib.applet.api.domainparams.DomainParamsApi
import com.syvonix.lib.applet.api.download.DownloadFileApi
import com.syvonix.lib.applet.api.file.FileApi
import com.syvonix.lib.applet.api.download.RequestApi
import com.syvonix.lib.applet.api.download.TaskAbortApi
import com.syvonix.lib.applet.api.download.UploadFileApi
import com.syvonix.lib.applet.api.menu.MenuButtonRectApi
import com.syvonix.lib.applet.api.performance.AddPerformanceApi
import com.syvonix.lib.applet.api.scope.AuthSettingApi
import com.syvonix.lib.applet.api.share.ShareMenuApi
import com.syvonix.lib.applet.api.storage.StorageApi
import com.syvonix.lib.applet.api.supervise.SuperviseApi
import com.syvonix.lib.applet.api.tcp.TcpSocketModule
import com.syvonix.lib.applet.api.udp.UdpApi
import com.syvonix.lib.applet.api.ui.AlertApi
import com.syvonix.lib.applet.api.ui.ButtonApi
import com.syvonix.lib.applet.api.ui.DialogApi
import com.syvonix.lib.applet.api.vconsole.InitVConsoleApi
import com.syvonix.lib.applet.api.websocket.WebSocketApi
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.AppletRemoteService
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.loader.LoaderCallbacks
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.mop.plugins.client.FinPluginClient
import org.json.JSONObject

/**
 * Dispatches the applet's JS API calls to the SDK's API handlers, the plugins and the host's
 * extension APIs, and answers each call through the bridge it came from. It follows the applet
 * screen's lifecycle and routes activity results back to the handler that started the activity.
 */
open class ApiManager(
    protected val activity: FinAppHomeActivity,
    private val loader: LoaderCallbacks,
    private val appletConfig: AppConfig
) : ApiDispatcher() {

    private val handlers = LinkedHashMap<String, IApi>()
    private val allApis = LinkedHashSet<IApi>()
    private val pendingResults = HashMap<Int, Pair<IApi, ICallback>>()

    override fun getAppContext(): FinAppContext = activity.appContext

    override fun getAppConfig(): AppConfig = appletConfig

    override fun callRemote(method: String, action: (IAppletHandler) -> Unit) {
        val handler = FinAppClient.appletHandler
        if (handler == null) {
            FinAppTrace.d(TAG, "no applet handler for $method")
            return
        }
        action(handler)
    }

    override fun apply(name: String, action: AppletRemoteService.() -> Unit) {
        activity.invokeAidlServerApi(name) { action() }
    }

    /** The SDK's own handlers; each serves the events its apis() names. */
    protected open fun createApis(): List<IApi> {
        val appContext = activity.appContext
        val requestApi = RequestApi(activity, appContext)
        val downloadApi = DownloadFileApi(activity, this)
        val uploadApi = UploadFileApi(activity, this)
        return listOf(
            SetEnableDebugApi(activity, appContext), ManageAppletApi(activity, appContext),
            ApmMonitorHandler(activity), NavigateApi(activity, this), AuthorizeHandler(activity),
            ButtonApi(activity, this), AlertApi(activity), DialogApi(activity, appContext),
            SuperviseApi(activity, appContext), DomainParamsApi(activity), ShareMenuApi(activity),
            UdpApi(activity), AddPerformanceApi(activity, appContext), MenuButtonRectApi(activity),
            StorageApi(activity, this), AuthSettingApi(activity, appContext), CanvasModule(activity, this),
            WebSocketApi(activity), ImageModule(activity, this), InvokeNativeViewTaskApi(activity),
            VideoApi(activity, this), CameraModule(activity, this), GetImageInfoApi(activity, this),
            AudioModule(activity), InnerAudioContextApi(activity), NoOpApi(activity), MediaApi(activity, this),
            AccessibilityApi(activity), ScanCodeApi(activity), AccelerometerApi(activity),
            MakePhoneCallApi(activity), requestApi, downloadApi, uploadApi, TaskAbortApi(activity, requestApi, downloadApi, uploadApi),
            InitVConsoleApi(activity), TcpSocketModule(activity), SystemInfoApi(activity), FileApi(activity, this)
        ) + FinPluginClient.pluginManager.getPlugins(activity) + hostApis()
    }

    /** The APIs the host app registers for each applet screen. */
    protected open fun hostApis(): List<IApi> =
        FinAppProcessClient.callback?.getRegisterExtensionApis(activity).orEmpty()

    fun onCreate() {
        createApis().forEach { api ->
            allApis += api
            api.apis().forEach { handlers[it] = api }
            api.onCreate()
        }
    }

    fun onResume() = allApis.forEach { it.onResume() }

    fun onPause() = allApis.forEach { it.onPause() }

    fun onNewIntent(intent: Intent) = allApis.forEach { it.onNewIntent(intent) }

    fun onDestroy() {
        allApis.forEach { it.onDestroy() }
        pendingResults.clear()
    }

    /** Hands an activity result to the handler whose call started that activity. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val (api, callback) = pendingResults.remove(requestCode) ?: return
        api.onActivityResult(requestCode, resultCode, data, callback)
    }

    /** The handler of [event]: the host's extension APIs first (if allowed for this applet), then the SDK's. */
    private fun findApi(event: String): IApi? {
        val extensions = FinAppClient.extensionApiManager
        val appId = activity.appContext.appId
        extensions.getRegisteredApis()[event]?.takeIf { extensions.isApiAllowed(appId, event) }?.let { return it }
        return handlers[event]
    }

    /** Runs an asynchronous call; the result goes back through [bridge] under the call's callback id. */
    fun dispatch(event: Event, bridge: IBridge) {
        val name = event.name
        if (name.isNullOrEmpty()) return
        val callback = CallbackImpl(name, event.callbackId, bridge)
        val api = findApi(name)
        if (api == null) {
            // Routes and the page APIs are served by the applet's pages (the loader answers
            // "not supported" for the others).
            loader.onPageEvent(name, event.params, callback)
            return
        }
        callback.api = api
        try {
            // Plugins are handed the calling applet's id.
            if (api is AppletApi) api.invoke(activity.appContext.appId, name, parseParams(event.params), callback)
            else api.invoke(name, parseParams(event.params), callback)
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "invoke $name failed: ${e.message}")
            callback.onFail(apiFail(name, e.message))
        }
    }

    /** Runs a synchronous call and returns its result text. */
    fun dispatchSync(event: Event): String? {
        val name = event.name ?: return apiFailString(null, "no event")
        val api = findApi(name) as? SyncApi ?: return apiFailString(name, "not supported")
        return try {
            api.invoke(name, parseParams(event.params))
        } catch (e: Exception) {
            apiFailString(name, e.message)
        }
    }

    private fun parseParams(params: String?): JSONObject =
        if (params.isNullOrBlank()) JSONObject() else try {
            JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }

    /** Answers one call; a result without errMsg gets "<event>:ok", ":fail" or ":cancel". */
    private inner class CallbackImpl(
        private val event: String,
        private val callbackId: String?,
        private val bridge: IBridge
    ) : ICallback {
        var api: IApi? = null

        private fun answer(result: JSONObject?, status: String) {
            val json = result ?: JSONObject()
            if (!json.has("errMsg")) json.put("errMsg", "$event:$status")
            activity.runOnUiThread { bridge.callback(callbackId, json.toString()) }
        }

        override fun onSuccess(result: JSONObject?) = answer(result, "ok")

        override fun onFail(result: JSONObject?) = answer(result, "fail")

        override fun onCancel() = answer(null, "cancel")

        override fun startActivity(intent: Intent) {
            activity.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            api?.let { pendingResults[requestCode] = it to this }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /** getSystemInfo / getSystemInfoSync, answered from the screen's [SystemInfoHandler]. */
    private class SystemInfoApi(activity: FinAppHomeActivity) : SyncApi(activity) {
        private val handler = SystemInfoHandler(activity)

        override fun apis(): Array<String> = arrayOf("getSystemInfo", "getSystemInfoSync")

        override fun invoke(event: String?, param: JSONObject?): String =
            (if (event == "getSystemInfoSync") handler.systemInfoSync else handler.systemInfo).toString()
    }

    companion object {
        private const val TAG = "ApiManager"
    }
}
