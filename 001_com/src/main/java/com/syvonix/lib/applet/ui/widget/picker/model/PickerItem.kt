package com.syvonix.lib.applet.ui.widget.picker.model

/** One entry of a picker wheel: its label and the entries the next wheel shows for it. */
class PickerItem(val text: String) {
    val children: MutableList<PickerItem> = mutableListOf()

    override fun toString(): String = text
}
