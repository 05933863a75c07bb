package com.cydetia.android.base.exception;

/**
 * Application error: an error code (see {@link ErrorCode} or a server error code), the HTTP response
 * code when it came from a request (-1 when none) and the server's exception id, if any.
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private int responseCode = -1;
    private String exceptionId;

    public AppException(String message) {
        super(message);
    }

    public AppException(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    public AppException(ErrorCode code) {
        super(code.desc());
        this.errorCode = code.code();
    }

    public AppException(ErrorCode code, Throwable cause) {
        super(code.desc(), cause);
        this.errorCode = code.code();
    }

    public AppException(int responseCode, int errorCode) {
        this(errorCode);
        this.responseCode = responseCode;
    }

    public AppException(int responseCode, ErrorCode code) {
        this(code);
        this.responseCode = responseCode;
    }

    public AppException(int responseCode, ErrorCode code, Throwable cause) {
        this(code, cause);
        this.responseCode = responseCode;
    }

    public AppException(int responseCode, int errorCode, Throwable cause) {
        super(describe(errorCode), cause);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    /** A server error: the third argument is the exception id the server reported. */
    public AppException(int responseCode, ErrorCode code, String exceptionId) {
        this(responseCode, code);
        this.exceptionId = exceptionId;
    }

    public AppException(int responseCode, Integer errorCode, String exceptionId) {
        this(responseCode, errorCode == null ? 0 : errorCode.intValue());
        this.exceptionId = exceptionId;
    }

    private static String describe(int errorCode) {
        ErrorCode c = ErrorCode.valueOf(errorCode);
        return c != null ? c.desc() : String.valueOf(errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getExceptionId() {
        return exceptionId;
    }
}
