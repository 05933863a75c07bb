package com.syvonix.lib.applet.modules.common

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Device identity. */
class DeviceManager(private val context: Context) {
    /** The app-scoped Android ID of this device. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
