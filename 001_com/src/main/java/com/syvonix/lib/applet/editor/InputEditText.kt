package com.syvonix.lib.applet.editor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

@SuppressLint("AppCompatCustomView")
class InputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CallbackEditText(context, attrs) {

    /**
     * Lifecycle: PRE_SHOW when created for an input, then SHOW, then COMPLETE; the plain
     * constructors start at IDLE.
     */
    enum class InputState {
        IDLE,
        PRE_SHOW,
        SHOW,
        COMPLETE
    }

    enum class EditorType {
        INPUT,
        TEXTAREA
    }

    // -1 means no input
    var inputId: Long = -1L

    @Suppress("LateinitUsage")
    lateinit var type: EditorType

    var customKeyboard: Boolean = false

    private var state = InputState.IDLE

    /**
     * Only this constructor sets an id and type, so only editors built through it can pass
     * isValidInput.
     */
    constructor(context: Context, inputId: Long, type: EditorType) : this(context) {
        this.inputId = inputId
        this.type = type
        this.state = InputState.PRE_SHOW
    }

    fun isPreShow(): Boolean {
        return state == InputState.PRE_SHOW
    }

    fun markShow() {
        state = InputState.SHOW
    }

    fun isShow(): Boolean {
        return state == InputState.SHOW
    }

    fun markComplete() {
        state = InputState.COMPLETE
    }

    fun isCustomKeyboard(): Boolean = customKeyboard

    /** An edit text made for an input of the page (not the placeholder). */
    fun isActive(): Boolean = isValidInput()

    /** Created for an input whose keyboard has not been reported as shown yet. */
    fun isPendingShow(): Boolean = isPreShow()

    fun isKeyboardShown(): Boolean = isShow()

    fun markKeyboardShown() = markShow()

    fun markKeyboardHidden() = markComplete()

    // True once both an input id and a type have been assigned
    fun isValidInput(): Boolean {
        return inputId != -1L && this::type.isInitialized
    }

}
