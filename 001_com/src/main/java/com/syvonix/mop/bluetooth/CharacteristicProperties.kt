/*
 * Five flags record which operations a characteristic supports: write, write without response,
 * read, notify and indicate.
 */
package com.syvonix.mop.bluetooth

import android.support.annotation.Keep

@Keep
data class CharacteristicProperties(
    val write: Boolean,
    val writeNoResponse: Boolean,
    val read: Boolean,
    val notify: Boolean,
    val indicate: Boolean
)
