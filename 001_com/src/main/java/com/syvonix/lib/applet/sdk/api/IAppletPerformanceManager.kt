package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.model.Performance

/** Collects an applet's performance entries and passes them to listeners by entry type. */
interface IAppletPerformanceManager {

    fun interface PerformanceListener {
        fun onPerformanceEvents(performances: List<Performance>)
    }

    fun addPerformance(performance: Performance)

    fun traceEventStart(performance: Performance)

    fun traceEventEnd(performance: Performance)

    fun getPerformanceList(): List<Performance>

    fun getPerformanceList(callback: FinCallback<List<Performance>>)

    fun addPerformanceListener(entryTypes: List<String>, performanceListener: PerformanceListener)

    fun removePerformanceListener(performanceListener: PerformanceListener)
}
