package com.syvonix.mop.plugins.common.util.io

import java.io.File
import java.text.DateFormat
import java.util.Date

/** File helpers of the plugins. */
object FileUtil {
    /** True when [path] is an existing directory or could be created as one. */
    @JvmStatic
    fun createOrExistsDir(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    @JvmStatic
    fun getNowString(format: DateFormat): String = format.format(Date())
}
