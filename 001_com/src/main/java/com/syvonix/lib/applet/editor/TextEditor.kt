/*
 * Manages one native InputEditText at a time, laid over a page web view, and keeps it above the
 * keyboard. showEditor builds the editor from showParams, makes it the manager's current editor,
 * styles and places textEditorLayout, installs listeners and opens either the custom keyboard or
 * the system soft input; updateParams later changes that same editor. Focus changes and keyboard
 * height callbacks decide when the layer shows or hides, and they send custom_event_* JSON
 * messages to the page through pageCore. adjustInputPosition turns the keyboard height, any
 * accessory or confirm bar, and mStyle into one upward translationY shared by the web view and the
 * editor layer.
 */
package com.syvonix.lib.applet.editor

import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.EditText
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.ShowParams
import com.syvonix.lib.applet.model.Style
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.util.getCursorLine
import com.syvonix.lib.applet.util.isFullScreenOn
import com.syvonix.lib.applet.util.isVisible
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.util.px2dp
import com.syvonix.lib.applet.util.setFullScreenOnBySystemUiFlags
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.input.keyboard.CustomKeyboard
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.utils.KeyboardUtils
import com.syvonix.lib.applet.utils.ThemeUtils
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply the parsing of show and update messages, showParams and the input-type hooks,
 * which showEditor calls in a fixed order.
 */
