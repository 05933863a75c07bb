package com.syvonix.lib.applet.sdk.api.request

import android.graphics.Bitmap
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.Package

/** Start an applet from a package on the device with a given base library. */
class LocalFinAppletRequest(val appInfo: FinAppInfo, val frameworkPath: String) : IFinAppletRequest() {

    /** The applet package on the device; [appletPassword] opens an encrypted zip. */
    class Applet(val appletPath: String, val appletPassword: String?, val appletUseCache: Boolean)

    var appRuntimeDomain: AppRuntimeDomain? = null
        private set
    var packages: List<Package>? = null
        private set
    var frameworkUseCache: Boolean = false
        private set
    var applet: Applet? = null
        private set
    var appApiWhiteList: List<String>? = null
        private set
    var avatarBitmap: Bitmap? = null
        private set

    fun appRuntimeDomain(domain: AppRuntimeDomain?) = apply { appRuntimeDomain = domain }
    fun packages(packages: List<Package>?) = apply { this.packages = packages }
    fun frameworkUseCache(useCache: Boolean) = apply { frameworkUseCache = useCache }
    fun extApiWhiteList(list: List<String>?) = apply { appApiWhiteList = list }
    fun avatarBitmap(bitmap: Bitmap?) = apply { avatarBitmap = bitmap }
    fun applet(appletPath: String, appletPassword: String?, appletUseCache: Boolean) =
        apply { applet = Applet(appletPath, appletPassword, appletUseCache) }
    fun setAppletVersionType(type: FinAppletType) = apply { appInfo.appType = type.value }
    fun setDebugInfo(debugInfo: DebugInfo?) = apply { appInfo.debugInfo = debugInfo }

    override fun setSingleTask(singleTask: Boolean): LocalFinAppletRequest = apply { isSingleTask = singleTask }

    override fun setSingleProcess(singleProcess: Boolean): LocalFinAppletRequest = apply { isSingleProcess = singleProcess }

    override fun setSchemes(schemes: Array<String>?): LocalFinAppletRequest = apply { this.schemes = schemes }

    override fun setHideMiniProgramCloseButton(hide: Boolean): LocalFinAppletRequest =
        apply { hideMiniProgramCloseButton = hide }
}
