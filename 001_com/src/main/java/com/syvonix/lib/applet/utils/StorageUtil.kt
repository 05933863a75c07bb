package com.syvonix.lib.applet.utils

import android.content.Context
import java.io.File

/** Base library folders, laid out as [PathUtils] describes. */
object StorageUtil {
    @JvmStatic
    fun getFrameworkArchivesPath(context: Context, storeName: String): String =
        PathUtils.getFrameworkArchivesPath(context, storeName)

    @JvmStatic
    fun getFrameworkVersionDir(context: Context, storeName: String, version: String?): File =
        PathUtils.getFrameworkDir(context, storeName, version)
}
