package com.syvonix.lib.applet.interfaces

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.Package

/** Opens an applet the host has located, from a local base library and packages. */
interface Navigator {
    fun navigate(
        context: Context, appId: String, appVersion: String?, appTitle: String?, appAvatar: String?,
        appRuntimeDomain: AppRuntimeDomain?, packages: List<Package>?, startParams: FinAppInfo.StartParams?,
        frameworkPath: String?, frameworkUseCache: Boolean
    )
}
