package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * Answer of the WeChat login: success, content and message.
 */
public class MReturnWXUser<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private T content;
    private String message;
    private Integer failType;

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

}
