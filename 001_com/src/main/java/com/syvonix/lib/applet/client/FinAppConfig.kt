package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.interfaces.NavigateDelegate
import com.syvonix.xlog.XLogLevel
import java.io.File
import java.util.Locale

/**
 * The SDK configuration, built by [Builder]. The first store comes from sdkKey/sdkSecret/apiUrl,
 * further stores from [finStoreConfigs].
 */
class FinAppConfig private constructor(private val builder: Builder) {

    var sdkKey: String = builder.sdkKey
    var sdkSecret: String = builder.sdkSecret
    var sdkFingerprint: String = builder.sdkFingerprint
    var apiUrl: String = builder.apiUrl
    var apmServer: String = builder.apmServer
    var apiPrefix: String = builder.apiPrefix
    var userId: String? = builder.userId
    var isDebugMode: Boolean = builder.debugMode
    var isEnablePreNewProcess: Boolean = builder.enablePreNewProcess
    var uiConfig: UIConfig? = builder.uiConfig
    var apmExtendInfo: Map<String, Any>? = builder.apmExtendInfo
    var encryptionType: String = builder.encryptionType
    var isEncryptServerData: Boolean = builder.encryptServerData
    var isDisableRequestPermissions: Boolean = builder.disableRequestPermissions
    var needToRemoveCookiesDomains: List<String>? = builder.needToRemoveCookiesDomains
    var isDisableTbs: Boolean = builder.disableTbs
    var customWebViewUserAgent: String? = builder.customWebViewUserAgent
    var webViewMixedContentMode: Int = builder.webViewMixedContentMode
    var appletIntervalUpdateLimit: Int = builder.appletIntervalUpdateLimit
    var maxRunningApplet: Int = builder.maxRunningApplet
    var foregroundServiceConfig: ForegroundServiceConfig? = builder.foregroundServiceConfig
    var isBindAppletWithMainProcess: Boolean = builder.bindAppletWithMainProcess
    var killAppletProcessNotice: String? = builder.killAppletProcessNotice
    var appletText: String? = builder.appletText
    var isEnableApmDataCompression: Boolean = builder.enableApmDataCompression
    var isDisableGetSuperviseInfo: Boolean = builder.disableGetSuperviseInfo
    var isAppletAutoAuthorize: Boolean = builder.appletAutoAuthorize
    @get:JvmName("appletDebugModeValue")
    var appletDebugMode: AppletDebugMode = builder.appletDebugMode

    fun getAppletDebugMode(): AppletDebugMode = appletDebugMode
    var isEnableScreenShot: Boolean = builder.enableScreenShot
    var isEnableWatermark: Boolean = builder.enableWatermark
    var watermarkFactoryClass: String? = builder.watermarkFactoryClass
    @get:JvmName("headerValue")
    var header: Map<String, String>? = builder.header

    /** Headers the host adds to every applet request. */
    fun getHeader(): Map<String, String>? = header
    var offlinePackageFactory: Class<*>? = builder.offlinePackageFactory
    var offlineAccountInfoFactory: Class<*>? = builder.offlineAccountInfoFactory
    var navigateDelegate: NavigateDelegate? = builder.navigateDelegate
    var pageCountLimit: Int = builder.pageCountLimit
    var logLevel: XLogLevel = builder.logLevel
    internal var xLogDirFile: File? = builder.xLogDir
    var isIgnoreWebviewCertAuth: Boolean = builder.ignoreWebviewCertAuth
    var schemes: Array<String>? = builder.schemes
    var locale: Locale? = builder.locale
    var productIdentification: String = builder.productIdentification
    var minAndroidSdkVersion: Int = builder.minAndroidSdkVersion
    var finStoreConfigs: List<FinStoreConfig> = builder.finStoreConfigs ?: emptyList()

    val floatWindowConfig: UIConfig.FloatWindowConfig?
        get() = uiConfig?.floatWindowConfig

