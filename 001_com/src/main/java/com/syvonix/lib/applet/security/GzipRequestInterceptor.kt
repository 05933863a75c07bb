package com.syvonix.lib.applet.security

import com.syvonix.lib.applet.d.d.b0
import com.syvonix.lib.applet.d.d.c0
import com.syvonix.lib.applet.d.d.u
import com.syvonix.lib.applet.d.d.v
import com.syvonix.lib.applet.d.e.c
import com.syvonix.lib.applet.d.e.d
import com.syvonix.lib.applet.d.e.k
import com.syvonix.lib.applet.d.e.n

class GzipRequestInterceptor : u {
    override fun a(chain: u.a): c0 {
        val originalRequest = chain.c()
        if (originalRequest.a() == null || originalRequest.a(HEAD_KEY_GZIP_ENCODING) != HEAD_VALUE_GZIP_ENCODING) {
            return chain.a(originalRequest)
        }
        val compressedRequest = originalRequest.f()
                .a(originalRequest.e(), bufferRequestBody(wrapWithGzip(originalRequest.a())))
                .a()
        return chain.a(compressedRequest)
    }

    private fun wrapWithGzip(data: b0): b0 {
        return GzipRequestBody(data)
    }

    /**
     * 将 [GzipRequestBody] 的内容先写入缓冲区，再用 [BufferedRequestBody] 包装，以保证请求带有确定的长度信息。
     */
    private fun bufferRequestBody(data: b0): b0 {
        val buffer = c()
        data.a(buffer)
        return BufferedRequestBody(data, buffer)
    }

    class GzipRequestBody(val data: b0?) : b0() {

        override fun a(): Long {
            // 我们不知道 raw 数据的总长度，所以使用-1表示
            return -1
        }

        override fun b(): v? {
            return data?.b()
        }

        override fun a(sink: d) {
            val gzipSink = n.a(k(sink))
            data?.a(gzipSink)
            gzipSink.close()
        }
    }

    class BufferedRequestBody internal constructor(
            private val requestBody: b0,
            private val writeBuffer: c
    ) : b0() {
        override fun a(): Long {
            return writeBuffer.u()
        }

        override fun b(): v? {
            return requestBody.b()
        }

        override fun a(sink: d) {
            sink.a(writeBuffer.v())
        }
    }

    companion object {
        private const val HEAD_KEY_GZIP_ENCODING = "Content-Encoding"
        private const val HEAD_VALUE_GZIP_ENCODING = "gzip"
    }
}
