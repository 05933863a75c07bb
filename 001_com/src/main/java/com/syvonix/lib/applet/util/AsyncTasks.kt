/*
 * Helpers that run a block on the main thread or on the shared background pool.
 */
package com.syvonix.lib.applet.util

import android.content.Context
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Future

private val defaultErrorHandler: (Throwable) -> Unit = { throwable -> throwable.printStackTrace() }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    // Already on the main looper, so the block runs at once; otherwise it is posted to
    // MainThreadHelper's handler.
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f()
    } else {
        MainThreadHelper.instance.handler.post { f() }
    }
}

/**
 * context弱引用
 */
fun <T> T.doAsync(
        onError: ((Throwable) -> Unit)? = defaultErrorHandler,
        task: WeakHolder<T>.() -> Unit
): Future<Unit> {
    // The receiver is held only weakly while the task waits in the pool.
    val reference = WeakHolder(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            reference.task()
        } catch (e: Throwable) {
            // Errors go to onError; when it is null they are silently dropped.
            onError?.invoke(e)
        }
    }
}
