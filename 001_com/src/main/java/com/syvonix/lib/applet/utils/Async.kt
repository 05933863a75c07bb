package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import java.util.concurrent.Executors

/** What a background task may use: the context it runs for and its content resolver. */
class AsyncContext(val context: Context) {
    val contentResolver: ContentResolver
        get() = context.contentResolver

    fun contentResolver(): ContentResolver = context.contentResolver
}

/**
 * A task run off the main thread: [create] gives the work, [map] further steps, and the
 * callbacks run on the main thread — onStart before the work, then onSuccess or onError. A task
 * bound to an activity drops its callbacks once that activity is finishing.
 */
class AsyncTask<T> private constructor(private val work: AsyncContext.() -> T) {

    private var start: (() -> Unit)? = null
    private var success: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null
    internal var finally: (() -> Unit)? = null
    private var activity: Activity? = null

    fun <R> map(step: (T) -> R): AsyncTask<R> {
        val previous = this
        return AsyncTask<R> { step(previous.work(this)) }.also {
            it.start = start
            it.error = error
            it.finally = finally
            it.activity = activity
        }
    }

    fun onStart(block: () -> Unit) = apply { start = block }

    fun onSuccess(block: (T) -> Unit) = apply { success = block }

    fun onError(block: (Throwable) -> Unit) = apply { error = block }

    fun bindActivity(activity: Activity) = apply { this.activity = activity }

    fun execute() {
        val bound = activity
        val asyncContext = AsyncContext(bound ?: FinAppClient.application)
        val alive = { bound == null || !bound.isFinishing }
        MainHandler.getHandler().post {
            if (alive()) start?.invoke()
            executor.execute {
                val result = runCatching { work(asyncContext) }
                MainHandler.getHandler().post {
                    if (!alive()) return@post
                    try {
                        result.fold({ success?.invoke(it) }, { error?.invoke(it) })
                    } finally {
                        finally?.invoke()
                    }
                }
            }
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()

        @JvmStatic
        fun <T> create(work: AsyncContext.() -> T): AsyncTask<T> = AsyncTask(work)
    }
}

/** Runs [block] on the main thread after onSuccess or onError, whichever ends the task. */
fun <T> AsyncTask<T>.onFinally(block: () -> Unit) = apply { finally = block }

fun <T> AsyncTask<T>.onComplete(block: () -> Unit) = onFinally(block)

fun <T> AsyncTask<T>.start() = execute()

/** Factories of [AsyncTask], under the names the APIs use. */
object TaskUtils {
    @JvmStatic
    fun <T> create(work: AsyncContext.() -> T): AsyncTask<T> = AsyncTask.create(work)
}

object TaskRunner {
    @JvmStatic
    fun <T> create(work: AsyncContext.() -> T): AsyncTask<T> = AsyncTask.create(work)
}

object AsyncUtils {
    @JvmStatic
    fun <T> create(work: AsyncContext.() -> T): AsyncTask<T> = AsyncTask.create(work)
}
