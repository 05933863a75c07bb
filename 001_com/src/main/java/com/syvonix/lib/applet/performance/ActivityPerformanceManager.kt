/*
 * Records performance entries for one applet home activity. Completed entries go into a list, and
 * each is fanned out to matching local listeners, the AIDL server and the log delegate. Start
 * events wait in pendingTraces until an end event with the same entry type and name arrives. The
 * end event then takes the start's startTime, gets a duration and goes through addPerformance like
 * any directly added entry. The lists are plain mutable lists with no synchronization.
 */
package com.syvonix.lib.applet.performance

import android.os.RemoteException
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateUtil
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.xlog.FLog

class ActivityPerformanceManager(
    val activity: FinAppHomeActivity
) : IAppletPerformanceManager {

    companion object {
        private const val TAG = "PerformanceManagerImpl"
    }

    /**
     * Completed entries. Both getPerformanceList overloads hand out this live list itself, not a
     * snapshot.
     */
    private val performances = mutableListOf<Performance>()
    /**
     * Start events not yet closed by traceEventEnd.
     */
    private val pendingTraces = mutableListOf<Performance>()

    /**
     * Each listener is paired with the entry types it wants; publish notifies it only when the
     * event's entryType is in that list.
     */
    private val listeners = mutableListOf<Pair<List<String>, IAppletPerformanceManager.PerformanceListener>>()

    override fun addPerformance(performance: Performance) {
        FLog.d(
            TAG,
            "addPerformance: ${performance.entryType} ${performance.name} ${performance.duration}"
        )
        performances += performance
        publish(performance)
    }

    override fun addPerformanceListener(
        entryTypes: List<String>,
        performanceListener: IAppletPerformanceManager.PerformanceListener
    ) {
        // Adding the same listener twice creates two pairs, so it is notified twice per event;
        // removePerformanceListener drops every pair for it.
        listeners += entryTypes to performanceListener
    }

    override fun getPerformanceList(): List<Performance> {
        return performances
    }

    override fun removePerformanceListener(performanceListener: IAppletPerformanceManager.PerformanceListener) {
        listeners.removeAll { it.second == performanceListener }
    }

    override fun traceEventEnd(performance: Performance) {
        // Match the pending start event by entry type, name and (if given) tag
        pendingTraces.firstOrNull {
            it.entryType == performance.entryType
                    && it.name == performance.name
                    && (performance.tag == null || it.tag == performance.tag)
        }?.also {
            // A null startTime on either side counts as 0. Example: start at 1000 and end at 1350
            // gives duration 350, and startTime becomes 1000. firstOrNull means the oldest
            // matching pending start is used.
            performance.duration = (performance.startTime ?: 0L) - (it.startTime ?: 0L)
            performance.startTime = it.startTime
            if (performance.entryType == "navigation"
                && performance.name == "route"
            ) {
                // Only navigation/route events carry the referrer page and path over from their
                // start event.
                performance.referrerPageId = it.referrerPageId
                performance.referrerPath = it.referrerPath
            }
            // Removing the start ensures it pairs with at most one end event.
            pendingTraces.remove(it)
        }
        FLog.d(
            TAG,
            "trace event end: ${performance.entryType} ${performance.name} ${performance.duration}"
        )
        // If no start matched, the end event is still recorded with its own startTime and duration
        // unchanged.
        addPerformance(performance)
    }

    override fun traceEventStart(performance: Performance) {
        FLog.d(
            TAG,
            "trace event start: ${performance.entryType} ${performance.name} ${performance.startTime}"
        )
        pendingTraces.add(performance)
    }

    private fun publish(performance: Performance) {
        listeners.forEach { (e, l) ->
            if (e.contains(performance.entryType)) {
                l.onPerformanceEvents(listOf(performance))
            }
        }

        // A RemoteException is caught here, so the log delegate below still receives the event.
        // The block returns null.
        activity.invokeAidlServerApi("onPerformanceEvent") {
            try {
                onPerformanceEvent(activity.appContext.appId, gSon.toJson(performance))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            null
        }
        LogDelegateUtil.sendPerformance(activity.appContext.finAppInfo, performance)
    }

    override fun getPerformanceList(callback: FinCallback<List<Performance>>) {
        // Answers synchronously with the same live list.
        callback.onSuccess(performances)
    }
}
