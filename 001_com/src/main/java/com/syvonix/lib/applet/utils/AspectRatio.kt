package com.syvonix.lib.applet.utils

/** A width:height pair, e.g. 9:16, or a view's size in pixels. */
data class AspectRatio(val width: Int, val height: Int)
