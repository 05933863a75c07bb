package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.ShowNativeViewParams

/** A host-supplied native view that an applet page can show, update, talk to and remove. */
interface INativeView {

    /** Sends events from the native view to the applet. */
    interface EventChannel {
        fun send(eventName: String, detail: Map<String, Any>?)
    }

    /** Answers one task the applet sent to the native view. */
    interface ICallback {
        fun onSuccess(data: Map<String, Any>?)
        fun onFail(error: Map<String, Any>?)
    }

    fun onCreateView(context: Context, params: ShowNativeViewParams, eventChannel: EventChannel): View

    fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View)

    fun onInvokeNativeViewTask(context: Context, params: InvokeNativeViewTaskParams, view: View, callback: ICallback)

    fun onDestroyView(context: Context, nativeViewId: String, view: View)
}
