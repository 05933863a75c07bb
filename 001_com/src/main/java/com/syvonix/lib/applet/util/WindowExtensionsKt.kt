/*
 * Window extensions that lay content out behind the status bar and choose light or dark status-bar
 * icons. Both functions clear the translucent flags and then replace decorView.systemUiVisibility
 * as a whole. Flags set elsewhere are lost unless they are set again here. The icon tone comes
 * from two optional fallback colors, and the light one is checked first.
 */
package com.syvonix.lib.applet.util

import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorInt
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.syvonix.lib.applet.utils.ColorUtil

import kotlin.jvm.JvmOverloads

/**
 * Makes the status bar transparent over a full-screen layout. From API 21 the window draws its own
 * bar background; before that only the UI flags are reset to 0.
 */
fun Window.setStatusBarTransparent(@ColorInt fallbackLightSystemBarColor: Int?,
                                   @ColorInt fallbackDarkSystemBarColor: Int?) {
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    val decorView = decorView
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Dark icons are chosen when the light fallback is not a light color. If it is null, they
        // are chosen when the dark fallback is light. With neither color, the icons stay light.
        val shouldTurnFontDark = fallbackLightSystemBarColor?.let {
            !ColorUtil.isLightColor(it)
        } ?: fallbackDarkSystemBarColor?.let {
            ColorUtil.isLightColor(it)
        } ?: false

        if (shouldTurnFontDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // Light status-bar icons exist only from API 23, so older versions get this fixed
                // bar color instead of a transparent one and keep the default icons.
                statusBarColor = 0x4D000000.toInt()
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    } else {
        decorView.systemUiVisibility = 0
    }
}

@JvmOverloads
fun Window.fullScreenOnBySystemUiFlags(@ColorInt fallbackLightSystemBarColor: Int? = null,
                                       @ColorInt fallbackDarkSystemBarColor: Int? = null,
                                       shouldHideActionBar: Boolean = false) {

    val decorView = decorView
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    // When shouldHideActionBar is true, the navigation bar is hidden too and content is laid out
    // beneath it. Otherwise only the status bar is hidden.
    var flags = if (shouldHideActionBar) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN else View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val shouldTurnFontDark = fallbackLightSystemBarColor?.let {
            !ColorUtil.isLightColor(it)
        } ?: fallbackDarkSystemBarColor?.let {
            ColorUtil.isLightColor(it)
        } ?: (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        if (shouldTurnFontDark) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
    decorView.systemUiVisibility = flags
}

/** [Window.setStatusBarTransparent] for callers that pass the window first. */
@JvmName("setStatusBarTransparentOf")
fun setStatusBarTransparent(window: Window, @ColorInt fallbackLightSystemBarColor: Int?,
                            @ColorInt fallbackDarkSystemBarColor: Int?) =
    window.setStatusBarTransparent(fallbackLightSystemBarColor, fallbackDarkSystemBarColor)
