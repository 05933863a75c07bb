/*
 * Relays ImageLoader's outcome to ImageResultCallback: a downloaded file is read into base64
 * content, while a failure publishes only src and extension, leaving content null.
 */
package com.syvonix.lib.applet.page

import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.util.readFileAsBase64
import java.io.File

class ImageLoadCallback internal constructor(
    private val resultCallback: ImageResultCallback,
    private val src: String,
    private val fileExt: String?
) : FileCallback {

    override fun onLoadSuccess(file: File) {
        resultCallback.publishImageData(src, fileExt, readFileAsBase64(file))
    }

    override fun onLoadFailure() {
        resultCallback.publishImageData(src, fileExt)
    }
}