abstract class TextEditor(
    val activity: FinAppHomeActivity,
    val pageCore: PageCore,
    val textEditorLayout: FrameLayout
) {

    val gSon by lazy { Gson() }
    /**
     * Main-looper handler for the delayed keyboard close and the delayed repositioning calls;
     * destroy removes everything still pending on it.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * One watcher is shared by every editor. watch and unwatch move it between editors, and it is
     * detached around updateValue's programmatic edits and when the keyboard completes.
     */
    private val textWatcher by lazy { TextEditorWatcher(this) }
    /**
     * A single reusable close task. Its editText field records the editor last scheduled to close,
     * and openSoftKeyboard reads that field to decide whether to cancel the pending close.
     */
    private val closeSoftKeyboardRunnable by lazy {
        object : Runnable {

            var editText: InputEditText? = null

            override fun run() {
                if (editText?.isCustomKeyboard() == true) {
                    // 自定义键盘直接收起
                    keyboard.hide()
                } else {
                    KeyboardUtils.hideSoftInput(activity, editText)
                }

                // 补发 0 高度的通知
                if (currentKeyboardHeight == 0) {
                    adjustInputPositionDelayed(0, 20L)
                }
            }
        }
    }

    private val pageWebView: PageWebView
        get() = pageCore.pageWebView

    val keyboard: CustomKeyboard
        get() = pageCore.idKeyboard

    private val textEditorManager: TextEditorManager
        get() = pageCore.textEditorManager

    private var editorVisible = false

    fun isEditorVisible(): Boolean = editorVisible

    fun setEditorVisible(visible: Boolean) {
        editorVisible = visible
    }

    /**
     * When false, adjustInputPosition never moves the page upward, but it still resets an existing
     * translation to 0.
     */
    var adjustPosition: Boolean = false
        private set

    lateinit var mStyle: Style

    /**
     * Always the manager's current editor, so after a new showEditor, inputId,
     * currentKeyboardHeight and the other derived values all refer to the new editor.
     */
    val editText: InputEditText
        get() = textEditorManager.getCurrentEditText()

    /**
     * Null while the current editor lacks focus; otherwise start and end, which are equal for a
     * plain caret.
     */
    fun getSelectionRange(): Pair<Int, Int>? =
        if (editText.hasFocus()) {
            editText.selectionStart to editText.selectionEnd
        } else {
            null
        }

    val inputId: Long
        get() = editText.inputId

    val inputEditText: InputEditText
        get() = editText

    protected val gson: Gson
        get() = gSon

    @Suppress("PropertyName")
    protected val GSON: Gson
        get() = gSon

    /**
     * The last positive height seen by onKeyboardHeightChanged, or 0 after the keyboard closes. It
     * starts from the provider's value at construction and is compared with each new height to
     * detect a resize.
     */
    protected var keyboardHeight = pageCore.keyboardHeightProvider.getKeyboardHeight()

    /**
     * For a custom-keyboard editor, this is the custom keyboard's height while it is visible and 0
     * otherwise. For other editors it is the system height from the provider.
     */
    val currentKeyboardHeight: Int
        get() = if (editText.isCustomKeyboard()) {
            if (keyboard.visibility == View.VISIBLE) {
                keyboard.getKeyboardHeight()
            } else {
                0
            }
        } else {
            pageCore.keyboardHeightProvider.getKeyboardHeight()
        }

    /**
     * Key code of the last key-down on the editor, or -1 when none. notifyValueChanged adds
     * keyCode 8 after a delete and then resets this value, so each delete is reported once.
     */
    private var lastInputKeyCode = -1

    /**
     * ADJUST_NOTHING keeps the window from resizing or panning for the keyboard, which leaves all
     * movement to adjustInputPosition; full-screen flags are applied again when full screen is on.
     */
    private fun resetSoftInputMode() {
        pageCore.resetHtmlWebActivity()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (activity.isFullScreenOn()) {
            activity.setFullScreenOnBySystemUiFlags()
        }
    }

    /**
     * 键盘高度加上键盘上方附加区域的高度
     */
    private fun getKeyboardAreaHeight(keyboardOffset: Int): Int {
        // The accessory bar takes precedence over the textarea confirm bar, and an offset of zero
        // or less yields 0. Offset 600 with an accessory of 80 gives 680; with no accessory, a
        // textarea with a 100 confirm bar gives 700.
        return if (keyboardOffset > 0) {
            val accessoryHeight = pageCore.keyboardAccessoryManager.getKeyboardHeight().orZero()
            if (accessoryHeight > 0) {
                keyboardOffset + accessoryHeight
            } else {
                // textarea 加上完成按钮栏的高度
                if (isTextAreaInput()) {
                    val textAreaConfirmBarHeight =
                        pageCore.textAreaConfirmBarManager.getConfirmBarHeight().orZero()
                    keyboardOffset + textAreaConfirmBarHeight
                } else {
                    keyboardOffset
                }
            }
        } else {
            0
        }
    }

    /**
     * Action 2 completes through the manager. Any other action drops the translation and reports
     * the current text. After 200 ms it then schedules a reposition for the keyboard height at
     * that moment, which runs 20 ms later.
     */
    fun onKeyboardAction(keyCode: Int, action: Int) {
        if (action == 2) {
            textEditorManager.complete()
        } else {
            translateWebView(0)
            val editText = editText
            notifyValueChanged(editText, editText.text?.toString().orEmpty(), false)
            pageCore.postDelayed({
                adjustInputPositionDelayed(currentKeyboardHeight, 20L)
            }, 200L)
        }
    }

    /**
     * A positive height updates the accessory and may report a resize. It sends the first show
     * events for an active editor that is waiting to show, then stores the height, shows the layer
     * and repositions. A zero height clears the stored height and hides the layer and accessory,
     * unless this editor's custom keyboard is still visible.
     */
    fun onKeyboardHeightChanged(newKeyboardHeight: Int) {
        val editText = editText
        val inputId = editText.inputId
        FinAppTrace.d(TAG, "onKeyboardHeightChanged $inputId, $newKeyboardHeight")
        val height = newKeyboardHeight
        // height > 0 键盘高度变化
        // height = 0 键盘收起
        if (height > 0) {
            pageCore.handleAccessoryKeyboard(inputId, height, isTextAreaInput())

            val oldKeyboardHeight = keyboardHeight
            // Only a change between two positive heights counts as a resize here; the step up from
            // 0 is reported by adjustForKeyboardHeight instead.
            if (oldKeyboardHeight > 0 && oldKeyboardHeight != height) {
                notifyKeyboardHeightChanged(editText, newKeyboardHeight)
            }
            if (editText.isActive() && editText.isPendingShow()) {
                adjustForKeyboardHeight(editText, height)
            }
            keyboardHeight = height
            textEditorLayout.visibility = View.VISIBLE
            adjustInputPositionDelayed(height, 20L)
        } else {
            keyboardHeight = 0
            if (editText.isCustomKeyboard()) {
                // 当前显示的是自定义键盘时不收起
                if ((keyboard.editText == editText
                            && keyboard.visibility == View.VISIBLE).not()
                ) {
                    textEditorLayout.visibility = View.GONE
                    pageCore.hideKeyboardAccessory(inputId)
                    adjustInputPositionDelayed(height, 20L)
                }
            } else {
                textEditorLayout.visibility = View.GONE
                pageCore.hideKeyboardAccessory(inputId)
                adjustInputPositionDelayed(height, 20L)
            }
        }
    }

    /**
     * During the 200 ms delay, openSoftKeyboard for an editor of the same keyboard kind removes
     * this task, so moving focus between such editors leaves the keyboard up.
     */
    private fun closeSoftKeyboardDelayed(editText: InputEditText) {
        closeSoftKeyboardRunnable.editText = editText
        handler.postDelayed(closeSoftKeyboardRunnable, 200L)
    }

    /**
     * Runs only for an editor whose keyboard is shown or pending. It sends a 0 height event before
     * the complete event, and both carry the cursor and the text.
     */
    private fun completeKeyboard(editText: InputEditText) {
        if (editText.isKeyboardShown() || editText.isPendingShow()) {
            val inputId = editText.inputId
            val selectionStart = editText.selectionStart
            val value = editText.text?.toString().orEmpty()
            sendKeyboardHeightChangeEvent(inputId, 0, selectionStart, value)
            onKeyboardComplete(editText, inputId, selectionStart, value)
        }
    }

    private fun openSoftKeyboard(editText: InputEditText) {
        val isCustomKeyboard = editText.isCustomKeyboard()
        val pendingEditText = closeSoftKeyboardRunnable.editText
        // 同类型键盘待收起时取消收起
        if (pendingEditText != null && isCustomKeyboard == pendingEditText.isCustomKeyboard()) {
            handler.removeCallbacks(closeSoftKeyboardRunnable)
        }
        if (editText.isCustomKeyboard()) {
            keyboard.show()
        } else {
            keyboard.hide()
            KeyboardUtils.showSoftInput(editText)
        }
    }

    /**
     * Marking the editor as shown makes adjustForKeyboardHeight skip later calls, so the show
     * event goes out once until onKeyboardComplete marks the editor hidden.
     */
    private fun onKeyboardShowInternal(editText: InputEditText, inputId: Long, keyboardHeight: Int) {
        editText.markKeyboardShown()
        onKeyboardEvent("custom_event_onKeyboardShow", inputId, keyboardHeight)
        textEditorLayout.visibility = View.VISIBLE
    }

    /**
     * Also hides the layer and detaches the shared watcher; the complete event carries height 0
     * together with the cursor and the text.
     */
    private fun onKeyboardComplete(editText: InputEditText, inputId: Long, cursor: Int, value: String) {
        editText.markKeyboardHidden()
        textEditorLayout.visibility = View.GONE
        pageCore.onTextEditorComplete()
        textWatcher.unwatch()
        onKeyboardEvent("custom_event_onKeyboardComplete", inputId, 0, cursor, value)
    }

    private fun notifyKeyboardHeightChanged(editText: InputEditText, keyboardHeight: Int) {
        val inputId = editText.inputId
        // The pixel height, plus any accessory or confirm bar, is converted to dp and truncated to
        // Int before it is sent.
        val height = DimensionUtils.px2dp(activity, getKeyboardAreaHeight(keyboardHeight)).toInt()
        sendKeyboardHeightChangeEvent(
            inputId,
            height,
            editText.selectionStart,
            editText.text?.toString().orEmpty()
        )
    }

    private fun sendKeyboardHeightChangeEvent(
        inputId: Long,
        keyboardHeight: Int,
        cursor: Int,
        value: String
    ) {
        onKeyboardEvent("custom_event_onkeyboardheightchange", inputId, keyboardHeight, cursor, value)
    }

    /**
     * For an editor not yet marked as shown, this sends a height change and then the show event
     * with the same dp height, and then marks the editor as shown.
     */
    private fun adjustForKeyboardHeight(editText: InputEditText, keyboardHeight: Int) {
        if (!editText.isKeyboardShown()) {
            val inputId = editText.inputId
            val selectionStart = editText.selectionStart
            val value = editText.text?.toString().orEmpty()
            val height = DimensionUtils.px2dp(activity, getKeyboardAreaHeight(keyboardHeight)).toInt()
            sendKeyboardHeightChangeEvent(inputId, height, selectionStart, value)
            onKeyboardShowInternal(editText, editText.inputId, height)
        }
    }

    /**
     * A delay below 1, including the default -1, runs the reposition at once on the calling
     * thread; otherwise the call is posted to the main handler.
     */
    fun adjustInputPositionDelayed(keyboardHeight: Int, delay: Long = -1L) {
        if (delay < 1L) {
            adjustInputPosition(keyboardHeight)
        } else {
            handler.postDelayed({
                adjustInputPosition(keyboardHeight)
            }, delay)
        }
    }

    /**
     * 根据键盘高度滚动 WebView 并平移输入框图层，避免输入框被键盘遮挡
     */
    protected fun adjustInputPosition(keyboardHeight: Int) {
        // A positive offset moves the page only when adjustPosition is true; zero or a negative
        // value always resets the translation.
        fun setOffset(scrollOffset: Int) {
            if (scrollOffset > 0) {
                if (adjustPosition) {
                    translateWebView(scrollOffset)
                }
            } else {
                translateWebView(0)
            }
        }

        // Computes in pixels how far the page must rise so that the editor's bottom, plus up to
        // marginBottom of spacing, clears the keyboard and otherKeyboardHeight. Example without
        // offsetTop or scrollY: content 2000, web view top 200, topMargin 1500, input height 100,
        // spacing 20 and keyboard 700. The input top is then at 1700 with 200 left below it, the
        // spacing stays 20, the keyboard area is 720, and the page rises by 520.
        fun setTranslation(otherKeyboardHeight: Int) {
            val window = activity.window
            val root = window.decorView.findViewById<View>(R.id.root)
            val contentViewHeight = root.height
            val location = IntArray(2)
            pageWebView.getLocationOnScreen(location)
            // WebView 未平移时的顶部位置
            val pageWebViewTop = location[1] - pageWebView.translationY.toInt()
            val inputContentHeight = getSelectionOffset(editText)
            val layoutParams = textEditorLayout.layoutParams as FrameLayout.LayoutParams
            var topMargin = layoutParams.topMargin
            val offsetTop = mStyle.offsetTop
            val scrollY = mStyle.scrollY
            // When the style sets both offsetTop and scrollY, the web view is scrolled and
            // topMargin is recomputed first, so the editor stays between offsetTop minus scrollY
            // and the bottom of the area below the web view top.
            if (offsetTop != null && scrollY != null) {
                val navigationBaseline = DimensionUtils.dp2px(activity, offsetTop)
                val maxScrollUpward = DimensionUtils.dp2px(activity, scrollY)
                val adjustableLayoutTopBoundary = contentViewHeight - pageWebViewTop
                val distanceBetweenNavigationAndLayout = navigationBaseline - maxScrollUpward
                val adjustableDistanceToTop = distanceBetweenNavigationAndLayout + inputContentHeight

                if (adjustableDistanceToTop < 0) { // 输入框已经在顶部以上
                    // Example in pixels: navigationBaseline 100, maxScrollUpward 300, input height
                    // 100 and boundary 1800. These give a distance of -200 and a distance to top
                    // of -100, so maxAllowDistance is 1900, the web view scrolls by -300 and
                    // topMargin becomes 100.
                    val maxAllowDistance = -adjustableDistanceToTop + adjustableLayoutTopBoundary
                    if (maxScrollUpward < maxAllowDistance) {
                        pageWebView.scrollBy(0, -maxScrollUpward)
                        topMargin = distanceBetweenNavigationAndLayout + maxScrollUpward
                    } else {
                        pageWebView.scrollBy(0, -maxAllowDistance)
                        topMargin = adjustableLayoutTopBoundary - inputContentHeight
                    }
                    layoutParams.topMargin = topMargin
                } else if (distanceBetweenNavigationAndLayout > adjustableLayoutTopBoundary) { // 输入框已经在底部以下
                    // Scrolls by the overshoot plus the input height, and pins topMargin so that
                    // the editor's bottom meets the boundary.
                    pageWebView.scrollBy(
                        0,
                        distanceBetweenNavigationAndLayout - adjustableLayoutTopBoundary + inputContentHeight
                    )
                    topMargin = adjustableLayoutTopBoundary - inputContentHeight
                    layoutParams.topMargin = topMargin
                }
            }

            val cursorSpacing = DimensionUtils.dp2px(activity, mStyle.marginBottom) // 底部留白区域
            // topMargin is either the layout's own value or the one just computed, and it is
            // measured from the untranslated web view top.
            val inputTopToContentViewTop = topMargin + pageWebViewTop
            val inputBottomToContentViewBottom =
                contentViewHeight - inputTopToContentViewTop - inputContentHeight
            // The spacing never exceeds the room left below the editor and is never negative.
            val cursorSpacingToKeyboardArea = max(
                0,
                min(
                    cursorSpacing,
                    inputBottomToContentViewBottom
                )
            )
            val keyboardAreaHeight =
                keyboardHeight + otherKeyboardHeight + cursorSpacingToKeyboardArea
            val diff =
                max(keyboardAreaHeight - inputBottomToContentViewBottom, 0)
            FinAppTrace.d(
                TAG,
                "inputTopToContentViewTop: $inputTopToContentViewTop, inputContentHeight: $inputContentHeight" +
                        ",inputBottomToContentViewBottom: $inputBottomToContentViewBottom, cursorSpacing: $cursorSpacing" +
                        ", cursorSpacingToKeyboardArea: $cursorSpacingToKeyboardArea, keyboardAreaHeight: $keyboardAreaHeight, diff: $diff"
            )
            setOffset(diff)
        }

        // The extra height above the keyboard is the visible accessory for this inputId, else the
        // textarea confirm bar, else nothing. A zero keyboard height only resets the translation.
        if (keyboardHeight > 0) {
            val accessoryLayout = pageCore.getKeyboardAccessoryItem(inputId)
            if (accessoryLayout != null && accessoryLayout.isVisible()) {
                setTranslation(accessoryLayout.height)
            } else if (isTextAreaInput()) {
                setTranslation(pageCore.textAreaConfirmBar.height)
            } else {
                setTranslation(0)
            }
        } else {
            setOffset(0)
        }
    }

    /**
     * 把id为editCallbackId的文本框里的内容设为value。
     * @param type 输入框类型
     * @param editMessage 编辑框参数
     */
    open fun showEditor(
        type: InputEditText.EditorType,
        editMessage: String?,
        keyboardSubscribeId: String?
    ) {
        FinAppTrace.d(TAG, "show $editMessage, $keyboardSubscribeId, $inputId")
        // When shouldShowEditor returns false, nothing changes and keyboardSubscribeId gets no
        // callback.
        if (shouldShowEditor(editMessage)) {

            // Without an inputId in the show parameters, the current time in milliseconds becomes
            // the id.
            val inputId = showParams.inputId ?: System.currentTimeMillis() // 通过输入框id区分不同输入框
            val editText = InputEditText(activity, inputId, type)

            // Registered first, so that the editText getter, inputId and currentKeyboardHeight all
            // refer to this new editor for the rest of the setup.
            textEditorManager.setCurrentEditText(editText)
            // The layer stays hidden until a positive keyboard height arrives or the show event is
            // sent.
            textEditorLayout.visibility = View.GONE

            adjustPosition = showParams.adjustPosition
            resetSoftInputMode()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editText.breakStrategy = Layout.BREAK_STRATEGY_BALANCED
                editText.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            }
            editText.typeface = Typeface.SANS_SERIF

            onEditorShow(editText)
            onEditorHidden(editText)

            // A maxLength of 0 or less installs no filter and turns off the commit check below.
            val maxLength = showParams.maxLength
            val isNeedFilter = maxLength > 0
            if (isNeedFilter) {
                editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            // mStyle takes this editor's style here, and adjustInputPosition later reads it for
            // margins and scrolling.
            applyStyleTo(editText, showParams.style, false)
            editText.setPadding(0, 0, 0, 0)

            editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                onFocusChangeFor(editText, hasFocus)
            }

            // Returning false leaves every key to normal handling. The listener only records the
            // key code; for a delete on empty text or at position 0, it reports the value at once
            // with keyCode 8.
            editText.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    lastInputKeyCode = keyCode
                    if (lastInputKeyCode == KeyEvent.KEYCODE_DEL) {
                        // 内容为空或光标定位在最开始时输入删除按钮，直接通知更新
                        val value: CharSequence = editText.text
                        if (value.isEmpty() || editText.selectionStart == 0) {
                            notifyValueChanged(editText, value.toString(), true)
                        }
                    }
                }
                return@setOnKeyListener false
            }

            editText.addInputCallback(object : CallbackEditText.ListeningInputConnection.TextCallback {
                override fun onTextCommit(text: CharSequence?, newCursorPosition: Int) {
                    if (isNeedFilter) {
                        // 达到最大长度时，直接通知更新
                        val value = editText.text
                        // From the moment the text reaches maxLength, every commit reports the
                        // value at once, marked as not a delete.
                        if (value != null && value.length >= maxLength) {
                            notifyValueChanged(editText, value.toString(), false)
                        }
                    }
                }
            })

            onEditorFocused(editText)
            textEditorLayout.removeAllViews()
            textEditorLayout.addView(
                editText,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            val placeholder: CharSequence = showParams.placeholder
            // An empty placeholder becomes a single space, so the size span always covers at least
            // one character.
            val hintStr = if (placeholder.isEmpty()) " " else placeholder
            val placeholderStyle = showParams.placeholderStyle
            editText.setHintColor(placeholderStyle.color)
            val tempHintText = SpannableString(hintStr).apply {
                // The true flag of AbsoluteSizeSpan makes the font size count in dp.
                this.setSpan(
                    AbsoluteSizeSpan(placeholderStyle.fontSize.toInt(), true),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            editText.hint = tempHintText

            val value = showParams.defaultValue
            editText.setText(value)

            val s: Int = value.length
            // Example: default text "hello", selectionStart -1, no selectionEnd and cursor 2 pass
            // length 5, start -1, end 5 and origin 2, which places the caret at 2. Cursor values
            // below -1 arrive as -1.
            setSelectionDelayed(
                editText,
                s,
                showParams.selectionStart,
                (showParams.selectionEnd ?: editText.text.length),
                max(showParams.cursor, -1)
            )

            // The watcher is attached to the new editor only after its default text has been set.
            textWatcher.watch(editText)
            setHoldKeyboard(editText, showParams.holdKeyboard)
            FinAppTrace.d(TAG, "openSoftKeyboard $inputId")
            openSoftKeyboard(editText)

            val jsonObject = JSONObject()
            try {
                jsonObject.put("inputId", inputId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            pageCore.invokeCallback(keyboardSubscribeId, jsonObject.toString())
        }
    }

    /**
     * Acts only for the active editor. Gaining focus with a keyboard already up sends the show
     * events if they were not yet sent, then repositions. Losing focus schedules the close unless
     * holdKeyboard is set, then sends the complete events.
     */
    private fun onFocusChangeFor(
        editText: InputEditText,
        hasFocus: Boolean
    ) {
        val inputId = editText.inputId
        val isActive = editText.isActive()
        FinAppTrace.d(TAG, "onFocusChange $inputId, $isActive, $hasFocus")
        if (isActive) {
            if (hasFocus) {
                val keyboardHeight = currentKeyboardHeight
                if (keyboardHeight > 0) {
                    adjustForKeyboardHeight(editText, keyboardHeight)
                    adjustInputPositionDelayed(keyboardHeight, 20L)
                }
            } else {
                if (!editText.isHoldKeyboard()) {
                    closeSoftKeyboardDelayed(editText)
                }
                completeKeyboard(editText)
            }
        }
    }

    private fun setHoldKeyboard(editText: InputEditText?, isHoldKeyboard: Boolean) {
        editText?.setHoldKeyboard(isHoldKeyboard)
        pageCore.setHoldKeyboard(isHoldKeyboard)
    }

    /**
     * Returns the parsed parameters only when they target the current editor; otherwise it returns
     * null and changes nothing.
     */
    @Synchronized
    open fun updateParams(params: String?, callbackId: String? = null): UpdateParams? {
        var result: UpdateParams? = null
        val updateParams = parseUpdateParams(params)
        if (updateParams != null) {
            // 仅处理当前输入框
            val inputId = updateParams.inputId
            if (this.inputId == inputId) {
                updateParams.adjustPosition?.also { this.adjustPosition = it }
                resetSoftInputMode()
                updateParams.placeholderStyle?.also { placeholderStyle ->
                    editText.setHintColor(placeholderStyle.color)
                }
                updateParams.holdKeyboard?.also { isHoldKeyboard ->
                    setHoldKeyboard(editText, isHoldKeyboard)
                }
                // 更新样式
                updateParams.style?.also { applyStyle(it) }
                // The value is replaced before the cursor is checked, so the cursor bound uses the
                // new text. With a new value "abc", cursor 3 puts the caret at the end and cursor
                // 4 is ignored.
                updateParams.value?.also { updateValue(it) }
                // 更新光标
                updateParams.cursor?.also { inputCursor ->
                    val length = editText.text.length
                    // A cursor is applied only when it lies within [0, length]; a value equal to
                    // the length places it at the end.
                    if (inputCursor >= 0 && length >= inputCursor) {
                        editText.setSelection(inputCursor)
                    }
                }
                result = updateParams
            }
        }
        return result
    }

    /**
     * The shared watcher is detached while the text is cleared and appended, then attached again.
     */
    private fun updateValue(updateValue: String) {
        textWatcher.unwatch()
        editText.text.clear()
        editText.append(updateValue)
        textWatcher.watch(editText)
    }

    /**
     * Sends one JSON message both as a subscribe call and as a page event. keyCode 8 is added when
     * isDelete is set or the last key-down was a delete, and the recorded key is reset either way.
     */
    fun notifyValueChanged(
        editText: InputEditText,
        value: String,
        isDelete: Boolean
    ) {
        // 当前输入框值发生改变，通知到插件
        val data = JSONObject()
        try {
            data.put("inputId", editText.inputId)
            data.put("value", value)
            data.put("cursor", editText.selectionStart)
            data.put("isTongceng", false)
            data.put("data", showParams.data)
            if (isDelete) {
                data.put("keyCode", 8)
            } else if (lastInputKeyCode == KeyEvent.KEYCODE_DEL) {
                data.put("keyCode", 8)
            }
            lastInputKeyCode = -1
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val message = data.toString()
        subscribe("custom_event_setKeyboardValue", message, null)
        sendEvent("custom_event_setKeyboardValue", message)
    }

    /**
     * putOpt leaves out cursor and value when they are null, so show events carry only inputId and
     * height.
     */
    private fun onKeyboardEvent(
        event: String,
        inputId: Long,
        height: Int,
        cursor: Int? = null,
        value: String? = null
    ) {
        val result = JSONObject()
        try {
            result.put("inputId", inputId)
            result.put("height", height)
            result.putOpt("cursor", cursor)
            result.putOpt("value", value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = result.toString()
        FinAppTrace.d(TAG, "$event : $data")
        sendEvent(event, data)
    }

    fun sendEvent(event: String?, data: String?) {
        pageCore.sendPageEvent(event, data)
    }

    fun subscribe(
        event: String?,
        options: String?,
        callback: ValueCallback<String>?
    ) {
        activity.subscribeHandler(event, options, pageWebView.viewId, callback)
    }

    private fun applyStyle(style: Style) {
        applyStyleTo(editText, style, true)
    }

    /**
     * Stores the style in mStyle, which adjustInputPosition reads, and converts its dp sizes to
     * pixels. A first apply sets WRAP_CONTENT height when auto height is on. An update keeps the
     * current height in that case, then requests layout and repositions for the current keyboard
     * height.
     */
    private fun applyStyleTo(editText: InputEditText, style: Style, isUpdate: Boolean) {
        this.mStyle = style

        editText.setTextColorForTheme(style.color)
        editText.background = null
        applyConfirmLabel(editText, style.textAlign)

        editText.textSize = style.fontSize

        val layoutParams = textEditorLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = DimensionUtils.dp2px(activity, style.left)
        val top = DimensionUtils.dp2px(activity, style.top)
        layoutParams.width = DimensionUtils.dp2px(activity, style.width)
        val height = DimensionUtils.dp2px(activity, style.height)
        val maxHeight = style.maxHeight
        // A missing or non-positive maxHeight leaves the editor's maximum height unchanged.
        if (maxHeight != null && maxHeight > 0) {
            editText.maxHeight = DimensionUtils.dp2px(activity, maxHeight)
        }
        if (isUpdate) {
            if (!isAutoHeight) {
                layoutParams.height = height
            }
            layoutParams.topMargin = top
            editText.requestLayout()
            adjustInputPositionDelayed(currentKeyboardHeight, 20L)
        } else {
            layoutParams.height = if (isAutoHeight) {
                FrameLayout.LayoutParams.WRAP_CONTENT
            } else {
                height
            }
            layoutParams.topMargin = top
        }
    }

    /**
     * Both views get the same negative translationY, so the editor layer moves with the page; zero
     * or a negative value puts both back at 0.
     */
    private fun translateWebView(value: Int) {
        if (value > 0) {
            val new = -value.toFloat()
            textEditorLayout.translationY = new
            pageWebView.translationY = new
        } else {
            textEditorLayout.translationY = 0F
            pageWebView.translationY = 0F
        }
    }

    /**
     * On Android Q and later, with a dark system theme and the app's darkMode on, a colour of six
     * zeros after an optional two-character prefix, such as #000000 or #FF000000, is shown as
     * white. Otherwise the colour is parsed as given.
     */
    private fun EditText.setHintColor(hintColor: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isDarkTheme = ThemeUtils.getSystemTheme(activity) == "dark"
            val darkMode = pageCore.appConfig.darkMode
            val regex = Regex("""^#\w{0,2}0{6}$""")
            if (isDarkTheme && darkMode && regex.matches(hintColor)) {
                // 当手机系统为深色模式，且定义颜色为黑色时，转换为白色
                setHintTextColor(
                    ColorUtil.parseColor("#FFFFFF")
                )
            } else {
                setHintTextColor(ColorUtil.parseColor(hintColor))
            }
        } else {
            setHintTextColor(ColorUtil.parseColor(hintColor))
        }
    }

    /**
     * Uses the same dark-mode rule as setHintColor, applied to the text colour.
     */
    private fun EditText.setTextColorForTheme(color: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isDarkTheme = ThemeUtils.getSystemTheme(activity) == "dark"
            val darkMode = pageCore.appConfig.darkMode
            val regex = Regex("""^#\w{0,2}0{6}$""")
            if (isDarkTheme && darkMode && regex.matches(color)) {
                // 当手机系统为深色模式，且定义颜色为黑色时，转换为白色
                setTextColor(
                    ColorUtil.parseColor("#FFFFFF")
                )
            } else {
                setTextColor(ColorUtil.parseColor(color))
            }
        } else {
            setTextColor(ColorUtil.parseColor(color))
        }
    }

    /**
     * The values go to SelectionRunnable, which checks them against the length when it runs on the
     * view's queue.
     */
    private fun setSelectionDelayed(
        editText: EditText,
        textLength: Int,
        selection: Int,
        selectionEnd: Int,
        originSelection: Int
    ) {
        editText.post(SelectionRunnable(selection, selectionEnd, editText, textLength, originSelection))
    }

    /** Height of the editor's content, used to keep it above the keyboard. */
    abstract fun getSelectionOffset(editText: InputEditText): Int

    abstract fun applyInputType(
        editText: InputEditText,
        password: Boolean? = null,
        type: String? = null
    )

    abstract fun applyConfirmType(editText: InputEditText, confirmType: String? = null)

    abstract fun shouldShowEditor(editMessage: String?): Boolean

    abstract fun parseUpdateParams(message: String?): UpdateParams?

    /** Applies the input type of the show parameters. */
    abstract fun onEditorHidden(editText: InputEditText)

    /** Applies the text alignment. */
    abstract fun applyConfirmLabel(editText: InputEditText, align: String?)

    /** Applies the confirm key of the show parameters. */
    abstract fun onEditorShow(editText: InputEditText)

    /** Installs the listeners the editor needs once it takes focus. */
    abstract fun onEditorFocused(editText: InputEditText)

    /** Called after each text change. */
    abstract fun onKeyboardDismissed()

    /**
     * Read during showEditor for the editor's id, limits, style, placeholder, default text and
     * selection, and for the data field of each value notification.
     */
    abstract val showParams: ShowParams

    /** True when the editor grows with its text. */
    abstract fun isFixedHeight(): Boolean

    val isAutoHeight: Boolean
        get() = isFixedHeight()

    /**
     * Selects the textarea confirm bar as the extra height above the keyboard when no accessory is
     * shown.
     */
    abstract fun isTextAreaInput(): Boolean

    /** The line (from 1) the cursor is on. */
    open fun getCloseSoftKeyboardRunnable(): Int =
        if (editText.lineCount > 1) max(editText.getCursorLine(), 1) else 1

    /** Applies update parameters from the page, answering [callbackId]. */
    fun updateStyle(params: String?, callbackId: String?): UpdateParams? = updateParams(params, callbackId)

    /** Removes the editor from the page and puts the page back in place. */
    fun reset() {
        // Leaves the manager's current editor in place; only the layer, its views, the watcher and
        // the translation are cleared.
        textWatcher.unwatch()
        textEditorLayout.removeAllViews()
        textEditorLayout.visibility = View.GONE
        translateWebView(0)
    }

    /** Drops the editor and any pending keyboard work. */
    open fun destroy() {
        // Cancels every pending task on the handler, including a scheduled close and any delayed
        // repositioning, before the reset.
        handler.removeCallbacksAndMessages(null)
        reset()
    }

    companion object {
        private const val TAG = "TextEditor"
    }
}
