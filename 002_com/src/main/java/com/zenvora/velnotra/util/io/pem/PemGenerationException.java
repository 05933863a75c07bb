package com.zenvora.velnotra.util.io.pem;

import java.io.IOException;

/**
 * Exception raised when a PEM object cannot be generated.
 */
public class PemGenerationException extends IOException {
    /**
     * Kept here and returned by getCause; the two-argument constructor does not pass it to the
     * superclass.
     */
    private Throwable cause;

    /**
     * Wrapper constructor.
     *
     * @param message message to be associated with this exception.
     * @param cause the underlying cause of the exception
     */
    public PemGenerationException(String message, Throwable cause) {
        super(message);

        this.cause = cause;
    }

    /**
     * Basic constructor.
     *
     * @param message message to be associated with this exception.
     */
    public PemGenerationException(String message) {
        super(message);
    }


    /**
     * Return the cause of this exception.
     *
     * @return The underlying Exception that caused this one.
     */
    public Throwable getCause() {
        // Null when built with the message-only constructor.
        return cause;
    }
}
