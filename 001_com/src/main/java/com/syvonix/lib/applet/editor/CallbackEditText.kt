/*
 * An EditText that lets listeners watch text the input method commits. Callbacks added before any
 * input connection exists wait in pendingCallbacks. When onCreateInputConnection builds the
 * ListeningInputConnection, they are handed to it. Callbacks added after that go only to the live
 * connection. Detaching from the window drops both sets. The wrapper also turns a one-character
 * backward delete into DEL key events.
 */
package com.syvonix.lib.applet.editor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.syvonix.lib.applet.util.copyForEach as forEachCopy

@SuppressLint("AppCompatCustomView")
open class CallbackEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    private var inputConnection: ListeningInputConnection? = null
    private var pendingCallbacks: MutableSet<ListeningInputConnection.TextCallback>? = null

    fun addInputCallback(callback: ListeningInputConnection.TextCallback) {
        if (inputConnection == null) {
            if (pendingCallbacks == null) {
                pendingCallbacks = mutableSetOf()
            }
            // Being a set, adding the same callback twice keeps only one entry.
            pendingCallbacks?.add(callback)
        } else {
            inputConnection?.addCallback(callback)
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val target = super.onCreateInputConnection(outAttrs)
        val connection = ListeningInputConnection(target, true)
        inputConnection = connection
        // The pending set is kept after handover, so each new connection receives it again. A
        // callback added while a connection existed reaches only that connection.
        pendingCallbacks?.let {
            if (it.isNotEmpty()) {
                connection.addCallbacks(it)
            }
        }
        return connection
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearCallbacks()
    }

    private fun clearCallbacks() {
        // Both references are nulled, so the next addInputCallback starts a fresh pending set.
        inputConnection?.clearCallbacks()
        inputConnection = null
        pendingCallbacks?.clear()
        pendingCallbacks = null
    }

    class ListeningInputConnection(
        target: InputConnection?,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        interface TextCallback {

            fun onTextCommit(text: CharSequence?, newCursorPosition: Int)
        }

        private var callbacks: MutableSet<TextCallback>? = null

        fun addCallback(callback: TextCallback) {
            if (callbacks == null) {
                callbacks = mutableSetOf()
            }
            callbacks?.add(callback)
        }

        fun addCallbacks(callback: Set<TextCallback>) {
            if (callbacks == null) {
                callbacks = mutableSetOf()
            }
            callbacks?.addAll(callback)
        }

        fun clearCallbacks() {
            callbacks?.clear()
            callbacks = null
        }

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            // Listeners run before the text is passed to the wrapped connection, and they receive
            // the raw arguments.
            callbacks?.forEachCopy {
                it.onTextCommit(text, newCursorPosition)
            }
            return super.commitText(text, newCursorPosition)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // A non-null result from handleBackspace replaces the deletion entirely, while null
            // falls back to the wrapped connection.
            return handleBackspace(beforeLength, afterLength)
                ?: super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            return handleBackspace(beforeLength, afterLength)
                ?: super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
        }

        /**
         * Sends a single backward delete as DEL key down/up events; returns null for other deletes.
         */
        private fun handleBackspace(beforeLength: Int, afterLength: Int): Boolean? {
            // For example, (1, 0) sends DEL down and then up, and up is sent only if down returned
            // true because of &&. (2, 0) or (1, 1) return null.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return null
        }


    }

}
