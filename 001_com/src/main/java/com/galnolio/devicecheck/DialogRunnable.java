package com.galnolio.devicecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Opens the alert screen with a title, a message and an action packed as one JSON string under
 * "alertActionKey"; runs on the main thread.
 */
public final class DialogRunnable implements Runnable {
    public final Context context;
    public final String title;
    public final String message;
    public final String action;

    public DialogRunnable(Context context, String title, String message, String action) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(this.context, com.bangcle.everisk.core.AlertActivity.class);
            // The context is the application context, so the screen needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("alertActionKey", new JSONObject().put("title", this.title).put("body", this.message).put("action", this.action).toString());
            intent.putExtras(bundle);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
