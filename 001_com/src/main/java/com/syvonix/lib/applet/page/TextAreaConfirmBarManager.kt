package com.syvonix.lib.applet.page

import android.view.View
import com.syvonix.lib.applet.editor.ConfirmBarHolder

/**
 * The "done" bar of a page's text areas: shown on top of the keyboard while a text area is
 * edited, hidden with it.
 */
class TextAreaConfirmBarManager(private val holder: ConfirmBarHolder) {

    /** The bar view. */
    val confirmBar: View
        get() = holder.keyboard

    /** The height the bar takes above the keyboard now (0 while hidden). */
    fun getConfirmBarHeight(): Int? = holder.offset

    /** Shows the bar [keyboardHeight] pixels above the bottom. */
    fun show(keyboardHeight: Int) {
        holder.setOffset(keyboardHeight)
    }

    fun dismiss() {
        holder.dismiss()
    }
}
