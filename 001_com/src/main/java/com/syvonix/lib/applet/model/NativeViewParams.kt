package com.syvonix.lib.applet.model

/** Where a host-supplied native view sits over the page, in dp. */
data class NativeViewStyle(
    val top: Float?,
    val left: Float?,
    val height: Float?,
    val width: Float?
)

/** An applet's request to show (or update) a host-registered native view. */
data class ShowNativeViewParams(
    val id: String,
    val nativeViewId: String,
    val params: Map<String, Any>?,
    val type: String,
    val style: NativeViewStyle?
)

/** A task the applet sends to a native view it shows. */
data class InvokeNativeViewTaskParams(
    val type: String,
    val nativeViewId: String,
    val eventName: String,
    val data: Map<String, Any>?
)
