// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class STException extends Exception {
    private final int errorCode;

    public STException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
