package com.syvonix.lib.applet.utils

import android.content.Context
import android.content.res.Configuration

/** The light/dark theme applets see ("light" or "dark"). */
object ThemeUtils {
    /** The system's current mode. */
    @JvmStatic
    fun getSystemTheme(context: Context): String =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"

    @JvmStatic
    fun getTheme(context: Context): String = getSystemTheme(context)

    @JvmStatic
    fun getThemeMode(context: Context): String = getSystemTheme(context)

    @JvmStatic
    fun getThemeStyle(context: Context): String = getSystemTheme(context)
}

fun getThemeMode(context: Context): String = ThemeUtils.getThemeMode(context)
