/*
 * MessageSender with one send that returns the response map directly, plus two messageId-tagged
 * sends taking an Android Handler or a ResultCallback. All three are native. One shared instance
 * is created lazily by getInstance and typed as BaseMessageSender.
 */
package com.ralmetra.sender.extended;

import android.os.Handler;

import com.ralmetra.model.ResultCallback;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public class ExtendedMessageSenderImpl extends BaseMessageSender{

    private  static BaseMessageSender instance = null;

    /**
     * The first caller creates the instance under the class lock. Construction passes through
     * BaseMessageSender's constructor and its native setup.
     */
    public static BaseMessageSender getInstance(){
        if(instance == null){
            synchronized (ExtendedMessageSenderImpl.class){
                if(instance == null){
                    instance = new ExtendedMessageSenderImpl();
                }
            }
        }
        return instance;
    }
    @Override
    public Map<String, Object> send(String url, Map<String, Object> params) {
        return (Map) JniLib1687659138.cL(this, url, params, 75);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, Handler handler) {
        JniLib1687659138.cV(this, messageId, url, params, handler, 76);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, ResultCallback callback) {
        JniLib1687659138.cV(this, messageId, url, params, callback, 77);
    }
}
