/*
 * Maps each PickerItem to its text, which toFormatArg hands to the PatternFormatter base class.
 */
package com.syvonix.lib.applet.picker.label

import com.syvonix.lib.applet.externallib.wheel.format.PatternFormatter
import com.syvonix.lib.applet.ui.widget.picker.model.PickerItem

class ItemLabelAdapter : PatternFormatter<PickerItem>() {
    override fun toFormatArg(item: PickerItem): Any {
        return item.text
    }
}
