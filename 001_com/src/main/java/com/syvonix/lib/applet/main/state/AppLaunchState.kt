/*
 * Runs the launch step of the applet screen. On enter it hides the status layouts, then either
 * cold-launches through serviceBridge.launchApp or hot-starts by sending "onServiceReadyDone" to
 * the service. Both paths store a deepCopy of the start parameters in appContext. Both pass the
 * page URL, launch query and referrer info through buildLaunchJson, which also publishes the
 * "appLaunch" or "reLaunch" navigation event. A hot start onto a page that is already shown,
 * without new parameters, is reported as a launch failure.
 */
package com.syvonix.lib.applet.main.state

import android.view.View
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONObject

class AppLaunchState(
        activity: FinAppHomeActivity,
        private val isHotStart: Boolean
) : BaseHomeState(activity) {

    private fun launchHotStart(startParams: FinAppInfo.StartParams?) {
        val pageURL = startParams?.pageURL
        val launchParams = startParams?.launchParams
        val referrerInfo = startParams?.referrerInfo
        // The start action publishes a "reLaunch" event even when no parameters were given. It
        // notifies the service only when the JSON has an entry, which happens when a page URL,
        // launch params or referrer info is present.
        @Suppress("LocalVariableName")
        val _startAction = {
            appContext.startParams = startParams?.deepCopy()
            val jsonObject = buildLaunchJson(pageURL, launchParams, referrerInfo, true)
            if (jsonObject.entrySet().size > 0) {
                serviceBridge.notifyServiceSubscribeHandler("onServiceReadyDone", jsonObject.toString(), 0)
            }
        }
        // With a page already shown, relaunch only when new start parameters were given
        if (container.topPageHost()?.page() == null) {
            _startAction()
        } else if (startParams == null) {
            reportStartError(null)
        } else if ((pageURL.isNullOrBlank()) && (launchParams.isNullOrBlank()) && JsonUtils.isJsonEmpty(referrerInfo)) {
            reportStartError(null)
        } else {
            _startAction()
        }
    }

    private fun hideLoadingLayout() {
        statusLayout.loadingLayout.visibility = View.GONE
    }

    private fun hideFailureLayout() {
        statusLayout.failureLayout.visibility = View.GONE
    }

    private fun dispatchLaunch() {
        hideLoadingLayout()
        hideFailureLayout()

        val startParams = appInfo.startParams
        if (isHotStart) {
            launchHotStart(startParams)
        } else {
            launchWithParams(startParams)
        }
    }

    override fun onEnter() {
        super.onEnter()
        dispatchLaunch()
    }

    private fun launchWithParams(params: FinAppInfo.StartParams?) {
        if (params == null) {
            appContext.startParams = null
        } else {
            appContext.startParams = params.deepCopy()
        }

        val jsonObject: JsonObject?
        if (params == null) {
            jsonObject = null
            val rootPath = appConfig.rootPath
            publishNavigation("appLaunch", rootPath)
        } else {
            jsonObject = buildLaunchJson(params.pageURL, params.launchParams, params.referrerInfo, false)

        }
        serviceBridge.launchApp(jsonObject?.toString(), false)
    }

    /**
     * Example: pageURL "/pages/home" becomes "pages/home.html" and "path" is "pages/home". With
     * launchParams "a=1", it publishes "pages/home.html?a=1". A blank URL falls back to
     * appConfig.rootPath and sets neither "path" nor showBackToHomePage.
     */
    private fun buildLaunchJson(pageURL: String?, launchParams: String?, referrerInfo: JsonElement?, reLaunch: Boolean): JsonObject {
        val jsonObject = JsonObject()

        val finalPageURL = if (pageURL.isNullOrBlank()) {
            appConfig.rootPath
        } else {
            val p = pageURL.let {
                if (it.startsWith("/")) {
                    it.substring(1)
                } else {
                    it
                }
            }.let {
                if (it.endsWith(".html")) it else "$it.html"
            }
            jsonObject.addProperty("path", p.removeSuffix(".html"))

            appConfig.showBackToHomePage = !appConfig.isRootPath(p)
            p
        }
        val params = launchParams?.let { "?$it" } ?: ""
        if (reLaunch) {
            publishNavigation("reLaunch", "$finalPageURL$params")
        } else {
            publishNavigation("appLaunch", "$finalPageURL$params")
        }

        if (!launchParams.isNullOrBlank()) {
            val queryJson = JsonObject()
            val spl = launchParams.split("&".toRegex())
            for (s in spl) {
                val equalSplitIndex = s.indexOf("=")
                // Only pairs with a non-empty key and a non-empty value are kept, so in
                // "a=1&b=&=c&d" only a is added. "x=y=z" gives x the value "y=z". Values are not
                // decoded, and a repeated key keeps its last value.
                if (equalSplitIndex in 1..(s.length - 2)) {
                    val key = s.substring(0, equalSplitIndex)
                    val value = s.substring(equalSplitIndex + 1)
                    queryJson.addProperty(key, value)
                }
            }
            jsonObject.add("query", queryJson)
        }
        if (referrerInfo != null) {
            jsonObject.add("referrerInfo", referrerInfo)
        }
        return jsonObject
    }

    /**
     * The page host is marked not ready first. The top page's own error, when present, is reported
     * in place of the generic "hot_start" failure.
     */
    private fun reportStartError(error: String?) {
        currentPageHost?.setReady(false)
        val webView = container.topPageHost()?.page()
        val currentPageCore = webView?.currentPageCore
        val error2 = currentPageCore?.error
        if (error2 == null) {
            failureHandler.onLaunchFailed("hot_start", error ?: "")
        } else {
            failureHandler.onPageError(currentPageCore, error2)
        }

    }

    private fun publishNavigation(event: String, url: String?) {
        container.publishEvent(event, JSONObject().put("url", url).toString(), true, null)
    }

    companion object {
    }
}
