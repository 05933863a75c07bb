package com.syvonix.lib.applet.service.j2v8

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.jsengine.AppServiceView

/**
 * The J2V8 engine used while the applet is debugged: the runtime lives on one named thread
 * ("FinAppletV8Debug") that a debugger can attach to, and every script runs there in order.
 */
internal class J2V8DebugEngine(appService: AppServiceView) : J2V8Engine(appService) {

    private val thread = HandlerThread("FinAppletV8Debug")
    private lateinit var v8Handler: Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun initEngine() {
        super.initEngine()
        val userAgent = WebView(activity).settings.userAgentString
        thread.start()
        v8Handler = Handler(thread.looper)
        v8Handler.post {
            setupRuntime(V8.createV8Runtime(), userAgent)
        }
    }

    override fun addLaunchOption(params: FinAppInfo.StartParams?) {
        val option = createLaunchOption(params)?.toString() ?: "{}"
        executeScriptWhenReady("window._launchOption = $option;", false)
    }

    override fun executeScript2(script: String?, callback: ValueCallback<String>?) {
        if (script == null || script.isBlank()) {
            callback?.onReceiveValue(null)
            return
        }
        v8Handler.post {
            val result = try {
                v8.executeScript(script)?.toString()
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "script failed: ${e.message}")
                null
            }
            if (callback != null) mainHandler.post { callback.onReceiveValue(result) }
        }
    }

    override fun executeScriptWhenReady(js: String, evaluateOnce: Boolean) {
        if (js.isBlank()) return
        v8Handler.post {
            try {
                v8.executeVoidScript(js)
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "script failed: ${e.message}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        v8Handler.post {
            try {
                v8.release(false)
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "release failed: ${e.message}")
            }
            thread.quitSafely()
        }
    }

    companion object {
        private const val TAG = "J2V8DebugEngine"
    }
}
