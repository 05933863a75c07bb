package com.syvonix.lib.applet.main.loader

import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Loads an applet in three steps off the main thread: the applet info first, then its base
 * library info and its package download side by side. Each task's callbacks and the completion
 * callback run on the main thread.
 */
class ParallelGetter {

    interface TaskCallback<P, R, E> {
        fun run(params: P): Result2<R, E>
        fun onSuccess(result: R)
        fun onFailure(error: E)
    }

    /** A downloaded package: the file and whether it was already on the device. */
    data class DownloadResult(val file: File?, val isCached: Boolean)

    interface DownloadAppletTask {
        fun run(params: FinApplet): Result2<File, ApiError>
        fun onSuccess(result: DownloadResult)
        fun onFailure(error: ApiError)

        /** After a failed download, with whether the base library info arrived meanwhile. */
        fun onFinished(applet: FinApplet, frameworkUpdated: Boolean, e: ApiError?)
    }

    interface CompletionCallback {
        fun onSuccess(applet: FinApplet, frameworkInfo: FrameworkInfo, stats: DownloadResult)
        fun onFrameworkFailure(apiError: ApiError)
        fun onAppletFailure(apiError: ApiError)
    }

    private var appletTask: TaskCallback<Unit, FinApplet, ApiError>? = null
    private var frameworkTask: TaskCallback<FinApplet, FrameworkInfo, ApiError>? = null
    private var downloadTask: DownloadAppletTask? = null

    fun getAppletInfo(task: TaskCallback<Unit, FinApplet, ApiError>) = apply { appletTask = task }

    fun getFrameworkInfo(task: TaskCallback<FinApplet, FrameworkInfo, ApiError>) = apply { frameworkTask = task }

    fun downloadApplet(task: DownloadAppletTask) = apply { downloadTask = task }

    /** Starts the steps; [callback] gets the overall outcome. */
    fun onComplete(callback: CompletionCallback) = apply {
        val appletTask = appletTask ?: return@apply
        executor.execute {
            val info = runCatching { appletTask.run(Unit) }.getOrElse { Result2<FinApplet, ApiError>(null, ApiError.withError(it.message)) }
            val applet = info.data
            if (applet == null) {
                val error = info.error ?: ApiError.withError(null)
                main { appletTask.onFailure(error); callback.onAppletFailure(error) }
                return@execute
            }
            main { appletTask.onSuccess(applet) }

            var framework: Result2<FrameworkInfo, ApiError>? = null
            var download: Result2<File, ApiError>? = null
            var cached = false
            val done = CountDownLatch(2)
            executor.execute {
                framework = frameworkTask?.let { t ->
                    runCatching { t.run(applet) }.getOrElse { Result2<FrameworkInfo, ApiError>(null, ApiError.withError(it.message)) }
                }
                done.countDown()
            }
            executor.execute {
                download = downloadTask?.let { t ->
                    val before = applet.path?.let { File(it) }?.takeIf { it.isFile }?.lastModified()
                    runCatching { t.run(applet) }.getOrElse { Result2<File, ApiError>(null, ApiError.withError(it.message)) }
                        .also { r -> cached = before != null && r.data?.lastModified() == before }
                }
                done.countDown()
            }
            done.await()

            main {
                val frameworkInfo = framework?.data
                framework?.let { r -> if (r.data != null) frameworkTask?.onSuccess(r.data) else r.error?.let { frameworkTask?.onFailure(it) } }
                val file = download?.data
                val stats = DownloadResult(file, cached)
                if (file != null) {
                    downloadTask?.onSuccess(stats)
                } else {
                    val error = download?.error
                    error?.let { downloadTask?.onFailure(it) }
                    downloadTask?.onFinished(applet, frameworkInfo != null, error)
                }
                when {
                    frameworkInfo == null -> callback.onFrameworkFailure(framework?.error ?: ApiError.withError(null))
                    file == null && downloadTask != null -> callback.onAppletFailure(download?.error ?: ApiError.withError(null))
                    else -> callback.onSuccess(applet, frameworkInfo, stats)
                }
            }
        }
    }

    private fun main(block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
