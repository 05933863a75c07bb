/*
 * Gathers bytes in a fixed buffer (4096 bytes by default) and writes them to the wrapped stream in
 * blocks. flush writes whatever is buffered and clears the buffer to zeros, and close flushes
 * before closing the wrapped stream.
 */
package com.zenvora.velnotra.util.io;

import org.bouncycastle.util.Arrays;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 缓冲输出流
 */
public class BufferingOutputStream extends OutputStream {
    private final OutputStream other;
    private final byte[] buf;
    private int bufOff;

    public BufferingOutputStream(OutputStream other) {
        this.other = other;
        this.buf = new byte[4096];
    }

    public BufferingOutputStream(OutputStream other, int bufferSize) {
        this.other = other;
        this.buf = new byte[bufferSize];
    }

    @Override
    public void write(byte[] buf, int offset, int count) throws IOException {
        // For example, with a 4096-byte buffer, bufOff 1000 and count 10000, 3096 bytes fill the
        // buffer, which is flushed, 4096 bytes go straight through, and the last 2808 are
        // buffered. A write that exactly fills the free space also flushes.
        if (count >= this.buf.length - this.bufOff) {
            final int bytesToCopy = this.buf.length - this.bufOff;
            System.arraycopy(buf, offset, this.buf, this.bufOff, bytesToCopy);
            bufOff += bytesToCopy;
            flush();
            offset += bytesToCopy;
            count -= bytesToCopy;

            while (count >= this.buf.length) {
                // write whole buffer-sized chunks straight to the underlying stream
                other.write(buf, offset, this.buf.length);
                offset += this.buf.length;
                count -= this.buf.length;
            }

            if (count > 0) {
                System.arraycopy(buf, offset, this.buf, this.bufOff, count);
                this.bufOff += count;
            }
        } else {
            System.arraycopy(buf, offset, this.buf, bufOff, count);
            bufOff += count;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        buf[bufOff++] = (byte)oneByte;

        if (bufOff == buf.length) {
            flush();
        }
    }

    @Override
    public void flush() throws IOException {
        other.write(buf, 0, bufOff);
        bufOff = 0;

        // Clears the buffer after each write so that bytes already sent do not stay in memory.
        Arrays.fill(buf, (byte)0);
    }

    @Override
    public void close() throws IOException {
        flush();
        other.close();
    }
}
