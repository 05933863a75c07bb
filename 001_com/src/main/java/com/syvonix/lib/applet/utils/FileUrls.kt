package com.syvonix.lib.applet.utils

import java.io.File

/** The file: URL of a local file or folder (folders end in "/"). */
fun File.toFileUrl(): String = "file://" + absolutePath + if (isDirectory) "/" else ""
