package com.ralmetra.net;

/**
 * Receives the result of an asynchronous request under its request code.
 */
public interface RequestCallback {
    void onResult(int requestCode, RequestResult result);
}
