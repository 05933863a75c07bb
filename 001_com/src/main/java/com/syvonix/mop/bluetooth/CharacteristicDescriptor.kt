/*
 * Holds a descriptor's UUID string, with an optional permission and value.
 */
package com.syvonix.mop.bluetooth

import android.support.annotation.Keep

@Keep
data class CharacteristicDescriptor(
    val uuid: String,
    val permission: DescriptorPermission?,
    val value: String?
)
