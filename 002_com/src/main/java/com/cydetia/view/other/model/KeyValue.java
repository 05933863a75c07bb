package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A key with a value (e.g. a community with its unread count).
 */
public class KeyValue<T, U> implements Serializable {

    private static final long serialVersionUID = 1L;

    public T key;
    public U value;

    public KeyValue(T key, U value) {
        this.key = key;
        this.value = value;
    }
}
