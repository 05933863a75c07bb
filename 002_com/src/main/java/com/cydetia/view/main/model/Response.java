package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * Answer of the home page load: code and data.
 */
public class Response<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer code;
    private T data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
