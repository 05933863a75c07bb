/*
 * Returns the children of the PickerItem selected on the first wheel, or, given two wheels, on the
 * second wheel, ignoring the first. No selection gives an empty list, and a selection of another
 * type throws ClassCastException at the cast.
 */
package com.syvonix.lib.applet.picker.linkage

import com.syvonix.lib.applet.externallib.picker.provider.TripleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.ui.widget.picker.model.PickerItem

class CascadeLinkageProvider : TripleLinkageProvider {
    override fun linkage(linkage1Wv: WheelView): List<Any> {
        return (linkage1Wv.selectedItem as PickerItem?)?.children ?: emptyList()
    }

    override fun linkage(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any> {
        return (linkage2Wv.selectedItem as PickerItem?)?.children ?: emptyList()
    }
}
