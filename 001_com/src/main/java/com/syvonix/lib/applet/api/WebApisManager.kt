package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.loader.LoaderCallbacks

/**
 * The API dispatcher for calls made from the applet's page web views: the same handlers as the
 * service's [ApiManager], with their own instances and lifecycle for the pages.
 */
class WebApisManager(
    activity: FinAppHomeActivity,
    loader: LoaderCallbacks,
    appConfig: AppConfig
) : ApiManager(activity, loader, appConfig) {

    override fun hostApis(): List<IApi> =
        FinAppProcessClient.callback?.getRegisterExtensionWebApis(activity).orEmpty()
}
