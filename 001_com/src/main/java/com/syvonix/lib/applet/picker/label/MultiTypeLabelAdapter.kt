/*
 * Picks a label for a mixed-type wheel entry by its runtime type: a TreeItem, Branch or Leaf
 * yields its text, and any other value yields an empty string.
 */
package com.syvonix.lib.applet.picker.label

import com.syvonix.lib.applet.externallib.wheel.format.PatternFormatter
import com.syvonix.lib.applet.ui.widget.picker.model.TreeItem

class MultiTypeLabelAdapter : PatternFormatter<Any>() {
    override fun toFormatArg(item: Any): Any {
        return when (item) {
            is TreeItem -> item.text
            is TreeItem.Branch -> item.text
            is TreeItem.Branch.Leaf -> item.text
            else -> ""
        }
    }
}
