package com.syvonix.lib.applet.security.request

import com.syvonix.lib.applet.rest.request.FinRequest
import com.syvonix.lib.applet.rest.request.FinRequestManager

/**
 * The applet-package side of [FinRequestManager]: one download per package URL, the finished
 * file shared with the requests that waited for it, failed downloads tried again.
 */
class ReferenceHolder<T> : FinRequestManager<T>() {

    fun submit(finRequest: FinRequest<T>, block: () -> Unit) = execute(finRequest, block)

    fun setFile(finRequest: FinRequest<T>, file: T, keepSeconds: Int) = notifySuccess(finRequest, file, keepSeconds.toLong())

    fun retry(code: Int, message: String?, finRequest: FinRequest<T>, retry: (FinRequest<T>) -> Unit) =
        notifyError(code, message, finRequest, retry)
}
