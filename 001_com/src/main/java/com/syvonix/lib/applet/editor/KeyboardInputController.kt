/*
 * Drives a single-line input editor from JSON strings. shouldShowEditor parses ShowKeyboardParams
 * with GSON into showParams and sets editor visibility from confirmHold. The show, focus and hide
 * hooks then apply the confirm type, input type and a confirm listener. updateParams takes the
 * base result as UpdateInputParams, applies each field that is present and answers the callback
 * with the inputId. Types number, digit and idcard bind the custom keyboard, and every other type
 * uses a plain text input type.
 */
package com.syvonix.lib.applet.editor

import android.text.InputType
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.ShowKeyboardParams
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtils
import org.json.JSONException
import org.json.JSONObject

class KeyboardInputController(
    activity: FinAppHomeActivity,
    pageCore: PageCore,
    textEditorLayout: FrameLayout
) : TextEditor(activity, pageCore, textEditorLayout) {

    /**
     * Set only by a successful shouldShowEditor; onEditorShow or onEditorHidden before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var showParams: ShowKeyboardParams

    override fun onEditorHidden(editText: InputEditText) {
        // Hiding restores the input type given when the editor was shown, undoing any later
        // update.
        applyInputType(editText, showParams.password, showParams.type)
    }

    override fun onEditorFocused(editText: InputEditText) {
        // Returning true consumes every editor action, and each one emits inputId, value and
        // cursor as the confirm event.
        editText.setOnEditorActionListener { _, _, _ ->
            val json = JSONObject()
            try {
                val value = editText.text.toString()
                json.put("inputId", editText.inputId)
                json.put("value", value)
                json.put("cursor", editText.selectionStart)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sendEvent("custom_event_onKeyboardConfirm", json.toString())
            // The soft keyboard is hidden only while the confirm editor is not visible.
            if (!isEditorVisible()) {
                KeyboardUtils.hideSoftInput(activity)
            }
            true
        }
    }

    override fun shouldShowEditor(params: String?): Boolean {
        // Empty, unparseable or JSON-null input returns false and leaves showParams as it was.
        if (params.isNullOrEmpty()) return false
        val showKeyboardParams = try {
            GSON.fromJson(params, ShowKeyboardParams::class.java)
        } catch (e: Exception) {
            null
        }
        if (showKeyboardParams == null) return false

        showParams = showKeyboardParams
        val editorVisible = showKeyboardParams.confirmHold
        setEditorVisible(editorVisible)
        return true
    }

    override fun parseUpdateParams(params: String?): UpdateParams? {
        return if (params.isNullOrEmpty()) null else {
            try {
                GSON.fromJson(params, UpdateInputParams::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun updateParams(params: String?, callbackId: String?): UpdateInputParams? {
        FinAppTrace.d("Input", "updateInput $params, $callbackId")
        // If the base result is not UpdateInputParams, the cast gives null and nothing is applied.
        val parse = super.updateParams(params, callbackId) as? UpdateInputParams
        if (parse != null) {
            // A null field means keep the current setting.
            parse.confirmHold?.let {
                setEditorVisible(it)
            }
            if (parse.password != null || parse.type != null) {
                // Both values are passed together, so {"type":"text"} with no password yields
                // plain TYPE_CLASS_TEXT.
                applyInputType(inputEditText, parse.password, parse.type)
            }
            if (parse.confirmType != null) {
                applyConfirmType(inputEditText, parse.confirmType)
            }
            val result = JSONObject()
            try {
                result.put("inputId", parse.inputId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The reply carries only inputId and is sent only when a callbackId exists.
            if (callbackId != null) {
                pageCore.invokeCallback(callbackId, result.toString())
            }
        }

        return parse
    }

    override fun onEditorShow(editText: InputEditText) {
        applyConfirmType(editText, showParams.confirmType)
    }

    override fun getSelectionOffset(editText: InputEditText): Int {
        // The selection offset is the editor layout's full height.
        return textEditorLayout.height
    }

    override fun onKeyboardDismissed() {
    }

    override fun isFixedHeight(): Boolean {
        return false
    }

    override fun isTextAreaInput(): Boolean {
        return false
    }

    override fun applyConfirmType(editText: InputEditText, confirmType: String?) {
        // For example, "search" gives IME_ACTION_SEARCH | IME_FLAG_NO_EXTRACT_UI, and null or an
        // unknown value gives IME_ACTION_DONE. The flag keeps the fullscreen extract editor from
        // opening in landscape.
        editText.imeOptions = when (confirmType) {
            "send" -> EditorInfo.IME_ACTION_SEND
            "search" -> EditorInfo.IME_ACTION_SEARCH
            "next" -> EditorInfo.IME_ACTION_NEXT
            "go" -> EditorInfo.IME_ACTION_GO
            else -> EditorInfo.IME_ACTION_DONE
        } or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    override fun applyConfirmLabel(editText: InputEditText, align: String?) {
        // Despite the label name, this sets the text gravity, so "right" gives END |
        // CENTER_VERTICAL and null gives START | CENTER_VERTICAL.
        editText.gravity = when (align) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            "left" -> Gravity.START
            else -> Gravity.START
        } or Gravity.CENTER_VERTICAL
    }

    override fun applyInputType(editText: InputEditText, password: Boolean?, type: String?) {

        // "idcard" maps to the same TYPE_CLASS_TEXT as the default case.
        val inputType = when (type) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "digit" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "idcard" -> InputType.TYPE_CLASS_TEXT
            else -> InputType.TYPE_CLASS_TEXT
        }
        // In the custom-keyboard branch, password is ignored. For example, "digit" sets
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL and binds the keyboard to this field.
        if (type != null && type in listOf("number", "digit", "idcard")) {
            editText.inputType = inputType
            keyboard.editText = editText
            keyboard.setKeyboardType(type)
            editText.customKeyboard = true
        } else {
            // Unbinding the custom keyboard hands input back to the system keyboard.
            keyboard.editText = null
            editText.inputType = if (password == true) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else InputType.TYPE_CLASS_TEXT

        }
    }

}
