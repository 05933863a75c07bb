/*
 * Reads an HTTP entity's whole body into memory and decodes it as text in the given charset. It
 * returns null when there is no entity. While reading in 1 KB chunks it reports the running byte
 * count against the declared length to an optional listener, then makes one final call flagged as
 * done. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
 */
package com.symetor.downloadlib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;

final class EntityReader {
    public static Object readEntityToString(HttpEntity entity, ProgressListener progressListener, String charset) {
        try {
            if (entity != null) {
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                byte[] tempbytes = new byte[1024];
                int readBytesCount = 0;

                // getContentLength gives a negative value when the length is unknown, so listeners
                // must cope with a total below zero.
                long totalSize = entity.getContentLength();
                long currentSize = 0;
                InputStream inputStream = entity.getContent();
                try {
                    while (-1 != (readBytesCount = inputStream.read(tempbytes))) {
                        bytesOut.write(tempbytes, 0, readBytesCount);
                        currentSize += readBytesCount; //当前已下载文件大小
                        if (null != progressListener) {
                            progressListener.onProgress(totalSize, currentSize, false);
                        }
                    }
                    // Runs once after the end of the stream with the final count and the done
                    // flag, even for an empty body where current is 0.
                    if (null != progressListener) {
                        progressListener.onProgress(totalSize, currentSize, true);
                    }
                    byte[] bytes = bytesOut.toByteArray();
                    bytesOut.close();

                    return new String(bytes, charset);
                } finally {
                    inputStream.close();
                }
            }
            return null;
        } catch (Throwable throwable) {
            // T is inferred as RuntimeException here, so a checked IOException escapes without a
            // throws clause; the outer throw only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常而直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
