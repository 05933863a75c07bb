/*
 * Lets the user control orientation on the about screen by setting SCREEN_ORIENTATION_USER at
 * creation, unless the orientation is locked.
 */
package com.syvonix.lib.applet.adaptive.auto

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.about.AboutAppletActivity

/**
 * 自动方向控制器
 */
class AboutLandscapeController(activity: AboutAppletActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is skipped whenever the orientation is locked.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_USER
        }
    }
}
