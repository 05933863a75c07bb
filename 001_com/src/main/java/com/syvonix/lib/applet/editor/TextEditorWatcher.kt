/*
 * Listens for text changes on one InputEditText at a time and, after each change, passes the new
 * text to the TextEditor and then calls its onKeyboardDismissed. The edit text is held weakly, so
 * a collected view simply stops producing notifications; watch starts listening and unwatch stops
 * it.
 */
package com.syvonix.lib.applet.editor

import android.text.Editable
import android.text.TextWatcher
import com.syvonix.lib.applet.client.FinAppTrace
import java.lang.ref.WeakReference

internal class TextEditorWatcher(private val textEditor: TextEditor) : TextWatcher {

    companion object {
        private const val TAG = "TextEditorWatcher"
    }

    /**
     * Weak so the watcher does not keep a removed edit text alive; null while nothing is watched.
     */
    private var watchingEtRef: WeakReference<InputEditText>? = null

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        FinAppTrace.d(TAG, "onTextChanged $s, $start, $before, $count")
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        FinAppTrace.d(TAG, "beforeTextChanged $s, $start, $count, $after")
    }

    override fun afterTextChanged(s: Editable) {
        FinAppTrace.d(TAG, "afterTextChanged $s")
        // Runs only while the watched edit text still exists; the third argument is false on every
        // change.
        watchingEtRef?.get()?.also {
            textEditor.notifyValueChanged(it, s.toString(), false)
            textEditor.onKeyboardDismissed()
        }
    }

    fun watch(et: InputEditText) {
        // Detaches from any previous edit text first, so the watcher is registered on at most one
        // view.
        unwatch()
        watchingEtRef = WeakReference(et)
        watchingEtRef?.get()?.addTextChangedListener(this)
    }

    fun unwatch() {
        watchingEtRef?.get()?.removeTextChangedListener(this)
        watchingEtRef?.clear()
        watchingEtRef = null
    }
}
