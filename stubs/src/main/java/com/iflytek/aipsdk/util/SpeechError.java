// Stand-in for the iFlytek speech error (code and message).
package com.iflytek.aipsdk.util;

public class SpeechError extends Exception {

    /** Code the stand-ins report: no speech engine can be had. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

}
