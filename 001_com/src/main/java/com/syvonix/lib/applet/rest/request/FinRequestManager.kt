package com.syvonix.lib.applet.rest.request

import android.os.SystemClock

/**
 * Runs each download URL once at a time. A request for a URL that is already downloading waits
 * for that download and gets its result; a finished result is kept for a while for new requests
 * of the same URL. A failed download is tried again up to [maxRetries] times before every
 * waiting request gets the error.
 */
open class FinRequestManager<T>(private val maxRetries: Int = 2) {

    private class Finished<T>(val result: T, val until: Long)

    private val running = HashMap<String, MutableList<FinRequest<T>>>()
    private val finished = HashMap<String, Finished<T>>()

    /** Runs [block] for [finRequest] unless its URL is downloading already or was just downloaded. */
    fun execute(finRequest: FinRequest<T>, block: () -> Unit) {
        val url = finRequest.url
        synchronized(this) {
            val done = finished[url]
            if (done != null && done.until > SystemClock.elapsedRealtime()) {
                finRequest.callback?.onSuccess(done.result)
                return
            }
            finished.remove(url)
            val waiting = running[url]
            if (waiting != null) {
                waiting += finRequest
                return
            }
            running[url] = mutableListOf(finRequest)
        }
        block()
    }

    /** Gives [result] to every request of the URL and keeps it [keepSeconds] seconds for new ones. */
    fun notifySuccess(finRequest: FinRequest<T>, result: T, keepSeconds: Long) {
        val waiting = synchronized(this) {
            finished[finRequest.url] = Finished(result, SystemClock.elapsedRealtime() + keepSeconds * 1000)
            running.remove(finRequest.url).orEmpty()
        }
        waiting.forEach { it.callback?.onSuccess(result) }
    }

    /**
     * Tries the download again through [retry] while retries are left; after that every request
     * of the URL gets the error.
     */
    fun notifyError(code: Int, message: String?, finRequest: FinRequest<T>, retry: (FinRequest<T>) -> Unit) {
        if (finRequest.retries < maxRetries) {
            finRequest.retries++
            retry(finRequest)
            return
        }
        val waiting = synchronized(this) { running.remove(finRequest.url).orEmpty() }
        waiting.forEach { it.callback?.onError(code, message) }
    }
}
