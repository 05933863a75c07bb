package com.zenvora.velnotra.util.io;

import java.io.IOException;

/**
 * Being an IOException, this is caught by any handler for IOException.
 */
public class StreamOverflowException extends IOException {
    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public StreamOverflowException(String message) {
        super(message);
    }
}
