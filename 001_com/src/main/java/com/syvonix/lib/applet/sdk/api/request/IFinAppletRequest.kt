package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * A request to start an applet: from the store by id, from a local package, from a QR code, or
 * from encrypted start info. The flags choose how the applet screen is opened.
 */
abstract class IFinAppletRequest {
    var isSingleTask: Boolean = false
        protected set
    var isSingleProcess: Boolean = false
        protected set
    var schemes: Array<String>? = null
        protected set
    var hideMiniProgramCloseButton: Boolean = false
        protected set

    open fun setSingleTask(singleTask: Boolean): IFinAppletRequest = apply { isSingleTask = singleTask }

    open fun setSingleProcess(singleProcess: Boolean): IFinAppletRequest = apply { isSingleProcess = singleProcess }

    open fun setSchemes(schemes: Array<String>?): IFinAppletRequest = apply { this.schemes = schemes }

    open fun setHideMiniProgramCloseButton(hide: Boolean): IFinAppletRequest = apply { hideMiniProgramCloseButton = hide }

    companion object {
        @JvmStatic
        fun fromAppId(appId: String): RemoteFinAppletRequest = RemoteFinAppletRequest(appId)

        @JvmStatic
        fun fromAppId(apiServer: String, appId: String): RemoteFinAppletRequest =
            RemoteFinAppletRequest(appId).setApiServer(apiServer)

        @JvmStatic
        fun fromQrCode(qrCode: String): QrCodeFinAppletRequest = QrCodeFinAppletRequest(qrCode)

        @JvmStatic
        fun fromDecrypt(info: String): DecryptFinAppletRequest = DecryptFinAppletRequest(info)

        @JvmStatic
        fun fromLocal(
            appId: String, appVersion: String?, appTitle: String?, appAvatar: String?,
            startParams: FinAppInfo.StartParams?, frameworkPath: String
        ): LocalFinAppletRequest {
            val info = FinAppInfo().apply {
                this.appId = appId
                this.appVersion = appVersion
                this.appTitle = appTitle
                this.appAvatar = appAvatar
                this.startParams = startParams
            }
            return LocalFinAppletRequest(info, frameworkPath)
        }
    }
}
