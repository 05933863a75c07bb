/*
 * Reports whether the format is exactly "png"; the comparison is case-sensitive.
 */
package com.syvonix.lib.applet.canvas

internal class PngFormatCheck(private val format: String) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return format == "png"
    }
}
