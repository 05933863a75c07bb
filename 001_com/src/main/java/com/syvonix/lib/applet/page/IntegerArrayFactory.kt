/*
 * Supplies a new two-slot Int array, with both slots null, on each invocation.
 */
package com.syvonix.lib.applet.page

internal object IntegerArrayFactory : () -> Array<Int?> {
    override fun invoke() = arrayOfNulls<Int>(2)
}
