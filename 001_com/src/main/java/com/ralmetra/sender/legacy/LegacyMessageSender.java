package com.ralmetra.sender.legacy;

import android.os.Handler;

import com.ralmetra.model.ResultCallback;

import java.util.Map;

/**
 * The older message sender, with the same three ways of sending as MessageSender.
 */
public interface LegacyMessageSender {

    Map<String, Object> send(String url, Map<String, Object> params);

    void send(int messageId, String url, Map<String, Object> params, Handler handler);

    void send(int messageId, String url, Map<String, Object> params, ResultCallback callback);
}
