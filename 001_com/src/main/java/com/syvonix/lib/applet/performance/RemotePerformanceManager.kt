/*
 * Implements the performance manager API outside the applet process. Each add, start and end call
 * serializes the event to JSON with gSon and passes it to FinAppProcessClient.tracePerformance
 * with a phase string: empty for a plain add, "start" or "end". If no applet process exists for
 * appId, the call is only logged. Nothing is stored here, so the synchronous getPerformanceList
 * always returns an empty list, while the callback overload fetches the list from the applet
 * process. Registered listeners are notified only when dispatch is called.
 */
package com.syvonix.lib.applet.performance

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.ipc.IpcCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.xlog.FLog
import com.google.gson.reflect.TypeToken

/**
 * Performance manager that forwards performance events to the applet process over IPC.
 */
class RemotePerformanceManager(private val appId: String) : IAppletPerformanceManager {
    private val listeners = mutableListOf<Pair<List<String>, IAppletPerformanceManager.PerformanceListener>>()

    override fun addPerformance(performance: Performance) {
        val params = gSon.toJson(performance)
        // The first lambda runs with the applet process handle; the second runs when there is no
        // process for appId.
        FinAppProcessClient.withAppletProcess(appId, {
            FinAppProcessClient.tracePerformance(it, "", params)
        }, {
            FLog.e("MainPerformance", "traceEvent no process")
        })
    }

    override fun addPerformanceListener(
        entryTypes: List<String>,
        performanceListener: IAppletPerformanceManager.PerformanceListener
    ) {
        listeners += entryTypes to performanceListener
    }

    override fun getPerformanceList(): List<Performance> {
        return emptyList()
    }

    override fun removePerformanceListener(performanceListener: IAppletPerformanceManager.PerformanceListener) {
        // Removes every pair registered for this listener, whatever entry types it was added with.
        listeners.removeIf { it.second == performanceListener }
    }

    override fun traceEventEnd(performance: Performance) {
        val params = gSon.toJson(performance)
        FinAppProcessClient.withAppletProcess(appId, {
            FinAppProcessClient.tracePerformance(it, "end", params)
        }, {
            FLog.e("MainPerformance", "traceEventEnd no process")
        })
    }

    override fun traceEventStart(performance: Performance) {
        val params = gSon.toJson(performance)
        FinAppProcessClient.withAppletProcess(appId, {
            FinAppProcessClient.tracePerformance(it, "start", params)
        }, {
            FLog.e("MainPerformance", "traceEventStart no process")
        })
    }

    /**
     * Delivers an event to local listeners whose entry types include its entryType, wrapping it in
     * a one-element list; no IPC happens here.
     */
    fun dispatch(performance: Performance) {
        listeners.forEach { (e, l) ->
            if (e.contains(performance.entryType)) {
                l.onPerformanceEvents(listOf(performance))
            }
        }
    }

    override fun getPerformanceList(callback: FinCallback<List<Performance>>) {
        FinAppProcessClient.withAppletProcess(appId, {
            FinAppProcessClient.getPerformanceList(it, object : IpcCallback.Stub() {
                override fun onFailure(code: Int, message: String?) {
                    callback.onError(code, message)
                }

                override fun onSuccess(result: String) {
                    // A TypeToken is needed so Gson knows the element type of the generic List
                    // when parsing the JSON string.
                    val list = gSon.fromJson<List<Performance>>(result, object : TypeToken<List<Performance>>() {}.type)
                    callback.onSuccess(list)
                }

                // A cancel triggers neither onSuccess nor onError on the caller's callback.
                override fun onCancel() {
                }
            })
        }, {
            // -1 is the error code when no applet process exists for appId.
            callback.onError(-1, "no applet process")
        })
    }
}
