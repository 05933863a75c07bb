/*
 * Serves the applet authorization calls. openSetting opens the scope settings screen and, when
 * that screen returns, answers with the current settings. getSetting reports each stored scope as
 * a boolean under authSetting. authorize checks one scope name and asks AppletScopeManager to
 * request it. Location scopes are folded together when reported, so location granted at least
 * while in use shows scope.userLocation as true even when only the background entry exists.
 */
package com.syvonix.lib.applet.api.scope

import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.invalidScope
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import org.json.JSONObject

internal class AuthSettingApi(context: Context, private val appContext: FinAppContext) : BaseApi(context) {

    companion object {
        private const val API_OPEN_SETTING = "openSetting"
        private const val API_GET_SETTING = "getSetting"
        private const val API_AUTHORIZE = "authorize"

        private const val SCOPE_USER_LOCATION = "scope.userLocation"

        /**
         * Matched in onActivityResult to recognise the return from the settings screen.
         */
        private const val REQUEST_CODE_SETTING = 1024
    }

    override fun apis(): Array<String> {
        return arrayOf(API_OPEN_SETTING, API_GET_SETTING, API_AUTHORIZE)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_OPEN_SETTING -> openSettingPage(callback)
            API_GET_SETTING -> getSetting(event, callback)
            API_AUTHORIZE -> authorize(event, param, callback)
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {
        super.onActivityResult(requestCode, resultCode, data, callback)
        when (requestCode) {
            // The result code and data are not checked: whatever the user did on the screen, the
            // fresh settings are read back and sent under the openSetting event name.
            REQUEST_CODE_SETTING -> {
                if (callback != null) {
                    getSetting(API_OPEN_SETTING, callback)
                }
            }
        }
    }

    private fun openSettingPage(callback: ICallback) {
        val intent = Intent(context, AppletScopeSettingActivity::class.java)
        intent.putExtra("appId", appContext.appId)
        intent.putExtra("appTitle", appContext.finAppInfo.appTitle)
        // Launched via the callback with REQUEST_CODE_SETTING; the answer is sent only from
        // onActivityResult, not here.
        callback.startActivityForResult(intent, REQUEST_CODE_SETTING)
    }

    private fun getSetting(event: String, callback: ICallback) {
        val appletScopeManager = AppletScopeManager(context, appContext.finAppInfo.appId)
        val scopeList = appletScopeManager.getAppletScopeList(false)
        // Recorded up front because the background-location branch below adds scope.userLocation
        // itself only when the list lacks it.
        val containLocationScope = scopeList.find { it.scope == SCOPE_USER_LOCATION } != null
        val obj = JSONObject()
        scopeList.forEach {
            if (!it.isLocationScope && !it.isLocationBackgroundScope) {
                obj.put(it.scope, it.isAllow)
            } else {
                // Computed from the whole list, so each location entry sees the combined state of
                // both location scopes.
                val combineLocationScopeStatus = AppletScopeBean.getCombineLocationScopeStatus(scopeList)
                if (it.isLocationScope) {
                    if (combineLocationScopeStatus.isAtLeastAllowWhenUsing) {
                        obj.put(it.scope, true)
                    } else {
                        obj.put(it.scope, it.isAllow)
                    }
                } else {
                    // Example: a list holding only the background scope, with a combined status of
                    // at least allow-when-using, yields scope.userLocation=true plus the
                    // background scope's own isAllow.
                    if (!containLocationScope && combineLocationScopeStatus.isAtLeastAllowWhenUsing)
                        obj.put(SCOPE_USER_LOCATION, true)
                    obj.put(it.scope, it.isAllow)
                }
            }
        }
        val res = apiOk(event)
        res.put("authSetting", obj)
        callback.onSuccess(res)
    }

    private fun authorize(event: String, param: JSONObject, callback: ICallback) {
        val scopeParam = param.optString("scope")
        val appletScopeManager = AppletScopeManager(context, appContext.finAppInfo.appId)
        val legalScope = appletScopeManager.isScopeValid(scopeParam)
        // A null result means the name was not accepted, and the call fails through invalidScope
        // without prompting.
        if (legalScope == null) {
            invalidScope(callback, event)
        } else {
            val request = ScopeRequest().apply { addScope(legalScope) }
            // The request carries just this one scope, so allAuthorized reflects that scope alone.
            appletScopeManager.requestScope(request) { allAuthorized ->
                if (allAuthorized) {
                    callback.onSuccess(apiOk(event))
                } else {
                    authDeny(callback, event)
                }
            }
        }
    }

}
