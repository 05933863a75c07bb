package com.cydetia.view.other.component.multimage.listener;

/**
 * Result of a background task: success, a message and the data.
 */
public interface OnTaskResultListener {

    void onResult(boolean success, String resultMsg, Object data);
}
