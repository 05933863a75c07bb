package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard. */
object KeyboardUtils {
    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Hides the keyboard from [view], or from the focused view of the activity. */
    @JvmStatic
    @JvmOverloads
    fun hideKeyboard(context: Context, view: View? = null) {
        val target = view ?: (context as? Activity)?.let { it.currentFocus ?: it.window?.decorView } ?: return
        imm(context).hideSoftInputFromWindow(target.windowToken, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun hideSoftInput(activity: Activity, view: View? = null) = hideKeyboard(activity, view)

    @JvmStatic
    fun showSoftInput(view: View) {
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
