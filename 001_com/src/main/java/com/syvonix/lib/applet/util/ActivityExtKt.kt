/*
 * Extension helpers for an Activity's usable size, status bar visibility, display cutout mode and
 * window background. The size getters prefer a view's measured size and fall back to display
 * metrics. The float variants return the configured float window size when float mode is on.
 * Status bar and full-screen helpers pass to Window extensions or set the decor view's
 * systemUiVisibility.
 */
package com.syvonix.lib.applet.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.view.View
import android.view.WindowManager
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.main.FinAppHomeActivity

internal val Activity.appScreenHeight: Int
    get() {
        // For the home activity, the R.id.root view is tried first, then android.R.id.content; any
        // other activity only tries the content view.
        var height = if (this is FinAppHomeActivity) {
            findViewById<View>(R.id.root)?.measuredHeight ?: findViewById<View>(android.R.id.content)?.measuredHeight ?: 0
        } else {
            findViewById<View>(android.R.id.content)?.measuredHeight ?: 0
        }
        // The measured height is 0 before layout has run, so the full display height is used then.
        if (height == 0) {
            height = resources.getDisplayMetrics().heightPixels;
        }
        return height
    }

internal val Activity.appScreenWidth: Int
    get() {
        var width = if (this is FinAppHomeActivity) {
            findViewById<View>(R.id.root)?.measuredWidth ?: findViewById<View>(android.R.id.content)?.measuredWidth ?: 0
        } else {
            findViewById<View>(android.R.id.content)?.measuredWidth ?: 0
        }
        // Same fallback as the height: 0 means not yet measured, so the display width is used.
        if (width == 0) {
            width = resources.getDisplayMetrics().widthPixels;
        }
        return width
    }

internal fun Activity.enableDisplayCutout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window?.apply {
            attributes?.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Setting the attributes back is what makes the window apply the changed cutout mode;
            // only changing the object in place is not enough.
            attributes = attributes
        }
    }
}

internal val Activity.floatAppScreenHeight: Int
    get() {
        val finAppConfig = AppContextHolder.getFinAppConfig().uiConfig
        val floatWindowConfig = finAppConfig?.floatWindowConfig
        // Float mode must be exactly true; a null config or null flag falls back to the activity's
        // size.
        return if (floatWindowConfig?.floatMode == true) {
            floatWindowConfig.height
        } else {
            appScreenHeight
        }
    }

internal val Activity.floatAppScreenWidth: Int
    get() {
        val finAppConfig = AppContextHolder.getFinAppConfig().uiConfig
        val floatWindowConfig = finAppConfig?.floatWindowConfig
        return if (floatWindowConfig?.floatMode == true) {
            floatWindowConfig.width
        } else {
            appScreenWidth
        }
    }

internal fun Activity.hideStatusBar() {
    // This replaces every systemUiVisibility flag rather than adding to them, so earlier flags
    // such as light status bar are cleared.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
}

internal fun Activity.showStatusBar() {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
}

internal fun Activity.isFullScreenOn(): Boolean {
    // true when every bit of flag is set in flags
    val hasFlag = { flags: Int, flag: Int -> (flags and flag.inv() or flag) == flags }
    // Example: flags 0x404 with flag 0x400 gives (0x404 and not 0x400) = 0x004, then or 0x400 =
    // 0x404, which equals flags, so it is true.
    val window = window
    return if (window != null) {
        val flags = window.attributes.flags
        val visibility = window.decorView.systemUiVisibility
        hasFlag(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                || hasFlag(visibility, View.SYSTEM_UI_FLAG_FULLSCREEN)
    } else {
        false
    }
}

internal fun Activity.setStatusBarTransparent(
    @ColorInt topColor: Int?,
    @ColorInt bottomColor: Int?
) {
    window?.setStatusBarTransparent(topColor, bottomColor)
}

@JvmOverloads
internal fun Activity.fullScreenOnBySystemUiFlags(
    @ColorInt topColor: Int? = null,
    @ColorInt bottomColor: Int? = null,
    isDarkText: Boolean = false
) {
    window?.fullScreenOnBySystemUiFlags(topColor, bottomColor, isDarkText)
}

internal fun Activity.setWindowBackgroundTransparent() {
    val window = window
    // ColorDrawable(0) is a fully transparent color.
    window.setBackgroundDrawable(ColorDrawable(0))
    window.decorView.background = null
}
