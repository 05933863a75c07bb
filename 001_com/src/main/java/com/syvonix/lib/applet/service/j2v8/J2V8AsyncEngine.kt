/*
 * Runs JavaScript in a J2V8 runtime that a long-running V8Executor owns on its own thread, so
 * callers never touch V8 directly. Callers post string arrays to the executor, which hands each
 * array to the registered MessageHandler on that thread. MessageHandler either defines a global or
 * runs a script, and sends any result back through EngineHandler to the thread that created it.
 * initEngine must run before any other method because it creates the lateinit state, and scripts
 * wait on the ready flag until the runtime's setup has finished.
 */
package com.syvonix.lib.applet.service.j2v8

import android.os.Handler
import android.os.Message
import android.support.annotation.Keep
import android.webkit.ValueCallback
import android.webkit.WebView
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import com.eclipsesource.v8.utils.V8Executor
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.jsengine.AppServiceView
import org.json.JSONObject

/**
 * 将部分工作放至子线程的J2V8框架，主要是执行JS代码
 */
internal class J2V8AsyncEngine(appService: AppServiceView) : J2V8Engine(appService) {

    @Keep
    class MessageHandler(private val engine: J2V8AsyncEngine) {
        private val handler: EngineHandler
            get() = engine.handler
        private val v8: V8
            get() = engine.v8

        @Keep
        fun messageHandler(v8Array: V8Array) {
            val length = v8Array.length()
            val action = v8Array[0]
            FinAppTrace.d("J2V8AsyncEngine", "messageHandler $v8Array, $length, $action")
            when (action) {
                "add" -> {
                    if (length >= 3) {
                        // A missing name ends the call without adding anything.
                        val name = v8Array[1]?.toString() ?: return
                        val value = v8Array[2]
                        when (value) {
                            is V8Object -> v8.add(name, value)
                            is String -> v8.add(name, value)
                            is Int -> v8.add(name, value)
                            is Double -> v8.add(name, value)
                            is Boolean -> v8.add(name, value)
                        }
                    }
                }
                "executeScript" -> {
                    if (length < 2) {
                        return
                    }
                    val script = v8Array[1]?.toString() ?: return
                    if (script.isBlank()) return
                    // The runtime is used on its own executor thread, which is why results go back
                    // through the handler instead of straight to the callback.
                    val res = v8.executeScript(script)
                    if (length > 2) {
                        val valueCallbackId = v8Array[2]?.toString()
                        if (!valueCallbackId.isNullOrBlank()) {
                            val result = mapOf(
                                "valueCallbackId" to valueCallbackId,
                                "result" to res?.toString()
                            )
                            // what = 1 is the only code that EngineHandler acts on.
                            handler.obtainMessage(1, result).sendToTarget()
                        }
                    }
                    (res as? V8Value)?.release()
                }
            }
        }
    }

    private class EngineHandler(private val engine: J2V8AsyncEngine) : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                @Suppress("UNCHECKED_CAST")
                val result = msg.obj as? Map<String, String?> ?: return
                val callbackId = result["valueCallbackId"]
                // The entry is removed, so a callback fires at most once, and an id with no entry
                // is ignored.
                engine.postMessageValueCallbacks.remove(callbackId)?.onReceiveValue(result["result"])
            }
        }
    }

    /**
     * Keyed by the callback's hashCode as a string, so posting the same callback object again
     * reuses its entry.
     */
    private lateinit var postMessageValueCallbacks: MutableMap<String, ValueCallback<String>>
    private lateinit var handler: EngineHandler
    private lateinit var v8Executor: V8Executor
    private var ready = false

    override fun onDestroy() {
        super.onDestroy()
        // The executor is stopped first so no new results are produced while the callbacks and
        // pending messages are cleared.
        v8Executor.forceTermination()
        postMessageValueCallbacks.clear()
        handler.removeCallbacksAndMessages(null)
        ready = false
    }

    override fun initEngine() {
        super.initEngine()
        postMessageValueCallbacks = LinkedHashMap()
        handler = EngineHandler(this)
        // The user agent is read here because creating a WebView needs the activity, and it is
        // passed to setupRuntime when the runtime is set up.
        val webViewUserAgentString = WebView(activity).settings.userAgentString
        // The arguments are: no startup script, keep running to serve posted messages, and deliver
        // them to the JS function named messageHandler.
        v8Executor = object : V8Executor(null, true, "messageHandler") {
            override fun setup(runtime: V8) {
                setupRuntime(runtime, webViewUserAgentString)
                runtime.registerJavaMethod(MessageHandler(this@J2V8AsyncEngine), "messageHandler", "messageHandler", arrayOf(V8Array::class.java))
                ready = true
            }
        }
        v8Executor.start()
    }

    override fun addLaunchOption(params: FinAppInfo.StartParams?) {
        // Launch options travel as JSON text, with "{}" when none exist, so _launchOption is set
        // as a string global.
        v8Executor.postMessage(*arrayOf("add", "_launchOption", createLaunchOption(params)?.toString() ?: "{}"))
    }

    override fun executeScript2(script: String?, callback: ValueCallback<String>?) {
        // A null or blank script answers the callback with null right away instead of queuing it.
        if (script == null || script.isBlank()) {
            callback?.onReceiveValue(null)
            return
        }
        fun doWork() {
            try {
                if (callback == null) {
                    v8Executor.postMessage(*arrayOf("executeScript", script))
                } else {
                    val valueCallbackId = callback.hashCode().toString()
                    postMessageValueCallbacks[valueCallbackId] = callback
                    v8Executor.postMessage(*arrayOf("executeScript", script, valueCallbackId))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Retry every 20 ms until the executor's runtime has been set up
        fun attempt() {
            if (ready) {
                doWork()
            } else {
                handler.postDelayed({ attempt() }, 20)
            }
        }
        attempt()
    }

    override fun executeScriptWhenReady(js: String, evaluateOnce: Boolean) {
        fun doWork() {
            try {
                v8Executor.postMessage(*arrayOf("executeScript", js))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Retry every 20 ms until the executor's runtime has been set up
        fun attempt() {
            if (ready) {
                doWork()
            } else {
                handler.postDelayed({ attempt() }, 20)
            }
        }
        attempt()
    }
}