    fun isFloatModel(): Boolean = uiConfig?.floatWindowConfig?.floatMode == true

    fun getEnableAppletDebug(): Boolean = appletDebugMode == AppletDebugMode.appletDebugModeEnable

    fun getXLogDir(): String? = xLogDirFile?.absolutePath

    /** A builder holding this config's current values. */
    fun getBuilder(): Builder = Builder().copyFrom(this)

    /** Makes this config the one the running SDK uses. */
    fun update() {
        FinAppClient.updateFinAppConfig(this)
    }

    enum class AppletDebugMode {
        appletDebugModeUndefined, appletDebugModeEnable, appletDebugModeDisable, appletDebugModeForbidden
    }

    class ForegroundServiceConfig @JvmOverloads constructor(
        @JvmField var runWithForegroundService: Boolean,
        @JvmField var notificationIcon: Int,
        @JvmField var notificationTitle: String?,
        @JvmField var notificationContent: String?,
        @JvmField var notificationChannelId: String? = null,
        @JvmField var notificationChannelName: String? = null,
        @JvmField var notificationChannelDesc: String? = null
    )

    class UIConfig {
        var isAlwaysShowBackInDefaultNavigationBar = false
        var navigationBarTitleTextLayoutGravity = android.view.Gravity.CENTER
        var navigationBarTitleTextAppearance = 0
        var isClearNavigationBarNavButtonBackground = false
        var isHideFeedbackAndComplaints = false
        var isHideBackHome = false
        var isHideForwardMenu = false
        var isHideSettingMenu = false
        var isHideRefreshMenu = false
        var isHideDebugMenu = false
        var isHideTransitionCloseButton = false
        var isDisableSlideCloseAppletGesture = false
        var isAutoAdaptDarkMode = false
        var moreMenuStyle = MORE_MENU_DEFAULT
        var navigationBarTitleLightColor: Int? = android.graphics.Color.WHITE
        var navigationBarTitleDarkColor: Int? = android.graphics.Color.BLACK
        var navigationBarBackBtnLightColor: Int? = android.graphics.Color.WHITE
        var navigationBarBackBtnDarkColor: Int? = android.graphics.Color.BLACK
        var capsuleConfig: CapsuleConfig = CapsuleConfig()
        var navHomeConfig: NavHomeConfig = NavHomeConfig()
        var floatWindowConfig: FloatWindowConfig = FloatWindowConfig()
        var authViewConfig: AuthViewConfig = AuthViewConfig()
        /** Class name of the loading page (an IFinAppletLoadingPage). */
        var loadingLayoutCls: String? = null
            private set

        fun setLoadingLayoutCls(cls: Class<*>?) {
            loadingLayoutCls = cls?.name
        }

        companion object {
            const val MORE_MENU_DEFAULT = 0
            const val MORE_MENU_NORMAL = 1
            const val STYLE_DEFAULT = 0
        }

        class CapsuleConfig {
            @JvmField var capsuleWidth = 88f
            @JvmField var capsuleHeight = 32f
            @JvmField var capsuleRightMargin = 7f
            @JvmField var capsuleCornerRadius = 16f
            @JvmField var capsuleBorderWidth = 0.5f
            @JvmField var capsuleBgLightColor = 0x33000000
            @JvmField var capsuleBgDarkColor = 0x80ffffff.toInt()
            @JvmField var capsuleBorderLightColor = 0x80ffffff.toInt()
            @JvmField var capsuleBorderDarkColor = 0x26000000
            @JvmField var capsuleDividerLightColor = 0x80ffffff.toInt()
            @JvmField var capsuleDividerDarkColor = 0x26000000
            @JvmField var moreLightImage = 0
            @JvmField var moreDarkImage = 0
            @JvmField var moreBtnWidth = 32f
            @JvmField var moreBtnLeftMargin = 6f
            @JvmField var closeLightImage = 0
            @JvmField var closeDarkImage = 0
            @JvmField var closeBtnWidth = 32f
            @JvmField var closeBtnLeftMargin = 6f
        }

