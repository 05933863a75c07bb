package com.syvonix.lib.applet.service.j2v8

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.jsengine.AbsJSEngine
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.PathUtils
import org.json.JSONObject
import java.io.File

/**
 * Runs the applet's JS service in a J2V8 runtime instead of a web view. The runtime gets the
 * globals the service scripts expect (window, navigator.userAgent) and the native bridge
 * `FinChatJSCore`; its calls are handed to the main thread. Subclasses decide on which thread
 * the runtime runs ([executeScript2], [executeScriptWhenReady]).
 */
internal abstract class J2V8Engine(appService: AppServiceView) : AbsJSEngine(appService) {

    /** The runtime; set in [setupRuntime] on the runtime's thread. */
    lateinit var v8: V8

    private val mainHandler = Handler(Looper.getMainLooper())
    private val engineId = System.identityHashCode(this).toString()

    /** Starts the runtime. */
    open fun initEngine() {
    }

    /** Sets the service's launch options (window._launchOption). */
    abstract fun addLaunchOption(params: FinAppInfo.StartParams?)

    /** Runs [script]; [callback] gets its result as text. */
    abstract fun executeScript2(script: String?, callback: ValueCallback<String>?)

    /** Runs [js] once the runtime is ready. */
    abstract fun executeScriptWhenReady(js: String, evaluateOnce: Boolean)

    fun createLaunchOption(params: FinAppInfo.StartParams?): JSONObject? = startParamsToJson(params)

    /** Gives a new [runtime] its globals and the native bridge. Runs on the runtime's thread. */
    fun setupRuntime(runtime: V8, userAgent: String) {
        v8 = runtime
        runtime.executeVoidScript(
            "var window = this; var global = this; var self = this;" +
                    "var navigator = {userAgent: ${JSONObject.quote(userAgent)}};"
        )
        val bridge = V8Object(runtime)
        bridge.registerJavaMethod(JavaCallback { _, args ->
            val event = arg(args, 0)
            val params = arg(args, 1)
            if (args.length() >= 3) {
                val callbackId = arg(args, 2)
                mainHandler.post { invoke(event, params, callbackId) }
                null
            } else {
                invoke(event, params)
            }
        }, "invoke")
        bridge.registerJavaMethod(JavaCallback { _, args ->
            val event = arg(args, 0)
            val params = arg(args, 1)
            val viewIds = arg(args, 2)
            mainHandler.post { publish(event, params, viewIds) }
            null
        }, "publish")
        bridge.registerJavaMethod(JavaCallback { _, args ->
            val event = arg(args, 0)
            val params = arg(args, 1)
            val callbackId = arg(args, 2)
            mainHandler.post { webInvoke(event, params, callbackId) }
            null
        }, "webInvoke")
        bridge.registerJavaMethod(JavaCallback { _, args ->
            val event = arg(args, 0)
            val params = arg(args, 1)
            val viewIds = arg(args, 2)
            mainHandler.post { webPublish(event, params, viewIds) }
            null
        }, "webPublish")
        bridge.registerJavaMethod(JavaCallback { _, args ->
            val callbackId = arg(args, 0)
            val result = arg(args, 1)
            mainHandler.post { webCallback(callbackId, result) }
            null
        }, "webCallback")
        runtime.add("FinChatJSCore", bridge)
        bridge.release()
    }

    private fun arg(args: V8Array, index: Int): String? {
        if (index >= args.length()) return null
        val value = args.get(index)
        return when (value) {
            null -> null
            is String -> value
            is V8Object -> {
                val text = if (value.isUndefined) null else value.toString()
                value.release()
                text
            }
            else -> value.toString()
        }
    }

    override fun initialize() {
        initEngine()
    }

    /** Runs the scripts that the html file [html] includes, in order. */
    private fun runScriptsOf(html: File) {
        if (!html.isFile) {
            FinAppTrace.e(TAG, "no service file $html")
            return
        }
        SCRIPT_SRC.findAll(html.readText()).forEach { match ->
            val file = File(html.parentFile, match.groupValues[1]).canonicalFile
            if (file.isFile) executeScriptWhenReady(file.readText(), false)
        }
    }

    /** Loads the base library's service. */
    override fun loadService() {
        runScriptsOf(PathUtils.getServiceHtmlFile(activity, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion))
        eventListener.onServiceLoading()
        injectPageFrameAndPackageJs()
    }

    /** Loads the applet's own service. */
    override fun startService() {
        runScriptsOf(File(appConfig.getMiniAppSourcePath(activity), "service.html"))
    }

    override fun onPackagesLoaded(packages: List<Package>) {
        val dir = packageLoader.getPackagesDir()
        packages.forEach {
            val name = "${it.name ?: ""}.js"
            if (!packageLoader.isLoaded(name)) {
                packageLoader.markLoaded(name)
                val file = File(dir, name)
                if (file.isFile) executeScriptWhenReady(file.readText(), false)
                packageLoader.markInjected(listOf(name))
            }
        }
    }

    override fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>) {
        val dir = packageLoader.getPackagesDir()
        val links = loadPackageScripts(packages)
        links.forEach { link ->
            val file = File(dir, link)
            if (file.isFile) executeScriptWhenReady(file.readText(), false)
        }
        packageLoader.markInjected(links)
        valueCallback.onReceiveValue(null)
    }

    override fun loadJavaScript(js: String, evaluate: Boolean) {
        super.loadJavaScript(js, evaluate)
        executeScriptWhenReady(js.removePrefix("javascript:"), false)
    }

    override fun evaluateJavascript(js: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(js, callback)
        executeScript2(js?.removePrefix("javascript:"), callback)
    }

    override fun start(params: FinAppInfo.StartParams?) {
        addLaunchOption(params)
    }

    override fun getEngineId(): String = engineId

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "J2V8Engine"
        private val SCRIPT_SRC = Regex("<script[^>]*\\bsrc=\"([^\"]+)\"")
    }
}
