/*
 * Handles taps and inline replies from the app's notifications. It dispatches on the "type" extra
 * to the notification module on the work handler thread. If the app context or the module is not
 * available, it opens the app's launch activity instead.
 */
package com.obvalin.teatalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.obvalin.teatalk.application.RCSAppContext;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (RCSAppContext.getInstance() != null && RCSAppContext.getInstance().getNotificationModule() != null) {
            // The context and intent are final so the posted task can read them; a missing or
            // unknown type does nothing.
            RCSAppContext.getInstance().workHandler.post(new Runnable() {
                @Override
                public void run() {
                    String type = intent.getStringExtra("type");
                    if ("message".equals(type)) {
                        // A missing user_id extra reads as 0.
                        RCSAppContext.getInstance().getNotificationModule().onMessageNotificationClicked(context, intent.getLongExtra("user_id", 0));
                    } else if ("contact".equals(type)) {
                        RCSAppContext.getInstance().getNotificationModule().onContactNotificationClicked(context);
                    } else if ("feeds".equals(type)) {
                        RCSAppContext.getInstance().getNotificationModule().onFeedsNotificationClicked(context);
                    } else if ("reply".equals(type)) {
                        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                        // Null when the intent carries no RemoteInput results, in which case the
                        // reply is ignored.
                        if (remoteInput != null) {
                            CharSequence replyMessage = remoteInput.getCharSequence("REMOTE_INPUT_RESULT_KEY");
                            RCSAppContext.getInstance().getNotificationModule().onMessageReply(context, intent.getLongExtra("user_id", 0),
                                    replyMessage.toString(), intent.getStringExtra("message_id"));
                        }

                    }
                }
            });
        } else {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }
}
