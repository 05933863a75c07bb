/*
 * Routes the page's editor calls to one of two lazily built controllers: one for single-line input
 * and one for text areas, both sharing the same activity, page core and layout. The edit text
 * passed to attachEditText decides where keyboard height and orientation events go, because
 * withEditor picks the controller by its type. Keyboard events arrive only between onResume, which
 * registers this object with the page's keyboard height provider, and onPause or onDestroy, which
 * unregister it.
 */
package com.syvonix.lib.applet.editor

import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtils

internal class TextEditorImpl(
    private val activity: FinAppHomeActivity,
    private val pageCore: PageCore,
    textEditorLayout: FrameLayout
) : EditorPage {

    /**
     * Starts as a fresh, unattached edit text until attachEditText replaces it; hideKeyboard,
     * getElapsedTime and event routing all read whichever edit text is current.
     */
    override var activeEditText: InputEditText = InputEditText(activity)

    /**
     * Built on first use, so a page that never shows an input never creates this controller.
     */
    private val input by lazy { KeyboardInputController(activity, pageCore, textEditorLayout) }

    private val textArea by lazy { TextAreaController(activity, pageCore, textEditorLayout) }

    override fun showKeyboard(params: String) {
        val inputParams: UpdateInputParams? = input.updateParams(params)
    }

    override fun emitEvent(eventName: String?, params: String?) {
        textArea.showEditor(InputEditText.EditorType.TEXTAREA, eventName, params)
    }

    override fun getSelection(): Pair<Int, Int>? {
        // Asks the input controller first and uses the text area's range only when that returns
        // null.
        return input.getSelectionRange() ?: textArea.getSelectionRange()
    }

    override fun updateKeyboard(eventKeyboardHeight: String?, content: String?) {
        textArea.updateStyle(eventKeyboardHeight, content)
    }

    override fun updateStyle(pageId: String?, params: String?) {
        input.updateStyle(pageId, params)
    }

    override fun updateInput(editorId: String?, params: String?) {
        input.showEditor(InputEditText.EditorType.INPUT, editorId, params)
    }

    override fun attachEditText(editText: InputEditText) {
        this.activeEditText = editText
    }

    override fun reset() {
        textArea.reset()
    }

    override fun onPause() {
        // Pausing unregisters from the keyboard height provider, so height changes are not
        // delivered while paused; onResume registers again.
        onDestroy()
    }

    override fun onResume() {
        pageCore.keyboardHeightProvider.addObserver(this)
    }

    override fun onDestroy() {
        pageCore.keyboardHeightProvider.removeObserver(this)
    }

    override fun onHeightChanged(
        newRequestKeyboardHeight: Int,
        newOrientation: Int
    ) {
        FinAppTrace.d(
            "TextEditorManager",
            "onOrientationChanged $newRequestKeyboardHeight, $newOrientation"
        )
        withEditor { editor ->
            editor.onKeyboardAction(
                newRequestKeyboardHeight,
                newOrientation
            )
        }
    }

    override fun onKeyboardHeightChanged(
        height: Int,
        orientation: Int,
        isLandscape: Boolean
    ) {
        FinAppTrace.d(
            "TextEditorManager",
            "onKeyboardHeightChanged $height, $orientation, $isLandscape"
        )
        withEditor { editor -> editor.onKeyboardHeightChanged(height) }
    }

    override fun getElapsedTime(): Long {
        return activeEditText.inputId
    }

    override fun hideKeyboard() {
        // An edit text on the custom keyboard is hidden through the page's id keyboard view rather
        // than the system input method.
        if (activeEditText.isCustomKeyboard()) {
            pageCore.idKeyboard.hide()
        } else {
            KeyboardUtils.hideKeyboard(activity)
        }
    }

    // Runs the block on the editor matching the active edit text's type
    private fun withEditor(block: ((TextEditor) -> Unit)) {
        // The block runs only for an edit text made for an input (id and type set); otherwise the
        // event is dropped.
        if (activeEditText.isValidInput()) {
            selectEditor().also { block.invoke(it) }
        }
    }

    private fun selectEditor(): TextEditor {
        // Any type other than INPUT, including unexpected ones, goes to the text area controller.
        return when (activeEditText.type) {
            InputEditText.EditorType.INPUT -> input
            InputEditText.EditorType.TEXTAREA -> textArea
            else -> textArea
        }
    }
}
