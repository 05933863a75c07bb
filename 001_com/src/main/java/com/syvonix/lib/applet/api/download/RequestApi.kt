/*
 * Serves the single "request" bridge event and picks the network path before handing the call to a
 * lazily created RequestModuleHandler. Without forceCellularNetwork the request goes straight
 * through. With it, the request runs as-is when only cellular is up. It is bound to a cellular
 * socket factory when Wi-Fi is up on API 21 and later. Every other case fails through
 * forceCellularNetworkError. Destroying the API cancels all pending calls, and cancelTask aborts
 * one by its task id.
 */
package com.syvonix.lib.applet.api.download

import android.content.Context
import android.os.Build
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.forceCellularNetworkError
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.utils.NetworkUtils
import org.json.JSONObject

class RequestApi(context: Context, appContext: FinAppContext) : BaseApi(context) {

    private val requestModuleHandler by lazy {
        RequestModuleHandler(context, appContext)
    }

    override fun apis(): Array<String> {
        return arrayOf("request")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "request" -> {
                if (param.optBoolean("forceCellularNetwork", false)) { // 强制走蜂窝网络
                    if (!NetworkUtils.isWifiConnected(context) && NetworkUtils.isCellularConnected(context)) {
                        requestModuleHandler.request(event, param, callback)
                    } else if (NetworkUtils.isWifiConnected(context)) { // 强制切换到蜂窝网络
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The callback gets the bound network, or null if none could be had; a
                            // non-null network lends its socketFactory, which makes the handler
                            // run the call synchronously.
                            NetworkUtils.bindCellularNetwork(context) {
                                if (it == null) {
                                    callback.forceCellularNetworkError()
                                } else {
                                    requestModuleHandler.request(event, param, callback, it.socketFactory)
                                }
                            }
                        } else {
                            callback.forceCellularNetworkError()
                        }
                    } else { // 此时无可用网络，告诉js
                        callback.forceCellularNetworkError()
                    }
                } else {
                    requestModuleHandler.request(event, param, callback)
                }
            }
            else -> {
                // Any event other than "request" gets a plain failure.
                callback.onFail()
            }
        }
    }

    /**
     * Cancels every in-flight call so no callback reaches a destroyed page.
     */
    override fun onDestroy() {
        requestModuleHandler.cancelAll()
    }

    fun cancelTask(taskId: String) {
        requestModuleHandler.cancelTask(taskId)
    }
}
