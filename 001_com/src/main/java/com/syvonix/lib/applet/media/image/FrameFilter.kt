package com.syvonix.lib.applet.media.image

/** Turns an NV21 preview frame into the frame to record (for example rotated or scaled). */
interface FrameFilter {
    fun process(nv21: ByteArray, width: Int, height: Int): YuvFrame
}
