package com.syvonix.lib.applet.media.compress

import android.content.Context
import android.os.AsyncTask

/** Builds the compression command for a recorded video: the default preset from [src] to [dst]. */
object CommandCompat {
    @JvmStatic
    fun getCompressCommand(src: String, dst: String): VideoCompressRequest =
        VideoCompressRequest.fromPath(src, dst)
}

/**
 * Runs a compression command as an android [AsyncTask] (so the caller can cancel it). onSuccess runs
 * on the worker thread right after a successful compression (so it may do file work); onFail,
 * onCancel and then onFinish run on the main thread.
 */
object ImageCompat {

    @JvmStatic
    fun compress(context: Context, command: VideoCompressRequest): Task = Task(command)

    class Task internal constructor(private val command: VideoCompressRequest) {
        private var success: (() -> Unit)? = null
        private var fail: (() -> Unit)? = null
        private var cancel: (() -> Unit)? = null
        private var finish: (() -> Unit)? = null

        fun onSuccess(block: () -> Unit) = apply { success = block }
        fun onFail(block: () -> Unit) = apply { fail = block }
        fun onCancel(block: () -> Unit) = apply { cancel = block }
        fun onFinish(block: () -> Unit) = apply { finish = block }

        fun start(): AsyncTask<*, *, *> =
            Runner(command, success, fail, cancel, finish).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @Suppress("DEPRECATION")
    private class Runner(
        private val command: VideoCompressRequest,
        private val success: (() -> Unit)?,
        private val fail: (() -> Unit)?,
        private val cancel: (() -> Unit)?,
        private val finish: (() -> Unit)?
    ) : AsyncTask<Unit, Unit, Boolean>() {

        override fun doInBackground(vararg params: Unit?): Boolean {
            val ok = VideoCompressor.run(command).isSuccess()
            if (ok && !isCancelled) success?.invoke()
            return ok
        }

        override fun onPostExecute(result: Boolean) {
            if (!result) fail?.invoke()
            finish?.invoke()
        }

        override fun onCancelled() {
            cancel?.invoke()
            finish?.invoke()
        }
    }
}
