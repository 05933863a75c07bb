/*
 * Holds descriptor write and read flags; either may be null, which is distinct from false.
 */
package com.syvonix.mop.bluetooth

import android.support.annotation.Keep

@Keep
data class DescriptorPermission(
    val write: Boolean?,
    val read: Boolean?
)
