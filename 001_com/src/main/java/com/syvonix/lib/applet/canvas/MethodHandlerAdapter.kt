/*
 * Wraps a lambda as a MethodHandler and stamps the handled method name onto each result, so the
 * lambda need not set it.
 */
package com.syvonix.lib.applet.canvas

import com.syvonix.lib.applet.page.view.graphics.canvas.action.MethodHandler
import com.syvonix.lib.applet.page.view.graphics.canvas.action.MethodResult
import org.json.JSONArray

internal class MethodHandlerAdapter(private val handler: (String, JSONArray) -> MethodResult) : MethodHandler {
    override fun handle(method: String, data: JSONArray): MethodResult {
        val result = handler.invoke(method, data)
        result.setMethod(method)
        return result
    }
}
