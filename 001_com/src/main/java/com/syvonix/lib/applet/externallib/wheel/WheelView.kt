package com.syvonix.lib.applet.externallib.wheel

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter

/**
 * A scrolling wheel showing the items of a [WheelAdapter] through their formatted text;
 * [selectedItem] is the adapter item under the selection line.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            refresh()
        }

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, _, newVal -> adapter?.setSelectedIndex(newVal) }
    }

    val selectedIndex: Int
        get() = value

    val selectedItem: Any?
        get() = adapter?.getItem(value)

    fun setSelectedIndex(index: Int) {
        if (index in minValue..maxValue) {
            value = index
            adapter?.setSelectedIndex(index)
        }
    }

    /** Reloads the texts after the adapter's items changed; the selection is kept when valid. */
    fun refresh() {
        val source = adapter
        val size = source?.getSize() ?: 0
        val texts = Array(maxOf(size, 1)) { if (size == 0) "" else source!!.getItemText(it) }
        val keep = value
        displayedValues = null
        minValue = 0
        maxValue = texts.size - 1
        displayedValues = texts
        wrapSelectorWheel = source?.isLooped() == true
        value = keep.coerceIn(0, maxValue)
        source?.setSelectedIndex(value)
    }
}
