/*
 * Message hub that runs on its own HandlerThread. MessageCallback receives integer-coded messages
 * and routes them to the extension handler, the request broker, the UDID provider, the flag set,
 * or a dialog on the main thread. Code 1000 carries a Pair of code and payload meant for an
 * extension Handler. Until code 200 delivers that Handler, such pairs are queued; they are then
 * flushed in arrival order, and later ones are forwarded directly. Since the callback runs on the
 * single looper thread, this switch from queueing to forwarding happens in message order.
 */
package com.galnolio.agent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bangcle.andJni.JniLib1660036893;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Negotiator {

    public static Negotiator instance;
    public Map<Integer, Object> cache = new ConcurrentHashMap<>();
    public Handler extensionHandler;
    public Handler handler;
    public Looper looper;
    public boolean initialized;

    /**
     * getLooper waits until the started thread has a looper, so the handler can be bound to it.
     * extensionHandler stays null until a code-200 message supplies one.
     */
    public Negotiator() {
        HandlerThread handlerThread = new HandlerThread("negotiator");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.handler = new Handler(this.looper, new MessageCallback());
        this.extensionHandler = null;
    }

    public static synchronized Negotiator getInstance() {
        return (Negotiator) JniLib1660036893.cL(66);
    }

    public void attachLoader(ClassLoader classLoader, String str) {
        JniLib1660036893.cV(this, classLoader, str, 64);
    }

    public void postMessage(Object obj, int i) {
        JniLib1660036893.cV(this, obj, i, 65);
    }

    public class MessageCallback implements Handler.Callback {
        /**
         * Set to null after the flush in case 200, which is how case 1000 tells that pairs should
         * be forwarded rather than queued.
         */
        public List<Pair<Integer, Object>> pendingMessages = new LinkedList();

        public MessageCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200: {
                    Object obj = msg.obj;
                    try {
                        // A payload that isn't a Handler is ignored; a null one throws on getClass
                        // and is dropped by the catch.
                        if (!(obj instanceof Handler)) {
                            String error = "setupExtensionHandler received object is not Handler. but " + obj.getClass().getName();
                            break;
                        }
                        Negotiator.this.extensionHandler = (Handler) obj;
                        // flush everything queued before the extension handler was known
                        for (int i = 0; i < this.pendingMessages.size(); i++) {
                            Pair<Integer, Object> pending = this.pendingMessages.get(i);
                            // Each pair becomes a message with its Integer as what and its second
                            // element as obj, sent in the order queued.
                            Negotiator.this.extensionHandler.sendMessage(Negotiator.this.extensionHandler.obtainMessage(((Integer) pending.first).intValue(), pending.second));
                        }
                        this.pendingMessages = null;
                    } catch (Exception e) {
                    }
                    break;
                }
                case 201: {
                    Object obj = msg.obj;
                    try {
                        if (!(obj instanceof JSONObject)) {
                            String error = "handleUserCallback received object is not JSONObject. but " + obj.getClass().getName();
                            break;
                        }
                        // Only JSONObject payloads reach EventDispatcher; anything else is
                        // ignored.
                        EventDispatcher.handleUserCallback((JSONObject) obj);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 202: {
                    Object obj = msg.obj;
                    try {
                        String info = "showDialog for " + obj.toString();
                        if (!(obj instanceof HashMap)) {
                            String error = "showDialog received object is not HashMap. but " + obj.getClass().getName();
                            break;
                        }
                        HashMap hashMap = (HashMap) obj;
                        String title = (String) hashMap.get("title");
                        String message = (String) hashMap.get("message");
                        String action = (String) hashMap.get("action");
                        // An action of "quit" skips the dialog and calls AgentUtils.initAgent with
                        // the agent's application context. A missing action throws on equals and
                        // is swallowed.
                        if (action.equals("quit")) {
                            AgentUtils.initAgent(RiskAgent.current.context);
                            break;
                        }
                        Context context = RiskAgent.current.context;
                        // AlertStarter is posted to the main looper instead of being run here on
                        // the negotiator thread.
                        new Handler(Looper.getMainLooper()).post(new AlertStarter(context, title, message, action));
                    } catch (Exception e) {
                    }
                    break;
                }
                case 203:
                    // Codes 203 to 206 pass the payload on without any type check.
                    RequestBroker.getInstance().handleResponse(msg.obj);
                    break;
                case 204:
                    UdidProvider.instance.dispatch(msg.obj);
                    break;
                case 205:
                    FlagSet.getInstance().applyFlags(msg.obj);
                    break;
                case 206:
                    FlagSet.getInstance().addFlags(msg.obj);
                    break;
                case 1000: {
                    Object obj = msg.obj;
                    if (!(obj instanceof Pair)) {
                        TextBuilder.newBuilder("object to send is not pair, but ").append(obj.getClass().getName()).toString();
                        break;
                    }
                    Pair pair = (Pair) obj;
                    // forward directly once the extension handler is set, otherwise queue
                    if (this.pendingMessages == null && Negotiator.this.extensionHandler != null) {
                        Negotiator.this.extensionHandler.sendMessage(Negotiator.this.extensionHandler.obtainMessage(((Integer) pair.first).intValue(), pair.second));
                        break;
                    }
                    // A pair arriving in any other combination of queue and handler state is
                    // dropped.
                    if (this.pendingMessages != null && Negotiator.this.extensionHandler == null) {
                        this.pendingMessages.add(pair);
                    }
                    break;
                }
                default:
                    TextBuilder.newBuilder("unexpected message : ").append(msg.what).toString();
                    break;
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // never called.
            return true;
        }
    }
}
