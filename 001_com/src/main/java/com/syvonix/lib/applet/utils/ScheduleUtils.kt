package com.syvonix.lib.applet.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ScheduleUtils {
    /**
     * Runs [periodicAction] every [period] ms (after [initialDelay] ms) with the run count and the
     * executor, which the action may shut down when done. If it still runs after [timeout]
     * seconds, [timeoutAction] runs and, with [shutdownExecutor], the executor stops.
     */
    @JvmStatic
    fun runPeriodically(
        periodicAction: (Int, ScheduledExecutorService) -> Unit,
        timeoutAction: () -> Unit,
        timeout: Long,
        initialDelay: Long,
        period: Long,
        shutdownExecutor: Boolean
    ): ScheduledExecutorService {
        val executor = Executors.newScheduledThreadPool(1)
        val count = AtomicInteger()
        executor.scheduleAtFixedRate({
            try {
                periodicAction(count.incrementAndGet(), executor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS)
        executor.schedule({
            if (!executor.isShutdown) {
                timeoutAction()
                if (shutdownExecutor) executor.shutdown()
            }
        }, timeout, TimeUnit.SECONDS)
        return executor
    }
}
