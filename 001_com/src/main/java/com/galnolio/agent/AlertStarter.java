package com.galnolio.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Opens the alert activity, packing title, body and action into one JSON string stored under
 * "alertActionKey".
 */
public final class AlertStarter implements Runnable {
    public final String action;
    public final String body;
    public final Context context;
    public final String title;

    public AlertStarter(Context context, String title, String body, String action) {
        this.context = context;
        this.title = title;
        this.body = body;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(this.context, com.bangcle.everisk.core.AlertActivity.class);
            // Required when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("alertActionKey", new JSONObject().put("title", this.title).put("body", this.body).put("action", this.action).toString());
            intent.putExtras(bundle);
            this.context.startActivity(intent);
        } catch (Exception e) {
            // Failures are only printed, never rethrown.
            e.printStackTrace();
        }
    }
}