        class NavHomeConfig {
            @JvmField var width = 44f
            @JvmField var height = 32f
            @JvmField var leftMargin = 7f
            @JvmField var cornerRadius = 16f
            @JvmField var borderWidth = 0.5f
            @JvmField var lightImage = 0
            @JvmField var darkImage = 0
            @JvmField var borderLightColor = 0x80ffffff.toInt()
            @JvmField var borderDarkColor = 0x26000000
            @JvmField var bgLightColor = 0x33000000
            @JvmField var bgDarkColor = 0x80ffffff.toInt()
        }

        class FloatWindowConfig {
            @JvmField var floatMode = false
            @JvmField var x = 0
            @JvmField var y = 0
            @JvmField var width = 0
            @JvmField var height = 0
        }

        class AuthViewConfig {
            var appletNameTextSize = 16
            var authorizeTitleTextSize = 17
            var authorizeDescriptionTextSize = 14
            var agreementTitleTextSize = 16
            var agreementDescriptionTextSize = 14
            var appletNameLightColor = 0xff222222.toInt()
            var appletNameDarkColor = 0xffd1d1d1.toInt()
            var authorizeTitleLightColor = 0xff222222.toInt()
            var authorizeTitleDarkColor = 0xffd1d1d1.toInt()
            var authorizeDescriptionLightColor = 0xff666666.toInt()
            var authorizeDescriptionDarkColor = 0xff8c8c8c.toInt()
            var agreementTitleLightColor = 0xff222222.toInt()
            var agreementTitleDarkColor = 0xffd1d1d1.toInt()
            var agreementDescriptionLightColor = 0xff666666.toInt()
            var agreementDescriptionDarkColor = 0xff8c8c8c.toInt()
            /** Colour of the links (privacy document, feedback) in the agreement text. */
            var linkLightColor = 0xff4285f4.toInt()
            var linkDarkColor = 0xff6a9df5.toInt()
            var agreementLightImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_info_light
            var agreementDarkImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_info_dark
            var authorizeSelectedLightImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_selected_light
            var authorizeSelectedDarkImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_selected_dark
            var allowButtonLightConfig = AuthButtonConfig(4, 0xff4285f4.toInt(), 0xff3367d6.toInt(), 0xff4285f4.toInt(), 0xff3367d6.toInt(), 0xffffffff.toInt(), 0xffffffff.toInt())
            var allowButtonDarkConfig = AuthButtonConfig(4, 0xff4285f4.toInt(), 0xff3367d6.toInt(), 0xff4285f4.toInt(), 0xff3367d6.toInt(), 0xffffffff.toInt(), 0xffffffff.toInt())
            var rejectButtonLightConfig = AuthButtonConfig(4, 0xfff2f2f2.toInt(), 0xffd9d9d9.toInt(), 0xfff2f2f2.toInt(), 0xffd9d9d9.toInt(), 0xff4285f4.toInt(), 0xff3367d6.toInt())
            var rejectButtonDarkConfig = AuthButtonConfig(4, 0xff2c2c2c.toInt(), 0xff3c3c3c.toInt(), 0xff2c2c2c.toInt(), 0xff3c3c3c.toInt(), 0xffd1d1d1.toInt(), 0xffffffff.toInt())

            class AuthButtonConfig(
                var cornerRadius: Int,
                var normalBackgroundColor: Int,
                var pressedBackgroundColor: Int,
                var normalBorderColor: Int,
                var pressedBorderColor: Int,
                var normalTextColor: Int,
                var pressedTextColor: Int
            )
        }
    }

