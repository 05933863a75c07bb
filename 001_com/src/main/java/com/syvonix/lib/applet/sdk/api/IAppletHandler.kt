package com.syvonix.lib.applet.sdk.api

import android.graphics.Bitmap
import android.os.Bundle
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuItem
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import org.json.JSONObject

/** What the host app answers for applets: user data, sharing, menus, launching other apps. */
interface IAppletHandler {

    /** The host's answer to one asynchronous request. */
    interface IAppletCallback {
        fun onSuccess(result: JSONObject?)
        fun onFailure()
        fun onCancel()
    }

    fun getWebViewCookie(cookie: String): Map<String, String>?
    fun getJSSDKConfig(json: JSONObject, callback: IAppletCallback)
    fun getPhoneNumber(callback: IAppletCallback)
    fun launchApp(appParameter: String?): Boolean
    fun feedback(bundle: Bundle): Boolean
    fun contact(json: JSONObject): Boolean
    fun chooseAvatar(callback: IAppletCallback)
    fun shareAppMessage(appInfo: String, bitmap: Bitmap?, callback: IAppletCallback)
    fun onRegisteredMoreMenuItemClicked(
        appId: String, path: String, menuItemId: String, appInfo: String?, bitmap: Bitmap?, callback: IAppletCallback
    )
    fun onNavigationBarCloseButtonClicked(appId: String)
    fun getGrayAppletVersionConfigs(appId: String): List<GrayAppletVersionConfig>?
    fun getRegisteredMoreMenuItems(appId: String): List<MoreMenuItem>?
    fun getUserInfo(): Map<String, String>?
}
