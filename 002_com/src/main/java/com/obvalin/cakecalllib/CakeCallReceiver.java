/*
 * Turns notification button broadcasts into call actions. It reads the call id and an action type
 * ("hangup", "accept" or "notification") and applies it through RongCallClient or the manager's
 * notification module, but only to the call that is currently active.
 */
package com.obvalin.cakecalllib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CakeCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String callId = intent.getStringExtra("callId");
        String type = intent.getStringExtra("type");
        // A broadcast is ignored when there is no manager, no session, or a session with a
        // different call id, so an old notification cannot act on a newer call.
        if (RongCallManager.getInstance() == null
                || RongCallManager.getInstance().getCallSession() == null
                || !RongCallManager.getInstance().getCallSession().getCallId().equals(callId)) {
            return;
        }

        switch (type) {
            case "hangup":
                RongCallClient.getInstance(context).hangUpCall(callId);
                break;

            case "accept":
                RongCallClient.getInstance(context).acceptCall(callId);
                break;

            case "notification":
                RongCallManager.getInstance().getNotificationModule().onNotificationClicked(context, callId);
                break;
        }
    }
}
