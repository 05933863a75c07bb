package com.symetor.fintech.app.commons.http.exception;

/**
 * A request failure with a code and a message fit to show to the user.
 */
public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
