package com.syvonix.lib.applet.api.account_info

import com.syvonix.lib.applet.client.FinAppInfo
import org.json.JSONObject

/** Supplies getAccountInfo's answer for offline applets (set with setOfflineAccountInfoFactory). */
abstract class AbsOfflineAccountInfoFactory {
    abstract fun getAccountInfo(finAppInfo: FinAppInfo): JSONObject?
}
