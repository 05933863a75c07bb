/*
 * Builds the JSON event {"src", "data"} and sends it to the page through the handler's PageCore;
 * invoke lets it act as a three-argument function.
 */
package com.syvonix.lib.applet.page

import org.json.JSONObject

internal class ImageResultCallback(
    private val handler: ImageHandler,
    private val eventName: String?
) : (String?, String?, String?) -> Unit {

    override fun invoke(src: String?, ext: String?, content: String?) {
        publishImageData(src, ext, content)
    }

    fun publishImageData(src: String? = null, ext: String? = null, content: String? = null) {
        val result = JSONObject()
            .put("src", src)
            .put("data", "data:image/$ext;base64,$content")
        handler.pageCore.sendEventToPage(eventName, result.toString())
    }
}
