/*
 * Requests portrait orientation for the scope settings screen when it is created, unless the
 * orientation is locked.
 */
package com.syvonix.lib.applet.adaptive.aspect

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.Adaptive
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity

/**
 * 自动方向和屏幕横竖屏控制适配器
 */
class ScopeAspectController(activity: AppletScopeSettingActivity) : Adaptive(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lock check runs after super.onCreate, so a locked orientation is kept.
        if (!isOrientationLocked()) {
            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
