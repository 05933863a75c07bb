package com.velnotra.platform.jump.app.store.utils;

import java.io.Closeable;

/**
 * Closes streams quietly.
 */
public final class IOUtil {

    private IOUtil() {
    }

    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
