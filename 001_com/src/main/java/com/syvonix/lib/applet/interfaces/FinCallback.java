package com.syvonix.lib.applet.interfaces;

/**
 * Result of an asynchronous SDK call: one onSuccess or one onError, with optional progress
 * reports before it.
 */
public interface FinCallback<T> {

    void onSuccess(T result);

    void onError(int code, String error);

    default void onProgress(int status, String info) {
    }
}
