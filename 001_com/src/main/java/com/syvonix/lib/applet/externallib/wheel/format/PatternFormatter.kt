package com.syvonix.lib.applet.externallib.wheel.format

import java.util.Locale

/**
 * Formats a value with [String.format] using the given pattern and the default locale.
 * The argument passed to the pattern is supplied by [toFormatArg].
 * @param T the value type
 */
open class PatternFormatter<T> @JvmOverloads constructor(private val format: String = "%s") : ValueFormatter {

    /**
     * A null value formats to an empty string without calling toFormatArg; any other value is cast
     * unchecked to T.
     */
    override fun format(`object`: Any?): String {
        return if (`object` == null) "" else String.format(Locale.getDefault(), format, toFormatArg(`object` as T))
    }

    protected open fun toFormatArg(item: T): Any {
        // subclasses override this to supply the format argument; the base implementation always throws
        throw NullPointerException()
    }
}
