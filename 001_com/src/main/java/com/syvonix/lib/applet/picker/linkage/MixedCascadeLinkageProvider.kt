/*
 * Walks a TreeItem hierarchy: one wheel yields the selected TreeItem's children, and two wheels
 * yield the children of the Branch selected on the second wheel. A null selection gives an empty
 * list, and a selection of any other type fails the cast.
 */
package com.syvonix.lib.applet.picker.linkage

import com.syvonix.lib.applet.externallib.picker.provider.TripleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.ui.widget.picker.model.TreeItem

class MixedCascadeLinkageProvider : TripleLinkageProvider {
    override fun linkage(linkage1Wv: WheelView): List<Any> {
        return (linkage1Wv.selectedItem as TreeItem?)?.children ?: emptyList()
    }

    override fun linkage(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any> {
        return (linkage2Wv.selectedItem as TreeItem.Branch?)?.children ?: emptyList()
    }
}
