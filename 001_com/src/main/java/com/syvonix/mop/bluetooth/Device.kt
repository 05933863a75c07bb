/*
 * Describes one device by its name, id and RSSI, which are required, and by optional fields that
 * may each be null.
 */
package com.syvonix.mop.bluetooth

import android.support.annotation.Keep
import android.util.SparseArray

@Keep
data class Device(
    val name: String,
    val deviceId: String,
    val RSSI: Int,
    val advertisData: SparseArray<ByteArray>?,
    val advertisServiceUUIDs: List<String>?,
    val localName: String?,
    val serviceData: Map<String, Any>?
)
