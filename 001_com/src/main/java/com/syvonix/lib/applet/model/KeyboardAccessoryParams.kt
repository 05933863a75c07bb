package com.syvonix.lib.applet.model

/**
 * insertKeyboardAccessory/updateKeyboardAccessory/removeKeyboardAccessory: the bar a page shows
 * above the keyboard of one input. [id] names the accessory, [inputId] the input it belongs to.
 */
data class KeyboardAccessoryParams(
    val id: String? = null,
    val inputId: Long = -1L,
    val style: KeyboardAccessoryStyle? = null
)
