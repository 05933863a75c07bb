/*
 * Compresses request bodies with gzip when the request already carries a Content-Encoding: gzip
 * header, and passes bodiless or other requests through untouched. The body is wrapped in
 * GzipRequestBody, whose length is unknown, then written once into a Buffer. It is then rewrapped
 * as BufferedRequestBody, so the sent request has a fixed length equal to the compressed size.
 */
package com.syvonix.lib.applet.security

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The header value must equal "gzip" exactly; any other value passes through uncompressed.
        if (originalRequest.body() == null || originalRequest.header(HEAD_KEY_GZIP_ENCODING) != HEAD_VALUE_GZIP_ENCODING) {
            return chain.proceed(originalRequest)
        }
        val compressedRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), bufferRequestBody(wrapWithGzip(originalRequest.body()!!)))
                .build()
        return chain.proceed(compressedRequest)
    }

    private fun wrapWithGzip(data: RequestBody): RequestBody {
        return GzipRequestBody(data)
    }

    /**
     * 将 [GzipRequestBody] 的内容先写入缓冲区，再用 [BufferedRequestBody] 包装，以保证请求带有确定的长度信息。
     */
    private fun bufferRequestBody(data: RequestBody): RequestBody {
        val buffer = Buffer()
        // Compression runs here, before the chain proceeds, and the whole compressed body stays in
        // memory.
        data.writeTo(buffer)
        return BufferedRequestBody(data, buffer)
    }

    class GzipRequestBody(val data: RequestBody?) : RequestBody() {

        override fun contentLength(): Long {
            // 我们不知道 raw 数据的总长度，所以使用-1表示
            return -1
        }

        override fun contentType(): MediaType? {
            return data?.contentType()
        }

        override fun writeTo(sink: BufferedSink) {
            val gzipSink = Okio.buffer(GzipSink(sink))
            data?.writeTo(gzipSink)
            // Closing writes the gzip trailer; without it the compressed stream would be
            // incomplete.
            gzipSink.close()
        }
    }

    class BufferedRequestBody internal constructor(
            private val requestBody: RequestBody,
            private val writeBuffer: Buffer
    ) : RequestBody() {
        override fun contentLength(): Long {
            return writeBuffer.size()
        }

        override fun contentType(): MediaType? {
            return requestBody.contentType()
        }

        override fun writeTo(sink: BufferedSink) {
            // snapshot copies the bytes without draining the buffer, so the body can be written
            // more than once.
            sink.write(writeBuffer.snapshot())
        }
    }

    companion object {
        private const val HEAD_KEY_GZIP_ENCODING = "Content-Encoding"
        private const val HEAD_VALUE_GZIP_ENCODING = "gzip"
    }
}
