/*
 * Holds the full item list and an optional copied sub-range. getSize, getItem and getItems read
 * the range copy only when a range is set and looping is off. In every other case they read the
 * full list. setRange copies items at call time, so after setItems the old range copy stays in use
 * until setRange runs again.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

abstract class WheelDataSource<T> @JvmOverloads constructor(data: List<T>? = null) {
    private val items: MutableList<T> = mutableListOf()
    private var hasRange: Boolean = false
    private var isLooped: Boolean = false
    private val rangeDataList: MutableList<T> by lazy { mutableListOf() }

    init {
        if (data != null) {
            setItems(data)
        }
    }

    fun setLooped(looped: Boolean) {
        isLooped = looped
    }

    fun getSize(): Int {
        return if (isLooped || !hasRange) items.size else rangeDataList.size
    }

    /**
     * Always counts the full list and ignores any range.
     */
    fun getTotalSize(): Int = items.size

    fun isLooped(): Boolean = isLooped

    fun getItem(index: Int): T? {
        return if (isLooped || !hasRange) {
            if (isIndexValid(index, items)) items[index] else null
        } else {
            if (isIndexValid(index, rangeDataList)) rangeDataList[index] else null
        }
    }

    fun setItems(data: List<T>) {
        items.clear()
        items.addAll(data)
    }

    /**
     * Both ends are inclusive. With 10 items, setRange(2, 4) keeps 3 of them. A start after the
     * end, an index out of bounds, or an empty list clears the range.
     */
    fun setRange(startIndex: Int, endIndex: Int) {
        val indices = items.indices
        val isValid = startIndex in indices && endIndex in indices && startIndex <= endIndex
        if (isValid) {
            hasRange = true
            rangeDataList.clear()
            for (index in startIndex..endIndex) {
                rangeDataList.add(items[index])
            }
        } else {
            hasRange = false
            rangeDataList.clear()
        }
    }

    fun getItems(): List<T> {
        return if (isLooped || !hasRange) items else rangeDataList
    }

    protected fun isIndexValid(index: Int, dataList: List<T>): Boolean {
        return dataList.isNotEmpty() && index in dataList.indices
    }
}
