/*
 * On release, hands orientation back to user control unless it is locked.
 */
package com.syvonix.lib.applet.adaptive.auto

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * 自动方向控制器
 */
class HomeLandscapeController(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    override fun onRelease() {
        super.onRelease()
        // This runs after super.onRelease, so it sets the final requested orientation.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_USER
        }
    }
}
