package com.syvonix.mop.plugins.modules.webview

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.model.Event
import com.syvonix.mop.plugins.client.FinPluginClient
import org.json.JSONObject

/**
 * Runs the plugin APIs for a standalone applet web view: each call from the page goes to the
 * plugin serving its name and the answer goes back through the bridge's webCallback; the page's
 * activity lifecycle is passed to the plugins.
 */
class ApisManager(private val activity: Activity) {

    private val apis: Map<String, IApi> by lazy {
        val map = LinkedHashMap<String, IApi>()
        FinPluginClient.pluginManager.getPlugins(activity).forEach { api -> api.apis().forEach { map[it] = api } }
        map
    }

    private val pendingResults = HashMap<Int, ICallback>()

    fun handleEvent(event: Event, bridge: IBridge) {
        val name = event.name.orEmpty()
        val callbackId = event.callbackId
        val callback = object : ICallback {
            override fun onSuccess(result: JSONObject?) = answer(result ?: JSONObject().put("errMsg", "$name:ok"))

            override fun onFail(result: JSONObject?) = answer(result ?: JSONObject().put("errMsg", "$name:fail"))

            override fun onCancel() = answer(JSONObject().put("errMsg", "$name:fail cancel"))

            override fun startActivity(intent: Intent) = activity.startActivity(intent)

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                pendingResults[requestCode] = this
                activity.startActivityForResult(intent, requestCode)
            }

            private fun answer(result: JSONObject) {
                activity.runOnUiThread { bridge.webCallback(callbackId, result.toString()) }
            }
        }
        val api = apis[name]
        if (api == null) {
            callback.onFail(JSONObject().put("errMsg", "$name:fail not supported"))
            return
        }
        val params = try {
            if (event.params.isNullOrEmpty()) JSONObject() else JSONObject(event.params)
        } catch (e: Exception) {
            JSONObject()
        }
        api.invoke(name, params, callback)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = pendingResults.remove(requestCode)
        apis.values.toSet().forEach { it.onActivityResult(requestCode, resultCode, data, callback) }
    }

    fun onCreate() = apis.values.toSet().forEach { it.onCreate() }

    fun onResume() = apis.values.toSet().forEach { it.onResume() }

    fun onPause() = apis.values.toSet().forEach { it.onPause() }

    fun onNewIntent(intent: Intent?) {
        if (intent != null) apis.values.toSet().forEach { it.onNewIntent(intent) }
    }

    fun onDestroy() = apis.values.toSet().forEach { it.onDestroy() }
}
