/*
 * Applies a requested selection or caret to an EditText when the task runs, checking every index
 * against a text length fixed at construction. A start in 0..textLength selects up to
 * selectionEnd, or up to the end when selectionEnd is negative or too large. A start of exactly -1
 * places a caret at originSelection instead. Any other start outside the text places a caret at
 * selectionEnd if that is in range, else at the end.
 */
package com.syvonix.lib.applet.editor

import android.widget.EditText

internal class SelectionRunnable(
    private val selection: Int,
    private val selectionEnd: Int,
    private val editText: EditText,
    private val textLength: Int,
    private val originSelection: Int
) : Runnable {

    override fun run() {
        when {
            // A start below -1 is handled like a start past the end. With textLength 5, a
            // selectionEnd of 3 puts the caret at 3 and a selectionEnd of 9 puts it at 5.
            selection < -1 -> {
                if (selectionEnd < -1) {
                    editText.setSelection(textLength)
                } else if (selectionEnd < 0) {
                    editText.setSelection(textLength)
                } else if (selectionEnd > textLength) { // selectionEnd 越界
                    editText.setSelection(textLength)
                } else {
                    editText.setSelection(selectionEnd)
                }
            }
            selection < 0 -> { // 未指定选择区域时使用 cursor
                // An originSelection past the end sends the caret to 0, not to the end: textLength
                // 5 with originSelection 7 gives position 0.
                if (originSelection < -1) {
                    editText.setSelection(textLength)
                } else if (originSelection < 0) {
                    editText.setSelection(textLength)
                } else if (originSelection > textLength) {
                    editText.setSelection(0)
                } else {
                    editText.setSelection(originSelection)
                }
            }
            selection > textLength -> { // index 越界
                if (selectionEnd < -1) {
                    editText.setSelection(textLength)
                } else if (selectionEnd < 0) {
                    editText.setSelection(textLength)
                } else if (selectionEnd > textLength) { // selectionEnd 越界
                    editText.setSelection(textLength)
                } else {
                    editText.setSelection(selectionEnd)
                }
            }
            else -> {
                if (selectionEnd < -1) {
                    editText.setSelection(selection, textLength)
                } else if (selectionEnd < 0) {
                    editText.setSelection(selection, textLength)
                } else if (selectionEnd > textLength) { // selectionEnd 越界
                    editText.setSelection(selection, textLength)
                } else {
                    // 选择区域正常
                    editText.setSelection(
                        selection,
                        selectionEnd
                    )
                }
            }
        }
    }
}
