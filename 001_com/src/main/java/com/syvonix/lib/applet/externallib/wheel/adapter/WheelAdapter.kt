/*
 * Turns wheel items into display text and finds an item's position. Text is taken from the
 * formatter if it gives a non-null result, otherwise from the text provider, otherwise from
 * toString, and otherwise it is empty. indexOf follows the same pattern: the index resolver, then
 * the fallback resolver, then a linear scan. The item list, looping and range come from
 * WheelDataSource.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

import com.syvonix.lib.applet.externallib.wheel.format.ValueFormatter

open class WheelAdapter<T> @JvmOverloads constructor(
    data: List<T>? = null,
) : WheelDataSource<T>(data) {

    fun interface OnChangeListener {
        fun onChanged()
    }

    private var formatter: ValueFormatter? = null
    private var textProvider: ((Any?) -> String?)? = null
    private var changeListener: OnChangeListener? = null
    /**
     * This value is stored as given, without clamping. An index outside the list makes
     * getItemValue return null.
     */
    private var selectedIndex: Int = 0
    private var indexResolver: ItemIndexResolver? = null
    private var fallbackIndexResolver: ((WheelAdapter<*>, Any?) -> Int?)? = null

    fun setFormatter(formatter: ValueFormatter?) {
        this.formatter = formatter
    }

    fun setTextProvider(provider: ((Any?) -> String?)?) {
        this.textProvider = provider
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun setChangeListener(listener: OnChangeListener?) {
        this.changeListener = listener
    }

    fun setIndexResolver(resolver: ItemIndexResolver?) {
        this.indexResolver = resolver
    }

    fun setFallbackIndexResolver(resolver: ((WheelAdapter<*>, Any?) -> Int?)?) {
        this.fallbackIndexResolver = resolver
    }

    /**
     * When looping, the position is wrapped into range. With size 5, position 7 becomes 2 and
     * position -2 becomes 3. When not looping, a position outside the list gives "".
     */
    open fun getItemText(position: Int): String {
        val size = getSize()
        if (size == 0) {
            return ""
        }
        if (isLooped()) {
            // Wrap the position into the valid range when looping
            val normalized = position % size
            return formatItem(getItem(if (normalized < 0) normalized + size else normalized))
        }
        return if (position !in 0 until size) {
            ""
        } else {
            formatItem(getItem(position))
        }
    }

    /**
     * The change listener fires on every read, before the value at the stored index is fetched.
     */
    fun <V> getCurrentValue(): V? {
        changeListener?.onChanged()
        return getItemValue(selectedIndex)
    }

    /**
     * V is erased, so this cast is unchecked. A wrong type only fails where the caller uses the
     * value.
     */
    fun <V> getItemValue(position: Int): V? {
        return getItem(position) as? V
    }

    open fun formatItem(item: Any?): String {
        return formatter?.format(item)
            ?: textProvider?.invoke(item)
            ?: item?.toString()
            ?: ""
    }

    /**
     * A resolver that returns null passes the lookup on to the next step, but a returned -1 is
     * kept as the result. exactByItem only affects the final scan.
     */
    @JvmOverloads
    fun indexOf(item: Any?, exactByItem: Boolean = false): Int {
        return indexResolver?.invoke(this, item)
            ?: fallbackIndexResolver?.invoke(this, item)
            ?: indexOfItem(item, exactByItem)
    }

    // Compares against the display text when the flag is set, otherwise against the item itself
    private fun indexOfItem(item: Any?, exactByItem: Boolean): Int {
        // The scan covers getItems(), so the index is relative to the range list whenever a range
        // is active and looping is off. It returns the first match, or -1 if nothing matches.
        for (index in getItems().indices) {
            val matched = if (exactByItem) {
                getItemText(index) == item
            } else {
                getItems()[index] == item
            }
            if (matched) {
                return index
            }
        }
        return -1
    }
}
