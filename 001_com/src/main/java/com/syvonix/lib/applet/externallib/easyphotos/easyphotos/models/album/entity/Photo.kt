package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity

import android.net.Uri
import java.io.Serializable

/** A photo or video picked or captured on the device: its file and media facts. */
data class Photo @JvmOverloads constructor(
    val path: String,
    val name: String? = null,
    val type: String? = null,
    val size: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val duration: Long = 0
) : Serializable {
    val uri: Uri
        get() = Uri.fromFile(java.io.File(path))
}
