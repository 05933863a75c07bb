package com.syvonix.mop.bluetooth

/**
 * A GATT service an applet adds to its BLE peripheral server (addService), as the applet sends
 * it: uuid, characteristics with their properties, permissions, initial Base64 value and
 * descriptors.
 */
data class BluetoothService(
    val uuid: String,
    val characteristics: List<Characteristic> = emptyList()
) {
    data class Characteristic(
        val uuid: String,
        val properties: Properties? = null,
        val permission: Permission? = null,
        val value: String? = null,
        val descriptors: List<Descriptor>? = null
    )

    data class Properties(
        val write: Boolean? = null,
        val writeNoResponse: Boolean? = null,
        val read: Boolean? = null,
        val notify: Boolean? = null,
        val indicate: Boolean? = null
    )

    data class Permission(
        val readable: Boolean? = null,
        val writeable: Boolean? = null,
        val readEncryptionRequired: Boolean? = null,
        val writeEncryptionRequired: Boolean? = null
    )

    data class Descriptor(
        val uuid: String,
        val permission: DescriptorPermission? = null,
        val value: String? = null
    )

    data class DescriptorPermission(val read: Boolean? = null, val write: Boolean? = null)
}
