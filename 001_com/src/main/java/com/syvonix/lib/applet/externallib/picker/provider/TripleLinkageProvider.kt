package com.syvonix.lib.applet.externallib.picker.provider

import com.syvonix.lib.applet.externallib.wheel.WheelView

/** Supplies the second and third wheels' items from the selections before them. */
interface TripleLinkageProvider : DoubleLinkageProvider {
    fun linkage(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any>
}
