package com.ralmetra.ui.h5.js;

import sdk.base.callback.ErrorHandler;

/**
 * Result handed to the page or shown to the user: a code, a message and the handler that makes
 * the user text of an error.
 */
public class JsResult {

    public static final String SUCCESS_CODE = "000000000000";

    private final String code;
    private final String message;
    private final ErrorHandler errorHandler;

    private JsResult(String code, String message, ErrorHandler errorHandler) {
        this.code = code;
        this.message = message;
        this.errorHandler = errorHandler;
    }

    public static JsResult error(String code, String message, ErrorHandler errorHandler) {
        return new JsResult(code, message, errorHandler == null ? new ErrorHandler() : errorHandler);
    }

    public static JsResult success(String message) {
        return new JsResult(SUCCESS_CODE, message, new ErrorHandler());
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Text for the user: the part of the message before the first '@' with the error code. */
    public String getDisplayMessage() {
        return isSuccess() ? message : errorHandler.format(code, message);
    }
}
