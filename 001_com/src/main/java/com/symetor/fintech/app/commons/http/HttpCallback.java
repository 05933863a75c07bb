package com.symetor.fintech.app.commons.http;

/**
 * Result callback of one HTTP request, keyed by the caller's request code.
 */
public interface HttpCallback {

    /** Called when the request is sent. */
    default void onHttpStart() {
    }

    void onHttpSuccess(int requestCode, Object result);

    void onHttpFailure(int requestCode, String errorMsg);

    /** Called after success or failure. */
    default void onHttpFinished(int requestCode) {
    }
}
