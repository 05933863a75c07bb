/*
 * Requests portrait orientation for the about screen when it is created, unless the orientation is
 * locked.
 */
package com.syvonix.lib.applet.adaptive.aspect

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

/**
 * 自动方向和屏幕横竖屏控制适配器
 */
class AboutAspectController(activity: AboutAppletActivity) : Adaptive(activity) {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lock check runs after super.onCreate, so a locked orientation is never overridden.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
