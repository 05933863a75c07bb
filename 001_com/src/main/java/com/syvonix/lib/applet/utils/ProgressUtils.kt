package com.syvonix.lib.applet.utils

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/** Download progress: bytes read so far, the expected length (-1 when unknown), and the end. */
interface ProgressCallback {
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}

object ProgressUtils {
    /** A client like [client] whose response bodies report their reading to [callback]. */
    @JvmStatic
    fun withProgress(client: OkHttpClient, callback: ProgressCallback): OkHttpClient =
        client.newBuilder().addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            val body = response.body() ?: return@addNetworkInterceptor response
            response.newBuilder().body(ProgressResponseBody(body, callback)).build()
        }.build()

    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val callback: ProgressCallback
    ) : ResponseBody() {
        private val source: BufferedSource by lazy { Okio.buffer(counting(body.source())) }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source

        private fun counting(source: Source): Source = object : ForwardingSource(source) {
            private var total = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read != -1L) total += read
                callback.onProgress(total, body.contentLength(), read == -1L)
                return read
            }
        }
    }
}
