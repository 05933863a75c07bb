/*
 * Hosts the applet's service-layer JavaScript runtime as a view, picking one ServiceEngine at
 * construction and forwarding nearly every call to it. The init block chooses the J2V8 debug
 * engine, the async J2V8 engine or the web-view engine, then initializes it. Later calls load the
 * base service, inject package scripts, start the applet and deliver events through
 * ServiceJSBridge.subscribeHandler. Only prepare and reload hop onto the UI thread; the other
 * forwarders run on the caller's thread. Detaching the view removes its children and destroys the
 * engine.
 */
package com.syvonix.lib.applet.jsengine

import android.annotation.SuppressLint
import android.os.Build
import android.support.annotation.ColorInt
import android.webkit.ValueCallback
import android.widget.LinearLayout

import com.syvonix.lib.applet.api.ApiManager
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.j2v8.J2V8AsyncEngine
import com.syvonix.lib.applet.service.j2v8.J2V8DebugEngine

@SuppressLint("ViewConstructor")
class AppServiceView(
    val activity: FinAppHomeActivity,
    val mEventListener: OnEventListener,
    val mApisManager: ApiManager
) : LinearLayout(activity) {
    /**
     * Public and mutable, but nothing in this class sets it; isServiceReady and isReady both just
     * return it.
     */
    var serviceReady = false

    private val engine: ServiceEngine

    /**
     * Probes the classpath by name, so a missing library gives false instead of a crash:
     * runCatching turns any Throwable from Class.forName into null.
     */
    private fun hasV8(): Boolean =
        runCatching { Class.forName("com.eclipsesource.v8.V8") }.getOrNull() != null

    /**
     * The && short-circuits, so the debugger class is never looked up below API 23.
     */
    private fun hasV8Debugger(): Boolean =
        Build.VERSION.SDK_INT >= 23
                && runCatching { Class.forName("com.alexii.j2v8debugger.V8Debugger") }.getOrNull() != null

    /**
     * Not cached: each read fetches the data source from the container again, so init reads it
     * twice.
     */
    private val appDataSource: AppDataSource
        get() = activity.finAppletContainer.getAppDataSource()

    init {
        // J2V8 only when enabled and on the classpath; the debug engine additionally needs debug mode and the debugger
        engine =
            if (appDataSource.getRuntimeConfig().isJ2V8Enabled() && hasV8()) {
                if (appDataSource.finAppConfig.isDebugMode && hasV8Debugger()) {
                    J2V8DebugEngine(this)
                } else {
                    J2V8AsyncEngine(this)
                }
            } else {
                WebViewEngine(this)
            }
        // Called once per view, right after the engine is built.
        engine.initialize()
    }

    fun startService() {
        engine.startService()
    }

    /** Whether the service reported ready. */
    fun isServiceReady(): Boolean = serviceReady

    /**
     * Same result as isServiceReady.
     */
    fun isReady(): Boolean = serviceReady

    /** Loads the base library's service, which then injects the applet's package scripts (on the main thread). */
    fun prepare() {
        activity.runOnUiThread { engine.loadService() }
    }

    /** Loads the applet's own service page (again), e.g. when it did not report ready in time. */
    fun reload() {
        activity.runOnUiThread { engine.startService() }
    }

    /** Sends [event] to the service without a target web view. */
    fun subscribeHandler4(event: String?, data: String?) {
        subscribeHandler(event, data)
    }

    /**
     * Unlike prepare, this calls loadService directly on whatever thread the caller is on.
     */
    fun preLoadService() {
        FinAppTrace.d(TAG, "preLoadService")
        engine.loadService()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeAllViews()
        // Runs after the children are removed.
        engine.onDestroy()
    }

    fun setWebViewBackgroundColor(@ColorInt color: Int) {
        engine.setWebViewBackgroundColor(color)
    }

    fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>) {
        engine.injectPackageJs(packages, valueCallback)
    }

    fun start(params: FinAppInfo.StartParams?) {
        engine.start(params)
    }

    fun subscribeHandler(event: String?, data: String?) {
        // Targets web view 0; for example subscribeHandler("e", "{}") loads
        // javascript:ServiceJSBridge.subscribeHandler('e',{},0).
        subscribeHandler(event, data, 0)
    }

    fun subscribeHandler(event: String?, data: String?, webViewId: Int?) {
        // Only event is wrapped in single quotes; data and webViewId are inserted raw, so data
        // must already be a JavaScript expression such as a JSON literal, and a null argument
        // becomes the bare word null.
        val msg = "service subscribeHandler('%s',%s,%s)".format(event, data, webViewId)
        val js = "javascript:ServiceJSBridge.subscribeHandler('%s',%s,%s)".format(event, data, webViewId)
        FinAppTrace.d(TAG, msg)
        loadJavaScript(js)
    }

    fun subscribeHandler(event: String?, data: String?, webViewId: Int?, callback: ValueCallback<String>?) {
        val msg = "service subscribeHandler('%s',%s,%s)".format(event, data, webViewId)
        val js = "javascript:ServiceJSBridge.subscribeHandler('%s',%s,%s)".format(event, data, webViewId)
        FinAppTrace.d(TAG, msg)
        // Unlike the three-argument overload, which goes through loadJavaScript, this uses
        // evaluateJavascript so the callback can receive the result.
        evaluateJavascript(js, callback)
    }

    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        engine.evaluateJavascript(script, callback)
    }

    /**
     * useJ2V8Js defaults to true; what it changes is up to the engine.
     */
    fun loadJavaScript(js: String, useJ2V8Js: Boolean = true) {
        engine.loadJavaScript(js, useJ2V8Js)
    }

    companion object {
        private const val TAG = "AppService"
    }

}
