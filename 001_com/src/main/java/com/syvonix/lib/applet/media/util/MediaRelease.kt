package com.syvonix.lib.applet.media.util

import android.media.MediaMetadataRetriever

/**
 * Releases the retriever; a failure while releasing (the native side may throw on some devices,
 * and release() declares IOException from API 29) is swallowed, since the frame was already read.
 */
fun MediaMetadataRetriever.releaseSafely() {
    try {
        release()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/** Same as [releaseSafely], for callers that pass the retriever. */
fun releaseRetriever(retriever: MediaMetadataRetriever?) {
    retriever?.releaseSafely()
}
