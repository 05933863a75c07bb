package com.syvonix.lib.applet.sdk.api

/** Lifecycle of each running applet, reported to the host app. */
interface IAppletLifecycleCallback {
    fun onCreate(appId: String)
    fun onStart(appId: String)
    fun onResume(appId: String)
    fun onPause(appId: String)
    fun onStop(appId: String)
    fun onDestroy(appId: String)
    fun onFailure(appId: String, errMsg: String)
    fun onInitComplete(appId: String)
}
