/*
 * Stores a hold-keyboard flag in the EditText's tag under a resource id. Reading it gives false
 * when the tag is unset or not a Boolean.
 */
package com.syvonix.lib.applet.editor

import android.widget.EditText
import com.syvonix.lib.applet.R

fun EditText.setHoldKeyboard(holdKeyboard: Boolean) {
    setTag(R.id.fin_applet_hold_keyboard, holdKeyboard)
}

fun EditText.isHoldKeyboard(): Boolean {
    return (getTag(R.id.fin_applet_hold_keyboard) as? Boolean) == true
}