    class Builder {
        internal var sdkKey = ""
        internal var sdkSecret = ""
        internal var sdkFingerprint = ""
        internal var apiUrl = ""
        internal var apmServer = ""
        internal var apiPrefix = "/api/v1/mop/"
        internal var userId: String? = null
        internal var debugMode = false
        internal var enablePreNewProcess = false
        internal var uiConfig: UIConfig? = null
        internal var apmExtendInfo: Map<String, Any>? = null
        internal var encryptionType = "MD5"
        internal var encryptServerData = false
        internal var disableRequestPermissions = false
        internal var needToRemoveCookiesDomains: List<String>? = null
        internal var disableTbs = false
        internal var customWebViewUserAgent: String? = null
        internal var webViewMixedContentMode = 0
        internal var appletIntervalUpdateLimit = 3
        internal var maxRunningApplet = 5
        internal var foregroundServiceConfig: ForegroundServiceConfig? = null
        internal var bindAppletWithMainProcess = false
        internal var killAppletProcessNotice: String? = null
        internal var appletText: String? = null
        internal var enableApmDataCompression = false
        internal var disableGetSuperviseInfo = false
        internal var appletAutoAuthorize = false
        internal var appletDebugMode = AppletDebugMode.appletDebugModeUndefined
        internal var enableScreenShot = true
        internal var enableWatermark = false
        internal var watermarkFactoryClass: String? = null
        internal var header: Map<String, String>? = null
        internal var offlinePackageFactory: Class<*>? = null
        internal var offlineAccountInfoFactory: Class<*>? = null
        internal var navigateDelegate: NavigateDelegate? = null
        internal var pageCountLimit = 5
        internal var logLevel = XLogLevel.LEVEL_ERROR
        internal var xLogDir: File? = null
        internal var ignoreWebviewCertAuth = false
        internal var schemes: Array<String>? = null
        internal var locale: Locale? = null
        internal var productIdentification = ""
        internal var minAndroidSdkVersion = 19
        internal var finStoreConfigs: List<FinStoreConfig>? = null

        fun setSdkKey(v: String) = apply { sdkKey = v }
        fun setSdkSecret(v: String) = apply { sdkSecret = v }
        fun setSdkFingerprint(v: String) = apply { sdkFingerprint = v }
        fun setApiUrl(v: String) = apply { apiUrl = v }
        fun setApmServer(v: String) = apply { apmServer = v }
        fun setApiPrefix(v: String) = apply { apiPrefix = v }
        fun setFinStoreConfigs(v: List<FinStoreConfig>?) = apply { finStoreConfigs = v }
        fun setUserId(v: String?) = apply { userId = v }
        fun setDebugMode(v: Boolean) = apply { debugMode = v }
        fun setEnablePreNewProcess(v: Boolean) = apply { enablePreNewProcess = v }
        fun setUiConfig(v: UIConfig?) = apply { uiConfig = v }
        fun setApmExtendInfo(v: Map<String, Any>?) = apply { apmExtendInfo = v }
        fun setEncryptionType(v: String) = apply { encryptionType = v }
        fun setEncryptServerData(v: Boolean) = apply { encryptServerData = v }
        fun setDisableRequestPermissions(v: Boolean) = apply { disableRequestPermissions = v }
        fun setNeedToRemoveCookiesDomains(v: List<String>?) = apply { needToRemoveCookiesDomains = v }
        fun setDisableTbs(v: Boolean) = apply { disableTbs = v }
        fun setCustomWebViewUserAgent(v: String?) = apply { customWebViewUserAgent = v }
        fun setWebViewMixedContentMode(v: Int) = apply { webViewMixedContentMode = v }
        fun setAppletIntervalUpdateLimit(v: Int) = apply { appletIntervalUpdateLimit = v }
        fun setMaxRunningApplet(v: Int) = apply { maxRunningApplet = v }
        fun setForegroundServiceConfig(v: ForegroundServiceConfig?) = apply { foregroundServiceConfig = v }
        fun setBindAppletWithMainProcess(v: Boolean) = apply { bindAppletWithMainProcess = v }
        fun setKillAppletProcessNotice(v: String?) = apply { killAppletProcessNotice = v }
        fun setAppletText(v: String?) = apply { appletText = v }
        fun setEnableApmDataCompression(v: Boolean) = apply { enableApmDataCompression = v }
        fun setDisableGetSuperviseInfo(v: Boolean) = apply { disableGetSuperviseInfo = v }
        fun setAppletAutoAuthorize(v: Boolean) = apply { appletAutoAuthorize = v }
        fun setAppletDebugMode(v: AppletDebugMode) = apply { appletDebugMode = v }
        fun setEnableScreenShot(v: Boolean) = apply { enableScreenShot = v }
        fun setEnableWatermark(v: Boolean) = apply { enableWatermark = v }
        fun setHeader(v: Map<String, String>?) = apply { header = v }
        fun setOfflinePackageFactory(v: Class<*>?) = apply { offlinePackageFactory = v }
        fun setOfflineAccountInfoFactory(v: Class<*>?) = apply { offlineAccountInfoFactory = v }
        fun setNavigateDelegate(v: NavigateDelegate?) = apply { navigateDelegate = v }
        fun setPageCountLimit(v: Int) = apply { pageCountLimit = v }
        fun setLogLevel(v: XLogLevel) = apply { logLevel = v }
        fun setXLogDir(v: File?) = apply { xLogDir = v }
        fun setIgnoreWebviewCertAuth(v: Boolean) = apply { ignoreWebviewCertAuth = v }
        fun setSchemes(v: Array<String>?) = apply { schemes = v }
        fun setLocale(v: Locale?) = apply { locale = v }
        fun setProductIdentification(v: String) = apply { productIdentification = v }

