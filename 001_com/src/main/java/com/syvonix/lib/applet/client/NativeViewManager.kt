package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.interfaces.INativeView

/** The native view classes the host registers, by the type name applet pages use. */
class NativeViewManager {
    private val views = HashMap<String, Class<out INativeView>>()

    @Synchronized
    fun registerNativeView(type: String, clazz: Class<out INativeView>) {
        views[type] = clazz
    }

    @Synchronized
    fun getNativeViewClass(type: String): Class<out INativeView>? = views[type]

    /** A new instance of the view registered for [type], or null when none is. */
    fun createNativeView(type: String): INativeView? =
        getNativeViewClass(type)?.getDeclaredConstructor()?.newInstance()
}
