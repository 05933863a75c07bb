/*
 * Null-tolerant Boolean checks; null counts as both not false and not true.
 */
package com.syvonix.lib.applet.util

fun isFalse(b: Boolean?): Boolean {
    return b is Boolean && b == false
}

fun isNotFalse(b: Boolean?): Boolean {
    return !isFalse(b)
}

fun isNotTrue(b: Boolean?): Boolean {
    return b !is Boolean || b == false
}
