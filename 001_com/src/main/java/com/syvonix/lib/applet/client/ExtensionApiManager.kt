package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.interfaces.IApi

/**
 * Extension APIs the host registers for applets (or for applet web pages). A local applet may be
 * limited to a white list of API names.
 */
class ExtensionApiManager {
    private val apis = LinkedHashMap<String, IApi>()
    private val whiteLists = HashMap<String, List<String>>()

    @Synchronized
    fun registerApi(api: IApi) {
        api.apis().forEach { apis[it] = api }
    }

    @Synchronized
    fun unregisterApi(api: IApi) {
        api.apis().forEach { if (apis[it] === api) apis.remove(it) }
    }

    @Synchronized
    fun getRegisteredApis(): Map<String, IApi> = LinkedHashMap(apis)

    @Synchronized
    fun setLocalAppletApiWhiteList(appId: String, whiteList: List<String>?) {
        if (whiteList == null) whiteLists.remove(appId) else whiteLists[appId] = whiteList
    }

    /** Whether the applet may call [apiName]: always, unless a white list is set for it. */
    @Synchronized
    fun isApiAllowed(appId: String?, apiName: String): Boolean {
        val list = whiteLists[appId ?: return true] ?: return true
        return apiName in list
    }
}
