package com.syvonix.lib.applet.api

import android.content.Context
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * Base of the camera and album API handlers. A call's callback is wrapped so the handler (and the
 * camera frame code) can tell whether the call has been answered; a handler takes the call either
 * in [invoke] with a [CameraFrameListener] or in [invokeApi] with an [ApiCallback].
 */
abstract class CameraApi(context: Context) : BaseApi(context) {

    /** Passes the answers on to the caller's callback and remembers that one was given. */
    open class CameraFrameListener(private val callback: ICallback) : ICallback {
        @Volatile
        private var responded = false

        fun hasResponded(): Boolean = responded

        override fun onSuccess(result: JSONObject?) {
            responded = true
            callback.onSuccess(result)
        }

        override fun onFail(result: JSONObject?) {
            responded = true
            callback.onFail(result)
        }

        override fun onCancel() {
            responded = true
            callback.onCancel()
        }
    }

    /** A [CameraFrameListener] that can also answer that the user refused a needed scope. */
    class ApiCallback(callback: ICallback) : CameraFrameListener(callback) {
        fun authDeny(api: String?) {
            com.syvonix.lib.applet.api.authDeny(this, api)
        }
    }

    override fun invoke(event: String?, param: JSONObject?, callback: ICallback) {
        invoke(event, param, ApiCallback(callback) as CameraFrameListener)
    }

    open fun invoke(event: String?, param: JSONObject?, callback: CameraFrameListener) {
        invokeApi(event, param, callback as? ApiCallback ?: ApiCallback(callback))
    }

    /** Handles a call that [invoke] did not take; by default the call fails. */
    open fun invokeApi(event: String?, param: JSONObject?, callback: ApiCallback) {
        callback.onFail(apiFail(event, "not supported"))
    }
}
