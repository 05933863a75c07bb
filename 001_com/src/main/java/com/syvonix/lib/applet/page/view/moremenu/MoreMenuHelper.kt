package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Bitmap
import android.os.Bundle
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import org.json.JSONObject

/**
 * The actions behind the "more" menu that other screens start too: the feedback page of the host
 * app and forwarding (sharing) the applet.
 */
object MoreMenuHelper {

    private const val TAG = "MoreMenuHelper"

    /** What identifies the applet and its top page for the host. */
    private fun appletBundle(activity: FinAppHomeActivity): Bundle {
        val info = activity.mFinAppInfo
        return Bundle().apply {
            putString("appId", info.appId)
            putString("appTitle", info.appTitle)
            putString("appAvatar", info.appAvatar)
            putString("appVersion", info.appVersion)
            putString("pagePath", activity.currentPage?.pagePath)
        }
    }

    /**
     * Opens the host app's feedback page for the applet: [feedback] gets the applet's data; without
     * it the host's applet handler is asked directly.
     */
    @JvmStatic
    @JvmOverloads
    fun goToFeedbackPage(activity: FinAppHomeActivity, feedback: ((Bundle) -> Unit)? = null) {
        val bundle = appletBundle(activity)
        if (feedback != null) {
            feedback(bundle)
        } else {
            val handler = FinAppClient.appletHandler
            if (handler == null || !handler.feedback(bundle)) {
                FinAppTrace.d(TAG, "the host app has no feedback page")
            }
        }
    }

    /**
     * Forwards the applet: the applet's service is asked for the share content of the top page
     * ("onShareAppMessage", [source] is "menu" or "button"), then the host shares it with a picture
     * of the page.
     */
    @JvmStatic
    fun invokeForwardMenuAction(activity: FinAppHomeActivity, source: String) {
        val page = activity.currentPage ?: return
        val pagePath = page.pagePath.orEmpty()
        val params = JSONObject()
            .put("from", source)
            .put("path", pagePath.removeSuffix(".html"))
            .put("webViewUrl", page.htmlWebViewUrl)
        activity.subscribeHandler("onShareAppMessage", params.toString(), page.webViewId) { value ->
            activity.runOnUiThread { share(activity, pagePath, value) }
        }
    }

    private fun share(activity: FinAppHomeActivity, pagePath: String, serviceResult: String?) {
        val info = activity.mFinAppInfo
        val content = try {
            if (serviceResult.isNullOrBlank() || serviceResult == "null") JSONObject() else JSONObject(serviceResult)
        } catch (e: Exception) {
            JSONObject()
        }
        if (!content.has("title")) content.put("title", info.appTitle)
        if (!content.has("path")) content.put("path", pagePath.removeSuffix(".html"))
        val appInfo = JSONObject()
            .put("appId", info.appId)
            .put("appTitle", info.appTitle)
            .put("appAvatar", info.appAvatar)
            .put("params", content)
        val bitmap: Bitmap? = try {
            activity.currentPage?.captureScreenshot(true)
        } catch (e: Exception) {
            null
        }
        val handler = FinAppClient.appletHandler ?: return
        handler.shareAppMessage(appInfo.toString(), bitmap, object : IAppletHandler.IAppletCallback {
            override fun onSuccess(result: JSONObject?) {
                FinAppTrace.d(TAG, "shared $result")
            }

            override fun onFailure() {
                FinAppTrace.d(TAG, "share failed")
            }

            override fun onCancel() {
                FinAppTrace.d(TAG, "share cancelled")
            }
        })
    }

    /** Tells the host that its own menu item [item] was chosen on [pagePath]. */
    fun onRegisteredItemClicked(activity: FinAppHomeActivity, item: MoreMenuItem, pagePath: String?) {
        val handler = FinAppClient.appletHandler ?: return
        val info = activity.mFinAppInfo
        val appInfo = JSONObject().put("appId", info.appId).put("appTitle", info.appTitle).put("appAvatar", info.appAvatar)
        val bitmap: Bitmap? = if (item.type == MoreMenuType.ON_MINI_PROGRAM) {
            try {
                activity.currentPage?.captureScreenshot(true)
            } catch (e: Exception) {
                null
            }
        } else null
        handler.onRegisteredMoreMenuItemClicked(
            info.appId.orEmpty(), pagePath.orEmpty(), item.id, appInfo.toString(), bitmap,
            object : IAppletHandler.IAppletCallback {
                override fun onSuccess(result: JSONObject?) {}
                override fun onFailure() {}
                override fun onCancel() {}
            })
    }
}
