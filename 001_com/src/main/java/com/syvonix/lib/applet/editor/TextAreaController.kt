/*
 * Drives the multi-line text area editor on top of the shared TextEditor logic. Show and update
 * payloads arrive as JSON and are parsed with gson into typed params. Their autoHeight and
 * showConfirmBar flags are kept in fields and read back through isFixedHeight and isTextAreaInput.
 * Edit texts are forced to multi-line with no IME action. Their height comes from the laid-out
 * text, capped by the editor container and the view's maxHeight. Keyboard confirms and line count
 * changes are reported to the page as JSON events, with heights in px or dp and in rpx.
 */
package com.syvonix.lib.applet.editor

import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.getCursorLine
import com.syvonix.lib.applet.util.getFloatAppScreenWidth
import com.syvonix.lib.applet.util.pixels2dp as px2dp
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.ShowTextAreaParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.model.UpdateTextAreaParams
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONException
import org.json.JSONObject

class TextAreaController(activity: FinAppHomeActivity, pageCore: PageCore, textEditorLayout: FrameLayout) :
    TextEditor(activity, pageCore, textEditorLayout) {

    private var autoHeight = false
    private var showConfirmBar = false

    /**
     * Starts at -1, which no real line count equals, so the first onKeyboardDismissed call always
     * reports the line count.
     */
    private var lineCount = -1

    override lateinit var showParams: ShowTextAreaParams

    override fun onEditorFocused(editText: InputEditText) {
    }

    /**
     * Returns the cursor's line when the text spans more than one line, and 1 otherwise or when
     * that line comes back below 1. getSelectionOffset multiplies this by the line height when no
     * layout exists yet.
     */
    override fun getCloseSoftKeyboardRunnable(): Int {
        return if (inputEditText.lineCount > 1) {
            val line = inputEditText.getCursorLine()
            if (line >= 1) {
                line
            } else {
                1
            }
        } else {
            1
        }
    }

    fun getHandler() {
        val confirmBar = pageCore.textAreaConfirmBar
        val offsetHeight = keyboardHeight + confirmBar.height
        // rpx maps the screen width to 750 units, e.g. 900px on a 1080px wide screen gives 625
        // rpx.
        val heightRpx = (offsetHeight * (750f / activity.getFloatAppScreenWidth())).toInt()
        val result = JSONObject()
        try {
            result.put("inputId", inputId)
            result.put("height", offsetHeight) // 键盘高度(px)
            result.put("heightRpx", heightRpx) // 键盘高度(rpx)
            result.putOpt("cursor", inputEditText.selectionStart) // 光标位置
            result.putOpt("value", inputEditText.text.toString()) // 输入的值
            result.put("lineCount", inputEditText.lineCount)
            result.put("lineHeight", inputEditText.lineHeight.px2dp(activity).toInt())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        sendEvent("custom_event_onKeyboardConfirm", result.toString())
    }

    override fun onKeyboardDismissed() {
        val lastLine = this.lineCount
        this.lineCount = inputEditText.lineCount
        // Events are sent only when the line count differs from the last call, so repeated calls
        // with an unchanged line count report nothing.
        if (lastLine != lineCount) {
            val lineHeight = inputEditText.lineHeight
            // Falls back to lineCount times lineHeight while the text has no layout yet.
            val heightPx = inputEditText.layout?.height ?: (lineCount * lineHeight)
            val heightRpx = (heightPx * (750f / activity.getFloatAppScreenWidth())).toInt()
            val lineChangeJSONObject = JSONObject().apply {
                put("inputId", inputId)
                put("height", heightPx.px2dp(activity).toInt())
                put("heightRpx", heightRpx)  // rpx
                put("lineCount", lineCount)
                put("lineHeight", lineHeight.px2dp(activity).toInt())
            }
            sendEvent("custom_event_onTextareaLineChange", lineChangeJSONObject.toString())
            FinAppTrace.d(TAG, "custom_event_onTextareaLineChange : $lineChangeJSONObject")
            // 行数变化后，需要重置输入框位置
            adjustInputPosition(keyboardHeight)
        }
    }

    override fun isFixedHeight(): Boolean {
        return autoHeight
    }

    override fun isTextAreaInput(): Boolean {
        return showConfirmBar
    }

    override fun shouldShowEditor(data: String?): Boolean {
        // Null, empty or unparseable data returns false and leaves showParams and both flags
        // unchanged.
        if (data.isNullOrEmpty()) {
            return false
        }

        val showParams = try {
            gson.fromJson<ShowTextAreaParams>(data, ShowTextAreaParams::class.java)
        } catch (e: Exception) {
            null
        }

        if (showParams != null) {
            this.showParams = showParams
            autoHeight = showParams.autoHeight
            showConfirmBar = showParams.showConfirmBar
        } else {
            return false
        }
        return true
    }

    override fun updateParams(data: String?, args2: String?): UpdateTextAreaParams? {
        FinAppTrace.d(TAG, "updateTextArea $data, $args2")
        val params = super.updateParams(data, args2)
        // Only typed text area params reach the callback named by args2, with their inputId. Any
        // other result returns null without invoking it.
        if (params is UpdateTextAreaParams) {
            val cbData = JSONObject()
            try {
                cbData.put("inputId", params.inputId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            pageCore.invokeCallback(args2, cbData.toString())
            return params
        } else {
            return null
        }
    }

    override fun onEditorHidden(editText: InputEditText) {
        applyInputType(editText)
    }

    override fun onEditorShow(editText: InputEditText) {
        applyConfirmType(editText)
    }

    override fun applyInputType(editText: InputEditText, password: Boolean?, inputType: String?) {
        // Always multi-line; the password and inputType arguments are not used here.
        editText.setSingleLine(false)
    }

    override fun applyConfirmLabel(editText: InputEditText, confirmLabel: String?) {
        // Null or unknown labels align the text to the start and top, like a plain text area.
        editText.gravity = when (confirmLabel) {
            "right" -> Gravity.END or Gravity.TOP
            "center" -> Gravity.CENTER
            else -> Gravity.START or Gravity.TOP
        }
    }

    override fun applyConfirmType(editText: InputEditText, confirmType: String?) {
        // Sets no IME action and no full-screen extract UI, whatever confirmType asks for.
        editText.imeOptions = EditorInfo.IME_ACTION_NONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    override fun getSelectionOffset(editText: InputEditText): Int {
        val editorHeight = when {
            // With autoHeight, the available room runs from the container's on-screen top to the
            // bottom of the content view, shifted by its translationY, e.g. 2000 - 1200 + (-300) =
            // 500.
            isFixedHeight() -> {
                val editorLayoutLoc = IntArray(2)
                textEditorLayout.getLocationOnScreen(editorLayoutLoc)
                val editorLayoutTop = editorLayoutLoc[1]

                val windowHeight = activity.window.decorView.findViewById<View>(android.R.id.content).height
                (windowHeight - editorLayoutTop + textEditorLayout.translationY).toInt()
            }
            else -> {
                textEditorLayout.height
            }
        }

        val realEditorHeight = (editText.layout?.height) ?: (getCloseSoftKeyboardRunnable() * editText.lineHeight)
        val editTextMaxHeight = editText.maxHeight

        // The smallest of container room, text height and a positive maxHeight wins, e.g. 500, 240
        // and 200 give 200. A maxHeight of 0 or below is ignored.
        return if (editTextMaxHeight > 0)
            minOf(editorHeight, minOf(realEditorHeight, editTextMaxHeight))
        else
            minOf(editorHeight, realEditorHeight)
    }

    override fun parseUpdateParams(data: String?): UpdateParams? {
        val updateParams = if (data.isNullOrEmpty()) {
            null
        } else {
            try {
                gson.fromJson<UpdateTextAreaParams>(data, UpdateTextAreaParams::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (updateParams != null) {
            // Only fields present in the update change the flags; absent ones keep their earlier
            // values.
            updateParams.showConfirmBar?.let {
                this.showConfirmBar = it
            }
            updateParams.autoHeight?.let {
                this.autoHeight = it
            }
        }

        return updateParams
    }

    companion object {
        private const val TAG = "TextArea"
    }
}
