package com.syvonix.lib.applet.security

import okhttp3.RequestBody as b0
import okhttp3.Response as c0
import okhttp3.Interceptor as u
import okhttp3.MediaType as v
import okio.Buffer as c
import okio.BufferedSink as d
import okio.GzipSink as k
import okio.Okio as n

class GzipRequestInterceptor : u {
    override fun intercept(chain: u.Chain): c0 {
        val originalRequest = chain.request()
        if (originalRequest.body() == null || originalRequest.header(HEAD_KEY_GZIP_ENCODING) != HEAD_VALUE_GZIP_ENCODING) {
            return chain.proceed(originalRequest)
        }
        val compressedRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), bufferRequestBody(wrapWithGzip(originalRequest.body()!!)))
                .build()
        return chain.proceed(compressedRequest)
    }

    private fun wrapWithGzip(data: b0): b0 {
        return GzipRequestBody(data)
    }

    /**
     * 将 [GzipRequestBody] 的内容先写入缓冲区，再用 [BufferedRequestBody] 包装，以保证请求带有确定的长度信息。
     */
    private fun bufferRequestBody(data: b0): b0 {
        val buffer = c()
        data.writeTo(buffer)
        return BufferedRequestBody(data, buffer)
    }

    class GzipRequestBody(val data: b0?) : b0() {

        override fun contentLength(): Long {
            // 我们不知道 raw 数据的总长度，所以使用-1表示
            return -1
        }

        override fun contentType(): v? {
            return data?.contentType()
        }

        override fun writeTo(sink: d) {
            val gzipSink = n.buffer(k(sink))
            data?.writeTo(gzipSink)
            gzipSink.close()
        }
    }

    class BufferedRequestBody internal constructor(
            private val requestBody: b0,
            private val writeBuffer: c
    ) : b0() {
        override fun contentLength(): Long {
            return writeBuffer.size()
        }

        override fun contentType(): v? {
            return requestBody.contentType()
        }

        override fun writeTo(sink: d) {
            sink.write(writeBuffer.snapshot())
        }
    }

    companion object {
        private const val HEAD_KEY_GZIP_ENCODING = "Content-Encoding"
        private const val HEAD_VALUE_GZIP_ENCODING = "gzip"
    }
}
