/*
 * Routes the applet's image events (choose, preview image, preview media, compress and save to
 * album) to one lazily created ImageModuleHandler. Activity results are also forwarded to that
 * handler, so activities it starts can report back to their callback. Saving first asks
 * AppletScopeManager for the scope.writePhotosAlbum scope. The handler saves only when the scope
 * is granted; otherwise an authorization denial is reported for the event. Any event not in apis()
 * fails through the callback.
 */
package com.syvonix.lib.applet.api.camera

import android.content.Intent
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.CameraApi
import com.syvonix.lib.applet.api.CameraApi.CameraFrameListener
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.base.BaseActivity
import org.json.JSONObject

class ImageModule(private val mActivity: BaseActivity, private val mApiListener: ApiDispatcher) : CameraApi(mActivity) {

    private val imageModuleHandler by lazy {
        ImageModuleHandler(mActivity, mApiListener)
    }
    /**
     * Taken from the dispatcher and used only to supply the app id for the photo album scope
     * check.
     */
    private val appContext: FinAppContext = mApiListener.appContext

    override fun apis(): Array<String> = arrayOf("chooseImage", "previewImage", "previewMedia", "compressImage", "saveImageToPhotosAlbum")

    /**
     * Passes every result straight to the handler, which matches request codes to the operations
     * it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        imageModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    override fun invoke(event: String?, param: JSONObject?, callback: CameraFrameListener) {
        FinAppTrace.d("ImageModule", "invoke event=$event param=$param callback=$callback")
        if (param == null) {
            return
        }
        when (event) {
            "chooseImage" -> chooseImage(event, param, callback)
            "previewImage" -> previewImage(param, callback)
            "previewMedia" -> previewMedia(param, callback)
            "compressImage" -> compressImage(param, callback)
            "saveImageToPhotosAlbum" -> saveImageToAlbum(event, param, callback as ICallback)
            else -> callback.onFail()
        }
    }

    private fun chooseImage(event: String, param: JSONObject, callback: CameraFrameListener) {
        FinAppTrace.d("ImageModule", "chooseImage param=$param")
        imageModuleHandler.chooseImage(event, param, callback)
    }

    private fun previewImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewImage(param, callback)
    }

    private fun previewMedia(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewMedia(param, callback)
    }

    private fun compressImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.compressImage(param, callback)
    }

    /**
     * The save runs only inside the requestScope result lambda, and only when success is true; a
     * refusal goes to authDeny with the event name.
     */
    private fun saveImageToAlbum(event: String, param: JSONObject, callback: ICallback) {

        val scopeManager = AppletScopeManager(context, appContext.appId ?: "")
        val request = ScopeRequest()
        request.addScope("scope.writePhotosAlbum")
        scopeManager.requestScope(request) { success ->
            if (success) {
                imageModuleHandler.saveImage(event, param, callback)
            } else {
                authDeny(callback, event)
            }
        }
    }

    companion object ImageMarker
}
