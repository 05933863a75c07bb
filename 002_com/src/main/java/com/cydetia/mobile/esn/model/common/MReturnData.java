package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * Common server answer: success flag, content, message, fail type and code.
 */
public class MReturnData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** fail types of a command QR code */
    public static final Integer COMMAND_QR_ERROR_NOT_SUPPORT = 1;
    public static final Integer COMMAND_QR_ERROR_PARAMTER_NOT_MATCH = 2;
    public static final Integer COMMAND_QR_ERROR_SERVICE_ERROR = 3;

    private boolean success;
    private T content;
    private String message;
    private Integer failType;
    private Integer code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getFailType() {
        return failType;
    }

    public void setFailType(Integer failType) {
        this.failType = failType;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
