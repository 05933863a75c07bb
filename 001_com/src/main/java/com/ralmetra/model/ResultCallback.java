package com.ralmetra.model;

import java.util.Map;

/**
 * Receives the reply of an asynchronous message sent by a MessageSender.
 */
public interface ResultCallback {
    void onResult(int messageId, Map<String, Object> result);
}
