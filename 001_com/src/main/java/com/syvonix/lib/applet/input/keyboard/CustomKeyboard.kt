/*
 * Provides an on-screen numeric keypad that types into an attached EditText in place of the system
 * input method. Character keys replace the current selection with the character whose code is
 * stored in the button's tag, the delete key sends a delete key event, and holding delete repeats
 * it. show suppresses the system keyboard, focuses the edit text and reports the keypad height to
 * keyboardHeightObserver after layout, while hide reports a height of 0. editText must be set
 * before show or key presses have nothing to act on.
 */
package com.syvonix.lib.applet.input.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.KeyboardHeightObserver
import java.util.Timer
import java.util.TimerTask

@SuppressLint("ClickableViewAccessibility")
class CustomKeyboard(context: Context) : FrameLayout(context) {

    var editText: EditText? = null

    var keyboardHeightObserver: KeyboardHeightObserver? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_layout_id_keyboard, this)

        val keyboard = findViewById<LinearLayout>(R.id.keyboard)
        keyboard.isClickable = true

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            hide()
        }

        val keyboardButtons = listOf<View>(
            findViewById(R.id.b1), findViewById(R.id.b2), findViewById(R.id.b3),
            findViewById(R.id.b4), findViewById(R.id.b5), findViewById(R.id.b6),
            findViewById(R.id.b7), findViewById(R.id.b8), findViewById(R.id.b9),
            findViewById(R.id.b0), findViewById(R.id.bX), findViewById(R.id.bdel)
        )

        for (button in keyboardButtons) {
            button.setOnClickListener { view ->
                val keyValue = view.tag.toString().toInt()
                // A tag of -1 marks the delete key; any other tag is treated as a character code,
                // so 88 inserts 'X'.
                if (keyValue == -1) {
                    sendKeyEvent(KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_DOWN)
                } else {
                    insertCharacter(keyValue)
                }
            }
        }

        // Added on top of the click listener that every key, delete included, already has.
        findViewById<ImageView>(R.id.bdel).setOnTouchListener(TouchRepeatListener())
    }

    private fun insertCharacter(keyChar: Int) {
        editText?.let {
            // Selection start can come after end when selected backwards, so start 5 and end 2
            // replace characters 2 to 4; with no selection both are equal and the character is
            // inserted at the cursor.
            val start = minOf(it.selectionStart, it.selectionEnd)
            val end = maxOf(it.selectionStart, it.selectionEnd)
            val text = it.text
            text?.replace(start, end, keyChar.toChar().toString())
        }
    }

    /**
     * Height of the key panel, which is 0 before it has been laid out; this is why show reads it
     * inside a post.
     */
    fun getKeyboardHeight(): Int {
        val keyboard = findViewById<LinearLayout>(R.id.keyboard)
        return keyboard.height
    }

    /**
     * Only the extra key beside 0 changes, and unknown types leave it as it was; "number" clears
     * its label and disables it.
     */
    fun setKeyboardType(type: String) {
        when (type) {
            "digit" -> {
                findViewById<TextView>(R.id.bX).apply {
                    text = "."
                    tag = "46" // Set the tag for '.'
                    isEnabled = true
                }
            }
            "number" -> {
                findViewById<TextView>(R.id.bX).apply {
                    text = ""
                    isEnabled = false
                }
            }
            "idcard" -> {
                findViewById<TextView>(R.id.bX).apply {
                    text = "X"
                    tag = "88" // Set the tag for 'X'
                    isEnabled = true
                }
            }
        }
    }

    private fun sendKeyEvent(keyCode: Int, action: Int) {
        editText?.let {
            val text = it.text
            // Delete is skipped on an empty field, so a held delete key does nothing once the text
            // is gone.
            if (text.isNotEmpty()) {
                it.onKeyDown(keyCode, KeyEvent(action, keyCode))
            }
        }
    }

    fun show() {
        editText?.let { hideSystemInputMethod(it) }
        editText?.let { disableSoftInput(it) }
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()

        // The keypad becomes visible only if the edit text actually took focus; otherwise show
        // changes nothing on screen.
        editText?.takeIf { it.hasFocus() }?.let {
            visibility = View.VISIBLE

            // Posted so the height is read after the newly visible keypad has been laid out.
            post {
                keyboardHeightObserver?.onKeyboardHeightChanged(getKeyboardHeight(), 0, true)
            }
        }
    }

    fun hide() {
        // Reports only when it was visible, so repeated hide calls send height 0 once.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            keyboardHeightObserver?.onKeyboardHeightChanged(0, 0, false)
        }
    }

    private fun disableSoftInput(text: EditText) {
        text.apply {
            // Turns off the system keyboard on focus through reflection; if that call fails, the
            // input type becomes TYPE_NULL, which also stops soft input.
            try {
                val method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.java)
                method.isAccessible = true
                method.invoke(text, false)
            } catch (e: Exception) {
                text.inputType = InputType.TYPE_NULL
            }
        }
    }

    fun hideSystemInputMethod(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Repeats delete while the key is held: first after 500 ms, then every 150 ms, until release,
     * cancel, or the finger moves more than 15 pixels from where it went down.
     */
    private inner class TouchRepeatListener : View.OnTouchListener {
        private var timer: Timer? = null
        private var downX = 0f
        private var downY = 0f
        private var repeatFlag = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // Timer tasks run on a background thread, so the key event is posted
                            // to the view's UI thread.
                            view.post {
                                sendKeyEvent(KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_DOWN)
                            }
                        }
                    }, 500L, 150L)
                }
                MotionEvent.ACTION_MOVE -> {
                    val distance = Math.sqrt(
                        Math.pow((event.x - downX).toDouble(), 2.0) + Math.pow((event.y - downY).toDouble(), 2.0)
                    ).toFloat()
                    if (distance > 15) {
                        resetTimerAndFlags()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    resetTimerAndFlags()
                }
            }
            // Returning false leaves the touch to the click listener as well, so a single tap
            // still deletes one character.
            return false
        }

        private fun resetTimerAndFlags() {
            downX = 0f
            downY = 0f
            repeatFlag = false
            timer?.cancel()
            timer = null
        }
    }
}
