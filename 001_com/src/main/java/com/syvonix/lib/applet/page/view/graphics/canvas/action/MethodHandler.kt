package com.syvonix.lib.applet.page.view.graphics.canvas.action

import org.json.JSONArray

/** Turns one action sent by the page ({method, data}) into what is drawn for it. */
internal interface MethodHandler {
    fun handle(method: String, data: JSONArray): MethodResult
}
