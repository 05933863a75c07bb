package com.syvonix.lib.applet.page.view.graphics.canvas.action

/**
 * What a [MethodHandler] made of one action: the action to record (null when the action changes
 * nothing that is drawn) and the method name it answered.
 */
internal class MethodResult(val action: DrawAction?) {

    private var methodName: String? = null

    fun setMethod(method: String) {
        methodName = method
    }

    fun getMethod(): String? = methodName
}
