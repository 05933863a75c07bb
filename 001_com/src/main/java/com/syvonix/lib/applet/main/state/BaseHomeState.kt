package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AppletPageBase

/**
 * Common base for the home screen's launch states, each driven by onEnter and onExit from
 * AppletPageBase.
 */
abstract class BaseHomeState(activity: FinAppHomeActivity) : AppletPageBase(activity) {
    /** The info of the applet the screen runs. */
    protected val appInfo: FinAppInfo
        get() = activity.mFinAppInfo

    /** Screenshots of the applet are allowed (SDK config). */
    protected val AppConfig.enableScreenShot: Boolean
        get() = finAppConfig.isEnableScreenShot

    /** A watermark is laid over the applet (SDK config). */
    protected val AppConfig.enableWatermark: Boolean
        get() = finAppConfig.isEnableWatermark

    /** The applet's watermark setting as the store gives it in the applet info (`info.watermark`, JSON). */
    protected val AppConfig.watermarkExtra: String?
        get() = appInfo.info?.get("watermark")?.let { if (it is String) it else gSon.toJson(it) }
}
