/*
 * Lets the user control orientation on the scope settings screen by setting
 * SCREEN_ORIENTATION_USER at creation, unless the orientation is locked.
 */
package com.syvonix.lib.applet.adaptive.auto

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

/**
 * 自动方向控制器
 */
class ScopeLandscapeController(activity: AppletScopeSettingActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A locked orientation is left untouched.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_USER
        }
    }
}
