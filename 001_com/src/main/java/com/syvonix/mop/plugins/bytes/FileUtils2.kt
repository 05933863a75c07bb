package com.syvonix.mop.plugins.bytes

import java.io.File
import java.text.DateFormat
import java.util.Date

/** File helpers of the record manager plugin. */
object FileUtils2 {
    /** True when [path] is an existing directory or could be created as one. */
    @JvmStatic
    fun createDirectory(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    /** The current time in [format]. */
    @JvmStatic
    fun formatDate(format: DateFormat): String = format.format(Date())
}
