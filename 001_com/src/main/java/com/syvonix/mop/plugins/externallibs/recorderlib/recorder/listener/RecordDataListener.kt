package com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener

/** Receives each chunk of raw PCM data while recording. */
fun interface RecordDataListener {
    fun onData(data: ByteArray)
}
