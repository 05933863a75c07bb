/*
 * Runs an encoder on its own HandlerThread. startEncoding starts the thread, and onStart runs as
 * soon as the looper is prepared. Each data item becomes a WHAT_DATA message handled by encode.
 * requestStop posts WHAT_STOP, which runs onStop, then the callback, then quits the looper.
 * Messages are handled in order, so items enqueued before the stop are encoded first.
 */
package com.syvonix.lib.applet.media.codec

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

internal abstract class HandlerEncoderThread<D>(name: String) : HandlerThread(name),
    Encoder<D> {

    /**
     * Lazy, so the handler is built only after the looper exists; callers check isLooperReady
     * first.
     */
    private val handler by lazy {
        Handler(looper, Handler.Callback { msg ->
            when (msg.what) {
                WHAT_DATA -> {
                    @Suppress("UNCHECKED_CAST")
                    val d = msg.obj as D
                    encode(d)
                }
                WHAT_STOP -> {
                    onStop()
                    stopCallback?.invoke()
                    stopCallback = null
                    quit()
                }
            }
            true
        })
    }

    /**
     * Items that arrive before the thread's looper exists are dropped.
     */
    override fun enqueue(d: D) {
        if (isLooperReady()) {
            handler.obtainMessage(WHAT_DATA, d).sendToTarget()
        }
    }

    private var pendingStart: Runnable? = null
    private var stopCallback: (() -> Unit)? = null

    fun startEncoding() {
        pendingStart = Runnable { onStart() }
        start()
    }

    abstract fun encode(d: D)

    abstract fun onStart()

    abstract fun onStop()

    override fun onLooperPrepared() {
        pendingStart?.run()
        pendingStart = null
    }

    /**
     * If the looper is not ready, the callback is never called.
     */
    fun requestStop(callback: () -> Unit) {
        if (isLooperReady()) {
            stopCallback = callback
            handler.obtainMessage(WHAT_STOP).sendToTarget()
        }
    }

    fun isLooperReady() = looper != null

    /**
     * Wall-clock milliseconds times 1_000; for example, 2_500 ms gives 2_500_000 µs.
     */
    fun getTimestampUs(): Long {
        return System.currentTimeMillis() * 1_000
    }

    companion object {

        private const val WHAT_DATA = 1
        private const val WHAT_STOP = 2
    }

}
