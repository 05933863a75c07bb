package com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener

import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.RecordHelper

/** State changes and failures of the recorder. */
interface RecordStateListener {
    fun onStateChange(state: RecordHelper.RecordState?)

    fun onError(error: String?)
}
