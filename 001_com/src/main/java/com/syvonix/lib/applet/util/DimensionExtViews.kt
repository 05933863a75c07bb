package com.syvonix.lib.applet.util

import android.content.Context

/** This many dp in pixels, e.g. `12.dpToPixels(context)`. */
fun Number.dpToPixels(context: Context): Int = dpToPixels(context, this)

/** [px] pixels in dp, e.g. `DimensionUtils.px2dp(context, 90)` is 30 at density 3. */
fun DimensionUtils.px2dp(context: Context, px: Number): Float = px.pixels2dp(context)
