/*
 * Describes a page that drives an InputEditText by showing, hiding and updating the keyboard,
 * style and input from string parameters with callback ids. It also emits events, follows
 * lifecycle calls and observes keyboard height.
 */
package com.syvonix.lib.applet.editor

import com.syvonix.lib.applet.page.KeyboardHeightObserver

interface EditorPage : KeyboardHeightObserver {
    fun attachEditText(editText: InputEditText)

    fun showKeyboard(params: String)

    fun hideKeyboard()

    fun updateKeyboard(callbackId: String?, result: String?)

    fun updateStyle(callbackId: String?, result: String?)

    fun updateInput(callbackId: String?, result: String?)

    fun emitEvent(event: String?, data: String?)

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun getSelection(): Pair<Int, Int>?

    fun reset()

    val activeEditText: InputEditText

    fun getElapsedTime(): Long
}
