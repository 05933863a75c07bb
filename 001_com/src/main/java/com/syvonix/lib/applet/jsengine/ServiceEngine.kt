/*
 * Contract for each service runtime: AppServiceView builds one, calls initialize, then drives
 * loading, package injection, start, evaluation and teardown through these methods.
 */
package com.syvonix.lib.applet.jsengine

import android.support.annotation.ColorInt
import android.webkit.ValueCallback

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.rest.model.Package

interface ServiceEngine : IBridge {

    fun initialize()

    fun startService()

    fun loadService()

    fun onDestroy()

    /**
     * Overrides inherit this default and cannot declare their own.
     */
    fun loadJavaScript(js: String, useJ2V8Js: Boolean = true)

    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?)

    fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>)

    fun setWebViewBackgroundColor(@ColorInt color: Int)

    fun start(params: FinAppInfo.StartParams?)

    fun getEngineId(): String

}
