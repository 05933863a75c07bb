/*
 * Sends a keep-alive request (method 7, event 4) that may carry a timeout and turns the reply into
 * KeepAliveListener callbacks. A successful reply reports its header 12 value, and if it also
 * carries header 7 that string replaces the token saved in the user settings.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;

public class KeepAliveBroker extends BaseBroker {
    private final byte EVENT_KEEP_ALIVE = 4;
    
    public interface KeepAliveListener extends BaseBrokerListener {
        public void onKeepAliveOk(int time);
        public void onKeepAliveFailed();
    }

    public void keepAlive(int timeout) {
        CinRequest post = this.getRequest((byte) 7, EVENT_KEEP_ALIVE);
        // A timeout of 0 leaves header 19 out entirely.
        if (timeout != 0) {
            post.addHeader(new CinHeader((byte) 19, timeout));
        }
        this.sendRequest(post);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        ((KeepAliveListener) _listener).onKeepAliveOk((int)resp.getHeader((byte) 12).getInt64());
        CinHeader header = resp.getHeader((byte) 7);
        if (header != null) {
            String token = header.getString();
            CoreContext.getInstance().getSettingManager().getUserSetting().setToken(token);
        }
    }

    @Override
    public void onRespNotOk(byte method, CinTransaction transaction) {
        ((KeepAliveListener) _listener).onKeepAliveFailed();
    }
}
