package com.syvonix.lib.applet.externallib.bottomsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A dialog at the bottom of the screen listing menu items, one row each. Tapping a row reports
 * it through [BottomSheetListener.onSheetItemSelected] and closes the sheet; every close reports
 * onSheetDismissed with [DISMISS_EVENT_ITEM_SELECTED] or [DISMISS_EVENT_MANUAL].
 */
class BottomSheet private constructor(
    context: Context,
    themeResId: Int,
    private val items: List<MenuItem>,
    private val listener: BottomSheetListener?,
    private val extra: Any?
) : Dialog(context, themeResId) {

    private var dismissEvent = DISMISS_EVENT_MANUAL

    init {
        val dark = themeResId == com.syvonix.lib.applet.R.style.FinAppletTheme_BottomSheet_Dark
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, context.resources.displayMetrics).toInt()
        for (item in items) {
            if (!item.isVisible) continue
            val row = TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER
                textSize = 17f
                setTextColor(if (dark) Color.WHITE else Color.BLACK)
                isEnabled = item.isEnabled
                setOnClickListener {
                    dismissEvent = DISMISS_EVENT_ITEM_SELECTED
                    listener?.onSheetItemSelected(this@BottomSheet, item, extra)
                    dismiss()
                }
            }
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        setContentView(ScrollView(context).apply { addView(list) })
        setCanceledOnTouchOutside(true)
        setOnShowListener { listener?.onSheetShown(this, extra) }
        setOnDismissListener { listener?.onSheetDismissed(this, extra, dismissEvent) }
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val themeResId: Int = com.syvonix.lib.applet.R.style.FinAppletTheme_BottomSheet
    ) {
        private var items: List<MenuItem> = emptyList()
        private var listener: BottomSheetListener? = null
        private var extra: Any? = null

        fun setMenuItems(items: List<MenuItem>) = apply { this.items = items }

        fun setListener(listener: BottomSheetListener?) = apply { this.listener = listener }

        fun setObject(extra: Any?) = apply { this.extra = extra }

        fun create(): BottomSheet = BottomSheet(context, themeResId, items, listener, extra)

        fun show(): BottomSheet = create().also { it.show() }
    }

    companion object {
        const val DISMISS_EVENT_ITEM_SELECTED = 1
        const val DISMISS_EVENT_MANUAL = 2
    }
}
