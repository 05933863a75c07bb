package com.syvonix.lib.applet.client

import android.content.Context
import com.google.gson.JsonElement
import com.syvonix.lib.applet.R
import com.google.gson.JsonObject
import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.rest.model.Package

/** What the SDK knows about one applet: identity, version, store, packages and start parameters. */
class FinAppInfo {
    var appId: String = ""
    var codeId: String? = null
    var userId: String? = null
    var appType: String = ""
    var appVersion: String? = null
    var appVersionDescription: String? = null
    var sequence: Int = -1
    var frameworkVersion: String? = null
    var appTitle: String? = null
    var appAvatar: String? = null
    var appDescription: String? = null
    var appThumbnail: String? = null
    var appPath: String? = null
    /** Where the applet's package is downloaded from. */
    var url: String? = null
    var appTag: String? = null
    var md5: String? = null
    var groupId: String? = null
    var groupName: String? = null
    var createdBy: String? = null
    var createdTime: Long = 0
    var developerStatus: Int = 0
    var privacySettingType: Int = 0
    var cryptInfo: String? = null
    var fromAppId: String? = null
    var grayVersion: Boolean = false
    var info: Map<String, Any>? = null
    var wechatLoginInfo: Map<String, Any?>? = null
    var packages: List<Package>? = null
    var schemes: Array<String>? = null
    var hideMiniProgramCloseButton: Boolean = false
    var grayAppletVersionConfigs: List<GrayAppletVersionConfig>? = null
    var debugInfo: DebugInfo? = null
    var startParams: StartParams? = null
    @JvmField
    var finStoreConfig: FinStoreConfig = FinStoreConfig("", "", "", "", "", "", "MD5", false)

    fun getFinStoreConfig(): FinStoreConfig = finStoreConfig

    var isGrayVersion: Boolean
        @JvmName("isGrayVersion") get() = grayVersion
        @JvmName("setIsGrayVersion") set(value) {
            grayVersion = value
        }

    /** The applet's id in the store's package namespace, used for supervision reports. */
    fun getPackageName(): String = appId.orEmpty()

    /**
     * Parameters an applet is started with: the page to open with its query, the scene, and the
     * referrer info handed to the applet's onLaunch (a navigation config becomes the referrer).
     */
    /** The label of the applet's version type, or null for a released applet or an unknown type. */
    fun getAppTypeText(context: Context): String? {
        val resId = when (appType) {
            "trial" -> R.string.fin_applet_app_type_trial
            "review" -> R.string.fin_applet_app_type_review
            "development" -> R.string.fin_applet_app_type_development
            "temporary" -> R.string.fin_applet_app_type_temporary
            "remoteDebug" -> R.string.fin_applet_app_type_remote_debug
            else -> return null
        }
        return context.getString(resId)
    }

    class StartParams @JvmOverloads constructor(
        var pageURL: String?,
        var launchParams: String?,
        var scene: String? = null,
        var referrerInfo: JsonElement? = null,
        config: JsonObject? = null
    ) {
        init {
            if (referrerInfo == null && config != null) {
                referrerInfo = config
            }
        }

        fun isEmpty(): Boolean = pageURL.isNullOrEmpty() && launchParams.isNullOrEmpty() && referrerInfo == null

        fun deepCopy(): StartParams = StartParams(pageURL, launchParams, scene, referrerInfo?.deepCopy())

        override fun toString(): String =
            "StartParams(pageURL=$pageURL, launchParams=$launchParams, scene=$scene, referrerInfo=$referrerInfo)"
    }
}
