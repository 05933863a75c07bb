package com.syvonix.lib.applet.interfaces

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * Made by the host app (its class is named in the SDK config): draws the watermark laid over an
 * applet's screen. [extra] is the applet's watermark setting.
 */
interface IFinWatermarkFactory {
    fun createWatermarkView(
        activity: Activity,
        layoutParams: ViewGroup.LayoutParams,
        finAppInfo: FinAppInfo,
        extra: String?
    ): View?
}
