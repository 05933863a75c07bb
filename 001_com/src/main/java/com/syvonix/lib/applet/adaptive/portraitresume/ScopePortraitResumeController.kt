/*
 * Requests portrait orientation for the scope settings screen when it is created, unless the
 * orientation is locked.
 */
package com.syvonix.lib.applet.adaptive.portraitresume

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

/**
 * 自动竖屏控制器
 */
class ScopePortraitResumeController(activity: AppletScopeSettingActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate and is skipped while the orientation is locked.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
