package com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener

import java.io.File

/** The finished recording and its length in milliseconds. */
interface RecordResultListener {
    fun onResult(result: File, duration: Long)
}
