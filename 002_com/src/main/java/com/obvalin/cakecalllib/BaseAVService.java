/*
 * Connects the call module to the host app. init creates the RongCallClient and then registers a
 * receiver for three AV event names, which onReceive routes by name. Live messages are parsed into
 * BaseAVMessage objects and passed to RongCallClient.handleMessage. Offline messages are filtered
 * so that only a final pending invite is delivered and hangups are stored. Navigation data and
 * login and logout events are forwarded to RongCallManager.
 */
package com.obvalin.cakecalllib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.android.api.broadcast.DataBroadcast;
import com.obvalin.cakecalllib.cake.CakeCallUtils;
import com.obvalin.cakecalllib.message.BaseAVMessage;
import com.obvalin.cakecalllib.message.CallHangupMessage;
import com.obvalin.cakecalllib.message.CallInviteMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.Trace;

public class BaseAVService extends Service implements ICakeAVListener, DataBroadcast.DataBroadcasterListener {
    public BaseAVService() {
    }

    @Override
    public void onReceiveCall(Context context, Bundle parameters) {

    }

    @Override
    public void onGetNavInfo(CinMessage cinMessage) {
        Trace.T();
        RongCallManager.getInstance().onGetNavInfo(cinMessage);
    }

    @Override
    public void init(Context context) {
        // Creates the client for this context first, then subscribes to the events that onReceive
        // handles.
        RongCallClient.getInstance(context);
        registerReceiver();
    }

    @Override
    public void onLogin(Context context, boolean login) {
        // Acts only when login is false: it resets the client's server URL and then notifies the
        // manager, and a true value does nothing here.
        if (!login) {
            RongCallClient.getInstance(context).initServerUrl();
            RongCallManager.getInstance().onCakeLogin(context);
        }
    }

    @Override
    public void onLogout(Context context) {
        RongCallManager.getInstance().onCakeLogout(context);
    }

    @Override
    public void onCheckPermission(Context context, Bundle parameters) {

    }

    @Override
    public boolean isDefaultModule() {
        return false;
    }

    @Override
    public String getName(Context context) {
        return "av";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, because returning null gives binding clients no interface.
        return null;
    }

    private void registerReceiver() {
        // The receiver comes from the app's broadcast helper with this service passed as its
        // listener, and the filter below limits it to the three event names matched in onReceive.
        BroadcastReceiver receiver = RCSAppContext.getInstance().getBroadcast().getNoneUIReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("EVENT_AV_MESSAGE_REVEIVED");
        filter.addAction("EVENT_AV_NAV_REVEIVED");
        filter.addAction("EVENT_AV_OFFLINE_MESSAGE_REVEIVED");

        RCSAppContext.getInstance().getBroadcast().registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(String event, int errorCode, Bundle extradata) {
        // Any other event name matches no case and is ignored, and the nav case parses the raw
        // bytes stored under "nav" before passing them through onGetNavInfo.
        switch (event) {
            case "EVENT_AV_MESSAGE_REVEIVED":
                processMessage(extradata);
                break;
            case "EVENT_AV_OFFLINE_MESSAGE_REVEIVED":
                processOfflineMessage(extradata);
                break;
            case "EVENT_AV_NAV_REVEIVED":
                CinMessage message = CinMessageReader.parse(extradata.getByteArray("nav"));
                onGetNavInfo(message);
                break;
        }
    }

    private void processMessage(Bundle extradata) {
        // A bundle missing either key is dropped without notice, and so is a message for which
        // makeAVMessage returns null; otherwise the bundle's offline flag is passed on with the
        // message.
        if (extradata.containsKey("is_offline") && extradata.containsKey("message")) {
            boolean isOffline = extradata.getBoolean("is_offline");
            CinMessage cinMessage = CinMessageReader.parse(extradata.getByteArray("message"));
            BaseAVMessage message = CakeCallUtils.makeAVMessage(cinMessage);
            if (message != null) {
                RongCallClient.getInstance(this).handleMessage(message, 0, isOffline, 0);
            }
        }

    }

    private void processOfflineMessage(Bundle extradata) {
        Trace.T("onGetOfflineAVMessageOK+processOfflineMessage1");
        if (extradata.containsKey("is_offline") && extradata.containsKey("message")) {
            boolean isOffline = extradata.getBoolean("is_offline");
            byte[] messageBody = extradata.getByteArray("message");
            // If "is_offline_last_one" is absent, Bundle returns false, so the invite check below
            // fails for that message.
            boolean isLastMessage = extradata.getBoolean("is_offline_last_one");
            CinMessage cinMessage = CinMessageReader.parse(messageBody);
            // The 64-bit values of headers 0x06 and 0x04 are kept as messageId and sentTime for
            // the stored hangup record.
            long messageId = cinMessage.getHeader((byte) 0x06).getInt64();
            long sentTime = cinMessage.getHeader((byte) 0x04).getInt64();
            BaseAVMessage message = CakeCallUtils.makeAVMessage(cinMessage);
            // Of the offline invites, only the one flagged as last reaches the client as a call,
            // and types other than invite and hangup are not acted on.
            if (isLastMessage && message instanceof CallInviteMessage) {
                Trace.T("onGetOfflineAVMessageOK+processOfflineMessage2");
                RongCallClient.getInstance(this).handleMessage(message, 0, isOffline, 0);
            }
            // Hangups are stored whatever their position in the offline batch, along with the id
            // and time read above.
            if (message instanceof CallHangupMessage) {
                Trace.T("onGetOfflineAVMessageOK+processOfflineMessage3");
                Trace.T("onGetOfflineAVMessageOK+processOfflineMessage4message.getSessionType() ="+message.getSessionType());
                RongCallManager.getInstance().saveOfflineDisconnectedMessage((CallHangupMessage) message, messageId, sentTime);
            }

        }
    }
}
