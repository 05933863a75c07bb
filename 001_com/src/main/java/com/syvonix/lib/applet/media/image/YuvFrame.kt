package com.syvonix.lib.applet.media.image

/** One camera frame in a YUV layout ([format] is an android.graphics.ImageFormat value). */
class YuvFrame(val data: ByteArray, val width: Int, val height: Int, val format: Int)
