package com.syvonix.lib.applet.externallib.wheel.format

/** Turns a wheel item into the text the wheel shows. */
interface ValueFormatter {
    fun format(`object`: Any?): String
}
