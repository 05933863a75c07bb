/*
 * Declares the per-input keyboard accessory operations: create, update and remove from raw JSON
 * with a callback id, look up, show, hide, report height, and tear everything down.
 */
package com.syvonix.lib.applet.keyboard

interface KeyboardAccessoryApi {

    fun insertKeyboardAccessory(keyboardHeight: Int, rawData: String?, callbackId: String?)

    fun updateKeyboardAccessory(rawData: String?, callbackId: String?)

    fun removeKeyboardAccessory(rawData: String?, callbackId: String?)

    fun getKeyboardAccessory(inputId: Long): KeyboardAccessoryView?

    fun showKeyboardAccessory(inputId: Long, bottomMargin: Int): Boolean

    fun hideKeyboardAccessory(inputId: Long)

    fun getKeyboardHeight(): Int

    fun onDestroy()

}
