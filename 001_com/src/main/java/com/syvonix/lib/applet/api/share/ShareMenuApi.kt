/*
 * Handles the applet calls showShareMenu and hideShareMenu; invoke dispatches only the two names
 * that apis() returns and ignores any other event without calling back. Each call reads an
 * optional "menus" array and keeps only shareAppMessage and shareTimeline entries. It then toggles
 * the current page's forward menu and reports success with a null result.
 */
package com.syvonix.lib.applet.api.share

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class ShareMenuApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    companion object {
        private const val SHARE_APP_MESSAGE = "shareAppMessage"
        private const val SHARE_TIMELINE = "shareTimeline"
    }

    override fun apis(): Array<String> {
        return arrayOf("showShareMenu", "hideShareMenu")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "showShareMenu" -> {
                showShareMenu(param, callback)
            }

            "hideShareMenu" -> {
                hideShareMenu(param, callback)
            }
        }
    }

    /**
     * Defaults to shareAppMessage when param is empty or has no non-empty "menus", and a given
     * array replaces that default. For example, ["shareTimeline"] still shows the menu, while
     * ["foo"] leaves the list empty and nothing is shown.
     */
    private fun showShareMenu(param: JSONObject, callback: ICallback) {
        val shareMenus: ArrayList<String> = arrayListOf(SHARE_APP_MESSAGE)
        if (!JsonUtils.isEmpty(param)) {
            val menus = param.optJSONArray("menus")
            if (menus != null && menus.length() > 0) {
                shareMenus.clear()
                for (i in 0 until menus.length()) {
                    val menu = menus.optString(i)
                    if (menu == SHARE_APP_MESSAGE || menu == SHARE_TIMELINE) {
                        shareMenus.add(menu)
                    }
                }
            }
        }
        if (shareMenus.contains(SHARE_APP_MESSAGE) || shareMenus.contains(SHARE_TIMELINE)) {
            activity.currentPage?.showForwardMenu()

        }
        // Success is reported even when no page is current or nothing was shown.
        callback.onSuccess(null)
    }

    /**
     * Defaults to both entries, and a non-empty "menus" array replaces them.
     */
    private fun hideShareMenu(param: JSONObject, callback: ICallback) {
        val shareMenus: ArrayList<String> = arrayListOf(SHARE_APP_MESSAGE, SHARE_TIMELINE)
        if (!JsonUtils.isEmpty(param)) {
            val menus = param.optJSONArray("menus")
            if (menus != null && menus.length() > 0) {
                shareMenus.clear()
                for (i in 0 until menus.length()) {
                    val menu = menus.optString(i)
                    if (menu == SHARE_APP_MESSAGE || menu == SHARE_TIMELINE) {
                        shareMenus.add(menu)
                    }
                }
            }
        }
        // No recognised menu given: fall back to hiding both
        if (!shareMenus.contains(SHARE_APP_MESSAGE) && !shareMenus.contains(SHARE_TIMELINE)) {
            shareMenus.add(SHARE_APP_MESSAGE)
            shareMenus.add(SHARE_TIMELINE)
        }
        // Only shareAppMessage leads to hideForwardMenu. For example, ["shareTimeline"] leaves the
        // page unchanged, while an unrecognised array falls back to both and hides the menu.
        if (shareMenus.contains(SHARE_APP_MESSAGE)) {
            activity.currentPage?.hideForwardMenu()
        }
        callback.onSuccess(null)
    }
}
