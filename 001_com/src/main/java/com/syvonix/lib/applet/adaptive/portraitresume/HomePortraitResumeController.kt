/*
 * On release, requests portrait orientation for the home activity unless the orientation is
 * locked.
 */
package com.syvonix.lib.applet.adaptive.portraitresume

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * 自动竖屏控制器
 */
class HomePortraitResumeController(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    override fun onRelease() {
        super.onRelease()
        // This runs after super.onRelease, so portrait is the final request.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }

}
