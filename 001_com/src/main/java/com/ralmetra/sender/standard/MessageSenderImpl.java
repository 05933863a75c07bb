/*
 * MessageSender with one send that returns the response map directly, plus two messageId-tagged
 * sends taking a Handler or a ResultCallback. All three are native. The constructor is private and
 * empty, so getInstance is the only way to get an instance.
 */
package com.ralmetra.sender.standard;

import android.os.Handler;

import com.ralmetra.model.ResultCallback;
import com.ralmetra.sender.legacy.LegacyMessageSenderImpl;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public class MessageSenderImpl implements MessageSender {

    private  static MessageSender instance = null;

    private MessageSenderImpl(){}

    /**
     * Synchronises on LegacyMessageSenderImpl.class, the same lock
     * LegacyMessageSenderImpl.getInstance uses. First-time creation of the two singletons
     * therefore waits on one shared lock.
     */
    public static MessageSender getInstance(){
        if(instance == null){
            synchronized (LegacyMessageSenderImpl.class){
                if(instance == null){
                    instance = new MessageSenderImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> send(String url, Map<String, Object> params) {
        return (Map) JniLib1687659138.cL(this, url, params, 67);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, final Handler handler) {
        JniLib1687659138.cV(this, messageId, url, params, handler, 68);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, ResultCallback callback) {
        JniLib1687659138.cV(this, messageId, url, params, callback, 69);
    }
}
