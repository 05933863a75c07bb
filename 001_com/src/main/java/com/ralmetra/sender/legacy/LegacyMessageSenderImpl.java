/*
 * LegacyMessageSender with one send that returns the response map directly, plus two
 * messageId-tagged sends taking a Handler or a ResultCallback. All three are native. getInstance
 * lazily creates one shared instance, and the public constructor also runs native setup.
 */
package com.ralmetra.sender.legacy;

import android.os.Handler;

import com.ralmetra.model.ResultCallback;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public class LegacyMessageSenderImpl implements LegacyMessageSender {

    private  static LegacyMessageSender instance = null;

    public LegacyMessageSenderImpl(){
        JniLib1687659138.cV(this, 73);
    }

    /**
     * The first call builds the instance under the class lock, and later calls return that same
     * object. The inner null check keeps a thread that waited on the lock from building another.
     */
    public static LegacyMessageSender getInstance(){
        if(instance == null){
            synchronized (LegacyMessageSenderImpl.class){
                if(instance == null){
                    instance = new LegacyMessageSenderImpl();
                }
            }
        }
        return instance;
    }
    @Override
    public Map<String, Object> send(String url, Map<String, Object> params) {
        return (Map) JniLib1687659138.cL(this, url, params, 70);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, Handler handler) {
        JniLib1687659138.cV(this, messageId, url, params, handler, 71);
    }

    @Override
    public void send(int messageId, String url, Map<String, Object> params, ResultCallback callback) {
        JniLib1687659138.cV(this, messageId, url, params, callback, 72);
    }


}
