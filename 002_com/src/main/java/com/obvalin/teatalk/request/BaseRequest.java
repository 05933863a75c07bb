/*
 * Prevents duplicate CIN requests by key. A static synchronized key list records the requests in
 * flight. Each instance registers an SDK receiver that waits for one of two things: a reply its
 * subclass accepts in onCheck, or a timeout broadcast for its key. sendRequest uses the key and
 * Type to decide whether to send, listen to an existing request, or drop the call. A shared
 * main-looper Handler turns an optional timeout into a BaseRequest_Timeout broadcast carrying the
 * key. Either outcome unregisters the receiver and removes the key, so the next request with that
 * key is sent again.
 */
package com.obvalin.teatalk.request;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可以控制发送cin协议时 是否同时有多发协议的情况 <br>
 * 只要更改请求的key就好了，相同的key只会有一个请求
 * 
 */
public abstract class BaseRequest
{
    /**
     * Keys of requests in flight, shared by every instance of every subclass. With ADD a key can
     * be appended while already listed, and each remove drops only one entry.
     */
    private static List<String> keyList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * False when this instance only listens to a request sent by another instance; the flag is
     * passed to onCheck.
     */
    private boolean isMainRequest = true;
    
    /**
     * 判断当前请求是否已经在请求集合
     * @param key
     * @return
     */
    public static boolean isRequesting(String key)
    {
        return keyList.contains(key); 
    }

    private SDKReceiver mRecv = new SDKReceiver()
    {
        @Override
        public void onAddAction(IntentFilter filter)
        {
            BaseRequest.this.onAddAction(filter);
            filter.addAction(BaseRequest_Timeout);
        }

        @Override
        public void onReceive(String action, int event, Bundle params)
        {
            // The timeout broadcast reaches every registered receiver, so only receivers whose key
            // matches react. Listeners that joined the same key through USE_EXIST each get
            // onTimeout too.
            if (BaseRequest_Timeout.equals(action)) {
                String key = params.getString("key");
                if (key.equals(getRequestKey()))
                {
                    mRecv.unregReceiver();
                    keyList.remove(key);
                    onTimeout();
                }
            } else {
                boolean success = onCheck(action, event, params, isMainRequest);
                if (success)
                {
                    // Cancels the pending timeout, which was queued with what = key.hashCode().
                    handler.removeMessages(getRequestKey().hashCode());
                    mRecv.unregReceiver();
                    keyList.remove(getRequestKey());
                }
            }
        }
    };

    /*
     * 控制发送message
     */
    public void sendRequest(CinMessage message, Type type)
    {
        sendRequest(message, type, 0);
    }

    /*
     * 控制发送message
     */
    public void sendRequest(CinMessage message, Type type, long timeout)
    {
        String key = getRequestKey();
        // An empty key turns off deduplication: the message goes out with no receiver registered
        // and no timeout.
        if (TextUtils.isEmpty(key))
        {
            Trace.T("Key is empty! Send directly");
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(message);
        }
        else if (!type.equals(Type.ADD) && keyList.contains(key))
        {
            // USE_EXIST sends nothing and only listens for the reply to the request already in
            // flight. CANCEL drops the call.
            if (type.equals(Type.USE_EXIST))
            {
                Trace.T("Request exist:" + key);
                isMainRequest = false;
                mRecv.regReceiver();
            }
            else
            {
                Trace.T("Request canceled:" + key);
            }
        }
        else
        {
            Trace.T("Main request:" + key);
            isMainRequest = true;
            keyList.add(key);
            mRecv.regReceiver();
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(message);
            // A timeout of 0 or less schedules nothing, so the key stays listed until onCheck
            // succeeds. For example, a timeout of 30000 posts a message that broadcasts
            // BaseRequest_Timeout with this key on the main looper 30 s later.
            if (timeout > 0)
            {
                Message msg = handler.obtainMessage(key.hashCode(), key);
                handler.sendMessageDelayed(msg, timeout);
            }
        }
    }
    
    /*
     * 控制发送message
     */
    public void sendRequest(Type type)
    {
        // Same dispatch as the overload above, but sending is left to doSendRequest and no timeout
        // is ever scheduled.
        String key = getRequestKey();
        if (TextUtils.isEmpty(key))
        {
            Trace.T("Key is empty! Send directly");
            doSendRequest();
        }
        else if (!type.equals(Type.ADD) && keyList.contains(key))
        {
            if (type.equals(Type.USE_EXIST))
            {
                Trace.T("Request exist:" + key);
                isMainRequest = false;
                mRecv.regReceiver();
            }
            else
            {
                Trace.T("Request canceled:" + key);
            }
        }
        else
        {
            Trace.T("Main request:" + key);
            isMainRequest = true;
            keyList.add(key);
            mRecv.regReceiver();
            doSendRequest();
        }
    }
    
    protected void doSendRequest()
    {
        
    }

    /**
     * The subclass adds the reply actions to listen for; the timeout action is added after it.
     */
    protected abstract void onAddAction(IntentFilter filter);

    /**
     * Returning true ends the request: it cancels the timeout, unregisters the receiver and
     * removes the key.
     */
    protected abstract boolean onCheck(String action, int event, Bundle params, boolean isMainRequest);

    protected abstract String getRequestKey();

    protected void onTimeout()
    {
    }

    /**
     * ADD always sends as a new main request. CANCEL and USE_EXIST differ only when the key is
     * already in flight.
     */
    public static enum Type
    {
        ADD, CANCEL, USE_EXIST;
    }
    
    private static final String BaseRequest_Timeout = "BaseRequest_Timeout";

    private static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg)
        {
            // When the app context is gone no broadcast is sent, so the key stays in keyList.
            if (RCSAppContext.getInstance() != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("key", (String) msg.obj);
                RCSAppContext.getInstance().getBroadcast().sendBroadcast(BaseRequest_Timeout, 0, bundle);
            }
        }
    };
}
