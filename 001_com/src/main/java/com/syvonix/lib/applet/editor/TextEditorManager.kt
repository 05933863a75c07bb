package com.syvonix.lib.applet.editor

import android.widget.FrameLayout
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.PageCore

/**
 * The native editors of one page: routes the page's keyboard calls to the input or text-area
 * editor (through [TextEditorImpl]) and holds the edit text that is being edited now.
 *
 * Which [EditorPage] call serves which page event:
 * - updateInput(params, keyboardSubscribeId): showKeyboard, opens an `<input>` editor;
 * - emitEvent(params, keyboardSubscribeId): showTextArea, opens a `<textarea>` editor;
 * - updateStyle(params, callbackId): updateInput, answering callbackId;
 * - showKeyboard(params): updateInput without a callback;
 * - updateKeyboard(params, callbackId): updateTextArea, answering callbackId;
 * - hideKeyboard(): hideKeyboard; getSelection(): getSelectedTextRange;
 * - onResume/onPause/onDestroy with the page (keyboard height is observed only while resumed).
 */
class TextEditorManager(
    activity: FinAppHomeActivity,
    pageCore: PageCore,
    textEditorLayout: FrameLayout
) : EditorPage by TextEditorImpl(activity, pageCore, textEditorLayout) {

    fun getCurrentEditText(): InputEditText = activeEditText

    fun setCurrentEditText(editText: InputEditText) {
        attachEditText(editText)
    }

    /** Ends editing: the keyboard is closed and the edit text gives up focus, which completes it. */
    fun complete() {
        val editText = activeEditText
        hideKeyboard()
        editText.clearFocus()
    }
}
