package com.cydetia.mobile.android.framework.Exception;

/**
 * Error body of a failed server call: the error code, its message and the server's error stack id.
 */
public class MError {

    private Integer errorCode;
    private String errorMessage;
    private String errorStack;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }
}
