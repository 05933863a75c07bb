package com.syvonix.mop.plugins.externallibs.recorderlib.recorder

import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordDataListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordResultListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordStateListener

/** Entry point of the recorder; it drives the shared [RecordHelper]. */
class RecordManager private constructor() {

    fun start(filePath: String?, config: RecordConfig) = RecordHelper.getInstance().start(filePath, config)

    fun pause() = RecordHelper.getInstance().pause()

    fun resume() = RecordHelper.getInstance().resume()

    fun stop() = RecordHelper.getInstance().stop()

    fun getState(): RecordHelper.RecordState = RecordHelper.getInstance().getState()

    fun setRecordDataListener(l: RecordDataListener?) = RecordHelper.getInstance().setRecordDataListener(l)

    fun setRecordStateListener(l: RecordStateListener?) = RecordHelper.getInstance().setRecordStateListener(l)

    fun setRecordResultListener(l: RecordResultListener?) = RecordHelper.getInstance().setRecordResultListener(l)

    companion object {
        private val sInstance by lazy { RecordManager() }

        @JvmStatic
        fun getInstance(): RecordManager = sInstance
    }
}
