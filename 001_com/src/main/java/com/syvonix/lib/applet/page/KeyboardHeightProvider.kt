/*
 * Measures the soft keyboard height with a non-touchable PopupWindow that fills the activity
 * height and resizes with the input method. It compares the popup's visible display frame against
 * a cached full height for each orientation. show() attaches the layout listener and displays the
 * popup, and dismiss() undoes both. Each layout pass updates the cached heights, reports rotations
 * and calls dispatchKeyboardState, which notifies observers only when the height, orientation or
 * open state differs from the last dispatched values.
 */
package com.syvonix.lib.applet.page

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.syvonix.lib.applet.util.dp2pixels as dp2px
import com.syvonix.lib.applet.util.copyForEach as forEachCopy
import java.util.LinkedList

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed.
 */
class KeyboardHeightProvider(activity: Activity) {

    /* The popup window for listen the keyboard height*/
    private val popupWindow: PopupWindow

    /* Keyboard height observers */
    private val observers = LinkedList<KeyboardHeightObserver>()

    /* The cached keyboard height in landscape orientation */
    private var landscapeHeight: Int = -1

    /* The cached keyboard height in portrait orientation */
    private var portraitHeight: Int = -1

    /* The cached keyboard height in the current observers orientation */
    private var keyboardHeight: Int = -1

    /* The current observers own orientation */
    private var orientation: Int

    /* The cached keyboard open state */
    private var keyboardOpen: Boolean = false

    /* Show a layout listener for popupWindow content */
    private val layoutListener: OnLayoutChangeListener

    init {
        popupWindow = PopupWindow(activity).apply {
            // Since isCompatMode returns false, the popup is zero pixels wide and its content is a
            // plain View; the other branches give a 16 dp strip with a dashed border and a text
            // label.
            width = if (isCompatMode) 16.dp2px(activity) else WIDTH_ZERO
            height = WindowManager.LayoutParams.MATCH_PARENT
            if (isCompatMode) setBackgroundDrawable(ColorDrawable(0))
            contentView = if (isCompatMode) {
                TextView(activity).apply {
                    background = GradientDrawable().apply {
                        setStroke(1.dp2px(activity), Color.LTGRAY, 4.dp2px(activity).toFloat(), 4.dp2px(activity).toFloat())
                    }
                    gravity = Gravity.CENTER
                    text = "键盘高度检测器"
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
                }
            } else {
                View(activity)
            }

            // Adjust-resize plus INPUT_METHOD_NEEDED make the popup window shrink when the
            // keyboard appears, and that resize triggers the layout callbacks below.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 0F
            }
            // The popup neither takes focus nor receives touches, so input keeps going to the
            // activity underneath.
            isFocusable = false
            isTouchable = false
        }

        layoutListener = object : OnLayoutChangeListener {

            // This is kept apart from the provider's orientation field. It holds the orientation
            // seen by the last reporting layout pass, so rotations can be detected here.
            private var lastOrientation = currentOrientation
            private val visibleFrame = Rect()

            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                popupWindow.contentView.getWindowVisibleDisplayFrame(visibleFrame)
                val orientationChanged = currentOrientation != lastOrientation
                // The baseline for an orientation is the content view's measured height. It is
                // recorded on the first pass in that orientation and recorded again after every
                // rotation.
                val heightMeasure = activity.findViewById<View>(android.R.id.content).measuredHeight
                when (currentOrientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        if (landscapeHeight == -1 || orientationChanged) {
                            landscapeHeight = heightMeasure
                        }
                    }
                    Configuration.ORIENTATION_PORTRAIT -> {
                        if (portraitHeight == -1 || orientationChanged) {
                            portraitHeight = heightMeasure
                        }
                    }
                }
                // A first layout, where the previous bounds are all zero, only seeds the baseline
                // and dispatches nothing.
                if (oldLeft == 0 && oldTop == 0 && oldRight == 0 && oldBottom == 0) {
                    return
                }
                if (orientationChanged) {
                    dispatchHeightChanged(lastOrientation, currentOrientation)
                    lastOrientation = currentOrientation
                }

