/*
 * Converts between dp, sp and pixels using the Context's display density or scaled density, with
 * View overloads that use the view's Context.
 */
package com.syvonix.lib.applet.util

import android.content.Context
import android.view.View

/**
 * Converts DIP to pixels and from pixels to DIP.
 */

fun dipToPixels(context: Context, dip: Int): Int {
    val metrics = context.resources.displayMetrics
    // The result is truncated toward zero, so 1 dp at density 1.5 gives 1 px.
    return (dip * metrics.density).toInt()
}

fun pixelsToDip(context: Context, pixels: Int): Float {
    val metrics = context.resources.displayMetrics
    return pixels / metrics.density
}

fun pixelsToSp(context: Context, pixels: Int): Float {
    val metrics = context.resources.displayMetrics
    // scaledDensity includes the user's font scale, so this differs from pixelsToDip whenever that
    // scale is not 1.
    return pixels / metrics.scaledDensity
}

fun dipToPixelsFloat(context: Context, dip: Float): Int {
    val metrics = context.resources.displayMetrics
    return (dip * metrics.density).toInt()
}

fun dipToPixelsFromView(view: View, dip: Int): Int = dipToPixels(view.context, dip)

fun pixelsToSpFromView(view: View, pixels: Int): Float = pixelsToSp(view.context, pixels)
fun dipToPixelsFloatFromView(view: View, dip: Float): Int = dipToPixelsFloat(view.context, dip)
