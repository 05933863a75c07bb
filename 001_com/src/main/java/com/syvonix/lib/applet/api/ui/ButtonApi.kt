/*
 * Handles buttonOpenTypeEvent by branching on the method field of the parameters. Most branches
 * forward the work through the dispatcher's callRemote under that method name. Sharing is handled
 * locally on the host activity instead. getPhoneNumber must first pass a scope request, and only a
 * grant lets the remote call go ahead. Several branches never call the callback: feedback, share,
 * and any unknown method.
 */
package com.syvonix.lib.applet.api.ui

import android.content.Context
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.callbackDelegate
import com.syvonix.lib.applet.api.userDeny
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import org.json.JSONObject

class ButtonApi(
    context: Context,
    val apiListener: ApiDispatcher // 需要使用到的方法
) : BaseApi(context) {

    /**
     * Read once at construction, so the dispatcher must already have an app context then.
     */
    private val appContext = apiListener.getAppContext()

    override fun apis(): Array<String> {
        return arrayOf("buttonOpenTypeEvent")
    }

    override fun invoke(event: String?, param: JSONObject?, callback: ICallback) {
        FinAppTrace.d("ButtonModule", "invoke event=$event param=$param")
        // A null event or param returns without calling the callback at all.
        if (event == null || param == null) {
            return
        }
        // optString returns an empty string rather than null for a missing key. An absent method
        // therefore reaches the empty else branch and gets no reply.
        val method = param.optString("method") ?: return
        when (method) {
            "getPhoneNumber" -> {
                // A null appId is passed as an empty string.
                val manager = AppletScopeManager(context, appContext.appId ?: "")
                val request = ScopeRequest()
                request.addScope("scope.getPhoneNumber")
                request.alwaysRequest = true
                // On grant, the callback is wrapped by callbackDelegate for the remote call. On
                // denial, userDeny reports against the event name, not the method.
                manager.requestScope(request) { granted ->
                    if (granted) {
                        apiListener.callRemote(method) {
                            it.getPhoneNumber(callback.let { it1 ->
                                callbackDelegate(
                                    it1
                                )
                            })
                        }
                    } else {
                        userDeny(callback, event);
                    }
                }
            }
            "chooseAvatar" -> {
                apiListener.callRemote(method) { it ->
                    it.chooseAvatar(callback.let { it1 ->
                        callbackDelegate(
                            it1
                        )
                    })
                }
            }
            "launchApp" -> {
                // This is null when the params object or its appParameter entry is missing, and
                // launchApp receives it as is.
                val appParameter = param.optJSONObject("params")?.optString("appParameter")
                apiListener.callRemote(method) { it ->
                    if (it.launchApp(appParameter)) {
                        callback?.onSuccess(JSONObject())
                    } else {
                        callback?.onFail()
                    }
                }
            }
            "feedback" -> {
                // The remote side receives the bundle that the feedback page hands back, and this
                // branch never replies to the callback.
                apiListener.callRemote(method) { it ->
                    MoreMenuHelper.goToFeedbackPage(context as FinAppHomeActivity) { bundle ->
                        it.feedback(bundle)
                    }
                }
            }
            "share" -> {
                // Runs on the activity directly rather than through callRemote, tagged with the
                // source "button", and no callback is called.
                MoreMenuHelper.invokeForwardMenuAction(
                    context as FinAppHomeActivity,
                    source = "button"
                )
            }
            "contact" -> {
                // A missing params object becomes an empty one, so both defaults below get filled
                // in.
                val params = param.optJSONObject("params") ?: JSONObject()
                val activity = context as FinAppHomeActivity
                val appInfo = activity.mFinAppInfo
                val sendMessageTitle = params.optString("sendMessageTitle")
                // An empty or missing title falls back to the applet's title.
                if (sendMessageTitle.isNullOrEmpty()) {
                    params.put("sendMessageTitle", appInfo.appTitle);
                }
                val sendMessagePath = params.optString("sendMessagePath")
                if (sendMessagePath.isNullOrEmpty()) {
                    // Everything from the last dot onward is removed. For example,
                    // "pages/index/index.html" becomes "pages/index/index", and a path with no dot
                    // is kept whole.
                    val path = activity.currentPage?.pagePath?.let { path ->
                        val suffixIndex = path.lastIndexOf('.').takeIf { it >= 0 } ?: path.length
                        path.substring(0, suffixIndex)
                    }
                    // With no current page the path is sent as an empty string.
                    params.put("sendMessagePath", path ?: "");
                }
                // The filled-in params are sent as a JSON object; success or failure follows the
                // boolean returned by contact.
                apiListener.callRemote(method) { it ->
                    if (it.contact(params)) {
                        callback?.onSuccess(JSONObject())
                    } else {
                        callback?.onFail()
                    }
                }
            }
            else -> {

            }
        }
    }

    companion object
}
