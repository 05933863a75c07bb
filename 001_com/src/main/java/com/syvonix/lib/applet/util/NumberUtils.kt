/*
 * Number extensions for null defaults, NaN replacement, prefix matching, and dp/pixel conversion
 * using the context's screen density.
 */
package com.syvonix.lib.applet.util

import android.content.Context

/**
 * 包含一些Number相关的扩展方法和工具方法
 */

fun Int?.isNullOrLessThan(min: Int) = this == null || this < min

fun <T : Number> T?.startsWith(number: T): Boolean {
    // Compares decimal strings, so 123 starts with 12, and a null receiver is compared as "null".
    return toString().startsWith(number.toString())
}

fun <T : Number> T?.orZero(): T = orDefault(0 as T)

fun <T : Number> T?.orDefault(number: T): T {
    return this ?: number
}

fun Number.pixels2dp(context: Context): Float {
    return this.toFloat() / AppletTypeChecker.getDensity(context)
}

fun Number.dp2pixels(context: Context): Int {
    return DimensionUtils.dpToPx(context, this.toFloat())
}

fun Double.nanOrDefault(otherwise: Number): Double {
    //判断是非是NaN
    return if (this.isNaN()) {
        otherwise.toDouble()
    } else this
}
