package com.syvonix.lib.applet.util

import android.app.Activity
import android.support.annotation.ColorInt

/**
 * The status bar of an applet page: drawn transparent over the page's navigation bar with icons
 * that stay readable on it ([lightColor] is a title colour, [darkColor] a background colour).
 */
object StatusBarUtils {

    @JvmStatic
    fun setStatusBarColors(activity: Activity, @ColorInt lightColor: Int?, @ColorInt darkColor: Int?) {
        activity.window?.setStatusBarTransparent(lightColor, darkColor)
    }

    /** Like [setStatusBarColors]; a [floating] status bar (landscape, or shown on request) lies over the full-screen page. */
    @JvmStatic
    fun applyStatusBarColors(activity: Activity, @ColorInt lightColor: Int?, @ColorInt darkColor: Int?, floating: Boolean) {
        val window = activity.window ?: return
        if (floating) {
            window.fullScreenOnBySystemUiFlags(lightColor, darkColor)
        } else {
            window.setStatusBarTransparent(lightColor, darkColor)
        }
    }
}
