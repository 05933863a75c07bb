/*
 * Gives the dependent list for a DoubleLinkageProvider. No selection yields an empty list, and a
 * selected value that is not a PickerItem throws ClassCastException at the cast.
 */
package com.syvonix.lib.applet.picker.linkage

import com.syvonix.lib.applet.externallib.picker.provider.DoubleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.ui.widget.picker.model.PickerItem

class FirstLevelLinkageProvider : DoubleLinkageProvider {
    // Children of the item selected in the first wheel.
    override fun linkage(linkage1Wv: WheelView): List<Any> {
        return (linkage1Wv.selectedItem as PickerItem?)?.children ?: emptyList()
    }
}
