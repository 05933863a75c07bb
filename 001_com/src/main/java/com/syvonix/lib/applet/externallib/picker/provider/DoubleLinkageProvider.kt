package com.syvonix.lib.applet.externallib.picker.provider

import com.syvonix.lib.applet.externallib.wheel.WheelView

/** Supplies the second wheel's items from the first wheel's selection. */
interface DoubleLinkageProvider {
    fun linkage(linkage1Wv: WheelView): List<Any>
}
