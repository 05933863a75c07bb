package com.syvonix.lib.applet.externallib.bottomsheet

import android.view.MenuItem

/** Events of a [BottomSheet]; `extra` is the object given to [BottomSheet.Builder.setObject]. */
interface BottomSheetListener {
    fun onSheetShown(bottomSheet: BottomSheet, extra: Any?)

    fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, extra: Any?)

    fun onSheetDismissed(bottomSheet: BottomSheet, extra: Any?, dismissEvent: Int)
}
