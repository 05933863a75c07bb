/*
 * Four flags record whether a characteristic can be read or written, and whether each direction
 * needs encryption.
 */
package com.syvonix.mop.bluetooth

import android.support.annotation.Keep

@Keep
data class CharacteristicPermission(
    val readable: Boolean,
    val writeable: Boolean,
    val readEncryptionRequired: Boolean,
    val writeEncryptionRequired: Boolean
)
