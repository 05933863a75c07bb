package com.ralmetra.sender.standard;

import android.os.Handler;

import com.ralmetra.model.ResultCallback;

import java.util.Map;

/**
 * Sends a message to a URL: synchronously, or asynchronously with the reply delivered to a
 * Handler or a callback under the given message id.
 */
public interface MessageSender {

    Map<String, Object> send(String url, Map<String, Object> params);

    void send(int messageId, String url, Map<String, Object> params, Handler handler);

    void send(int messageId, String url, Map<String, Object> params, ResultCallback callback);
}
