package com.syvonix.lib.applet.ipc

/** The answer to a call made into an applet's process. */
interface IpcCallback {
    fun onSuccess(result: String)

    fun onFailure(code: Int, message: String?)

    fun onCancel()

    /** Base for callback objects handed to such calls. */
    abstract class Stub : IpcCallback
}
