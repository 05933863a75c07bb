/*
 * Requests portrait orientation for the about screen when it is created, unless the orientation is
 * locked.
 */
package com.syvonix.lib.applet.adaptive.portrait

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

/**
 * 自动竖屏控制器
 */
class AboutPortraitController(activity: AboutAppletActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is skipped whenever the orientation is locked.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