        fun build(): FinAppConfig = FinAppConfig(this)

        /** Builds the config and makes it the one the running SDK uses. */
        fun update() = build().update()

        internal fun copyFrom(c: FinAppConfig) = apply {
            sdkKey = c.sdkKey; sdkSecret = c.sdkSecret; sdkFingerprint = c.sdkFingerprint; apiUrl = c.apiUrl
            apmServer = c.apmServer; apiPrefix = c.apiPrefix; userId = c.userId; debugMode = c.isDebugMode
            enablePreNewProcess = c.isEnablePreNewProcess; uiConfig = c.uiConfig; apmExtendInfo = c.apmExtendInfo
            encryptionType = c.encryptionType; encryptServerData = c.isEncryptServerData
            disableRequestPermissions = c.isDisableRequestPermissions
            needToRemoveCookiesDomains = c.needToRemoveCookiesDomains; disableTbs = c.isDisableTbs
            customWebViewUserAgent = c.customWebViewUserAgent; webViewMixedContentMode = c.webViewMixedContentMode
            appletIntervalUpdateLimit = c.appletIntervalUpdateLimit; maxRunningApplet = c.maxRunningApplet
            foregroundServiceConfig = c.foregroundServiceConfig; bindAppletWithMainProcess = c.isBindAppletWithMainProcess
            killAppletProcessNotice = c.killAppletProcessNotice; appletText = c.appletText
            enableApmDataCompression = c.isEnableApmDataCompression; disableGetSuperviseInfo = c.isDisableGetSuperviseInfo
            appletAutoAuthorize = c.isAppletAutoAuthorize; appletDebugMode = c.appletDebugMode
            enableScreenShot = c.isEnableScreenShot; enableWatermark = c.isEnableWatermark
            watermarkFactoryClass = c.watermarkFactoryClass; header = c.header
            offlinePackageFactory = c.offlinePackageFactory; offlineAccountInfoFactory = c.offlineAccountInfoFactory
            navigateDelegate = c.navigateDelegate; pageCountLimit = c.pageCountLimit; logLevel = c.logLevel
            xLogDir = c.xLogDirFile; ignoreWebviewCertAuth = c.isIgnoreWebviewCertAuth; schemes = c.schemes
            locale = c.locale; productIdentification = c.productIdentification
            minAndroidSdkVersion = c.minAndroidSdkVersion; finStoreConfigs = c.finStoreConfigs
        }
    }
}
