package com.syvonix.lib.applet.interfaces

import android.webkit.ValueCallback
import com.syvonix.lib.applet.rest.model.Package

/**
 * Events flowing between an applet's service (JS engine), its pages and the loader that runs
 * them: messages to deliver, package scripts to inject, and the service's load progress.
 */
interface OnEventListener {
    fun notifyPageSubscribeHandler(event: String?, params: String?, viewIds: IntArray?)

    fun notifyServiceLoadPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>)

    fun notifyServiceSubscribeHandler(event: String?, params: String?, viewId: Int)

    fun notifyWebSubscribeHandler(event: String?, params: String?, viewIds: IntArray?)

    fun onPageEvent(event: String?, params: String?, callback: ICallback?)

    fun onGetPackageFailed(path: String?, pack: Package?, code: Int, message: String?)

    fun onApplyUpdate()

    fun onLaunchCalled()

    fun onServiceLoading()

    fun onServiceStart()

    fun onServiceReady()
}
