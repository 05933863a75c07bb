/*
 * Installs a process-wide handler for uncaught exceptions and records crashes whose stack has at
 * least one frame from the applet package. Setup happens once, when the object is first touched:
 * it saves the handler that was installed before, then puts itself in that slot. On a crash, the
 * stack trace is turned into a string and passed to the event recorder. Control then goes on to
 * the saved handler. If there is no saved handler, the trace is logged instead.
 */
package com.syvonix.lib.applet.crash

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.eventRecorder
import java.io.PrintWriter
import java.io.StringWriter

internal object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * This is read before the init block runs, so it holds the previous handler and not this
     * object. Swapping the order would make the handler call itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
        FinAppTrace.d("ExceptionHandler", "init")
    }

    /**
     * Empty on purpose: calling it forces the object to initialize, which runs the init block that
     * installs the handler.
     */
    fun init() {}

    private fun stackTraceToString(e: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        e.printStackTrace(printWriter)
        printWriter.close()
        return stringWriter.toString()
    }

    private fun handleException(e: Throwable) {
        FinAppTrace.d("ExceptionHandler", "handleException")
        val stackTraceElements = e.stackTrace
        if (stackTraceElements.isNotEmpty()) {
            var firstAppletElement: StackTraceElement? = null
            // Only whether any frame's class name matches matters here; frames from other packages
            // alone mean the crash is not recorded.
            stackTraceElements.forEach {
                if (it.className?.contains("com.syvonix.lib.applet") == true) {
                    firstAppletElement = it
                    return@forEach
                }
            }

            if (firstAppletElement == null) {
                FinAppTrace.d("ExceptionHandler", "handleException firstAppletElement is null")
                return
            }

            val crashDetail = stackTraceToString(e)

            FinAppTrace.d("ExceptionHandler", "handleException $crashDetail")
            eventRecorder.recordCrashEvent("", "", 0, false, "", "", "", crashDetail, System.currentTimeMillis())
        } else {
            FinAppTrace.d("ExceptionHandler", "handleException stackTraceElements is empty")
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handleException(e)

        // The crash is always recorded first, before the usual crash handling runs.
        defaultHandler?.uncaughtException(t, e) ?: FinAppTrace.e("ExceptionHandler", stackTraceToString(e))
    }
}