                when (currentOrientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        // Example: with a baseline of 1800 and a visible bottom of 1000, the diff
                        // is -800; since 800 >= 1800/6 = 300, the keyboard is reported open at
                        // 800. A bottom of 1700 gives 100 < 300, so nothing is dispatched and the
                        // previous state stands.
                        val heightDiff = visibleFrame.bottom - portraitHeight
                        val keyboard = Math.abs(heightDiff)
                        if (heightDiff >= 0) { // Keyboard is hidden
                            dispatchKeyboardState(0, currentOrientation, false)
                        } else if (keyboard >= portraitHeight / 6) { // Keyboard is shown
                            dispatchKeyboardState(keyboard, currentOrientation, true)
                        }
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        // The same rule as portrait applies, measured against the landscape
                        // baseline.
                        val heightDiff = visibleFrame.bottom - landscapeHeight
                        val keyboard = Math.abs(heightDiff)
                        if (heightDiff >= 0) { // Keyboard is hidden
                            dispatchKeyboardState(0, currentOrientation, false)
                        } else if (keyboard >= landscapeHeight / 6) { // Keyboard is shown
                            dispatchKeyboardState(keyboard, currentOrientation, true)
                        }
                    }
                }
            }
        }

        // This is seeded with the current orientation. keyboardHeight starts at -1, so the first
        // dispatch always notifies observers.
        orientation = currentOrientation
    }

    fun getKeyboardHeight(): Int {
        return keyboardHeight
    }

    fun show() {
        // The listener is attached before the popup is shown so that the initial layout pass is
        // observed. showAtLocation needs the decor view to have a window token, so call this only
        // after the activity window is attached.
        popupWindow.contentView.addOnLayoutChangeListener(layoutListener)
        popupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, POSITION_X, POSITION_Y)
    }

    fun dismiss() {
        popupWindow.contentView.removeOnLayoutChangeListener(layoutListener)
        popupWindow.dismiss()
    }

    /**
     * Add a new keyboard listener
     *
     * @param observer callback
     */
    fun addObserver(observer: KeyboardHeightObserver) {
        // Duplicates are ignored, so an observer is notified once per change however often it is
        // added.
        if (observer !in observers) {
            observers.add(observer)
        }
    }

    /**
     * Remove a keyboard listener
     *
     * @param observer observer added by [addObserver]
     */
    fun removeObserver(observer: KeyboardHeightObserver) {
        observers.takeIf { observer in it }?.remove(observer)
    }

    /**
     * Dispatches the given keyboard state in the current orientation
     */
    fun updateKeyboardHeight(height: Int, open: Boolean) {
        // This goes through the same change check as measured values, so repeating the current
        // state notifies no one.
        dispatchKeyboardState(height, currentOrientation, open)
    }

    private fun dispatchKeyboardState(height: Int, newOrientation: Int, open: Boolean) {
        // Example: a report of height 800, open, in portrait followed by the same report again is
        // dropped; a later change to 0, closed, is delivered.
        if (height != keyboardHeight || newOrientation != orientation || open != keyboardOpen) {
            keyboardHeight = height
            orientation = newOrientation
            keyboardOpen = open
            observers.forEachCopy { it.onKeyboardHeightChanged(height, newOrientation, open) }
        }
    }

    private fun dispatchHeightChanged(oldOrientation: Int, newOrientation: Int) {
        observers.forEachCopy { it.onHeightChanged(oldOrientation, newOrientation) }
    }

    /**
     * This is derived from the popup content's context, which was created from the activity passed
     * to the constructor.
     */
    private val activity: Activity
        get() = popupWindow.contentView.context as Activity

    private val decorView: View
        get() = activity.window.decorView

    private val currentOrientation: Int
        get() = activity.resources.configuration.orientation

    companion object {
        private const val WIDTH_ZERO = 0
        private const val POSITION_X = 0
        private const val POSITION_Y = 0

        private val isCompatMode: Boolean
            get() = false
    }
}
