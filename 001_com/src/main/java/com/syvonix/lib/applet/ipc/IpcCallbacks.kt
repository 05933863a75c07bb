package com.syvonix.lib.applet.ipc

/** Callbacks of requests that the applet screen sends to the host's applet service. */
object IpcCallbacks {

    /** The answer to one request: a result text, a failure, or a cancel. */
    interface ResultListener {
        fun onSuccess(result: String?)

        fun onFail(code: Int, message: String?)

        fun onCancel()
    }
}
