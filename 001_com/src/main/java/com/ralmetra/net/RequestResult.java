package com.ralmetra.net;

/**
 * Result of one HTTP request: success flag, HTTP response code, body and, on failure, an SDK
 * error code and message.
 */
public class RequestResult {

    private boolean success;
    private String responseCode = "";
    private String responseBody = "";
    private String errorCode;
    private String errorMessage;

    public RequestResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Marks the request failed with the given SDK error code and message.
     */
    public void setError(String errorCode, String errorMessage) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
