package com.galnolio.devicecheck;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bangcle.andJni.JniLib1653468037;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Relays messages between the SDK and a loaded extension over a dedicated thread named
 * "negotiator".
 */
public class MessageDispatcher {

    public static MessageDispatcher instance;
    public boolean ready;
    public Map<Integer, Object> pending = new ConcurrentHashMap<>();
    public Looper looper;
    public Handler workerHandler;
    public Handler extHandler;

    public MessageDispatcher() {
        HandlerThread thread = new HandlerThread("negotiator");
        thread.start();
        looper = thread.getLooper();
        workerHandler = new Handler(looper, new MessageCallback());
        extHandler = null;
    }

    //convenient method to get instance.
    public static synchronized MessageDispatcher getInstance() {
        return (MessageDispatcher) JniLib1653468037.cL(87);
    }

    public void attach(ClassLoader classLoader, String libPath) {
        JniLib1653468037.cV(this, classLoader, libPath, 85);
    }

    public void post2(Object value, int tag) {
        JniLib1653468037.cV(this, value, tag, 86);
    }

    /**
     * All cases run on the negotiator looper thread, so pendingMessages and extHandler are
     * accessed from one thread only.
     */
    public class MessageCallback implements Handler.Callback {
        public List<Pair<Integer, Object>> pendingMessages = new LinkedList<>();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //send message to ExtensionHandler
                case 1000:
                    // A non-Pair object is dropped. A null obj throws NullPointerException here,
                    // and nothing catches it in this case.
                    if (!(msg.obj instanceof Pair)) {
                        StringUtil.builder("object to send is not pair, but ").append(msg.obj.getClass().getName()).toString();
                    } else {
                        /**
                         * extension sdk has loaded and negotiation finished,
                         * we forward message directly rather than pending.
                         */
                        Pair<Integer, Object> data = (Pair<Integer, Object>) msg.obj;
                        // Before the extension handler arrives, messages are queued. Afterwards
                        // pendingMessages is null and messages are forwarded directly.
                        if (null == pendingMessages && null != extHandler) {
                            Message m = extHandler.obtainMessage(data.first, data.second);
                            extHandler.sendMessage(m);
                        } else if (null != pendingMessages && null == extHandler) {
                            pendingMessages.add(data);
                        }
                    }
                    break;
                // setup ExtensionHandler
                case 200:
                    try {
                        if (!(msg.obj instanceof Handler)) {
                            String err = "setupExtensionHandler received object is not Handler. but " + msg.obj.getClass().getName();
                        } else {
                            extHandler = (Handler) msg.obj;
                            // The queue is flushed in arrival order before being nulled, so early
                            // messages precede later direct ones. A second 200 message throws on
                            // the null list, the exception is swallowed, and only extHandler is
                            // replaced.
                            for (int i = 0; i < pendingMessages.size(); i++) {
                                Pair<Integer, Object> m = pendingMessages.get(i);
                                Message msg2Send = extHandler.obtainMessage(m.first, m.second);
                                extHandler.sendMessage(msg2Send);
                            }
                            pendingMessages = null;
                        }
                    } catch (Exception error) {
                    }
                    break;
                case 201:
                    try {
                        if (!(msg.obj instanceof JSONObject)) {
                            String err = "handleUserCallback received object is not JSONObject. but " + msg.obj.getClass().getName();
                        } else {
                            EventDispatcher.sendReport((JSONObject) msg.obj);
                        }
                    } catch (Exception error) {
                    }
                    break;
                case 202:
                    try {
                        Object obj = msg.obj;
                        // A null obj throws here, and the exception is swallowed, so the message
                        // is ignored.
                        String s = "showDialog for " + obj.toString();
                        if (!(obj instanceof HashMap)) {
                            String err = "showDialog received object is not HashMap. but " + msg.obj.getClass().getName();
                        } else {
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) obj;
                            String name = SdkConfig.getInstance().name;
                            // The SDK config name overrides the title supplied by the extension.
                            String appName = TextUtils.isEmpty(name) ? (String) hashMap.get("title") : name;
                            String message = (String) hashMap.get("message");
                            String action = (String) hashMap.get("action");
                            // The "quit" action shows no dialog. Every other action posts a dialog
                            // to the main thread, because UI must run there.
                            if ("quit".equals(action)) {
                                RiskUtils.warmUp(RiskCore.instance.context);
                            } else {
                                Context context = RiskCore.instance.context;
                                Handler h = new Handler(Looper.getMainLooper());
                                h.post(new com.galnolio.agent.AlertStarter(context, appName, message, action));
                            }
                        }
                    } catch (Exception error) {
                    }
                    break;
                case 203:
                    // Cases 203 to 206 pass obj through unchecked and have no catch, so exceptions
                    // from them propagate on the looper thread.
                    RequestManager2.getInstance().notify(msg.obj);
                    break;
                case 204:
                    UdidProvider.instance.bindSession(msg.obj);
                    break;
                case 205:
                    ResultHolder.getInstance().updateKeys(msg.obj);
                    break;
                case 206:
                    ResultHolder.getInstance().putKeys(msg.obj);
                    break;
                default:
                    StringUtil.builder("unexpected message : ").append(msg.what).toString();
            }
            return true;
        }
    }
}
