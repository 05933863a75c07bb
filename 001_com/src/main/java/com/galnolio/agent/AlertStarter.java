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

    public AlertStarter(Context context2, String title2, String body2, String action2) {
        this.context = context2;
        this.title = title2;
        this.body = body2;
        this.action = action2;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(this.context, com.bangcle.everisk.core.AlertActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, required when the context is not an
            // Activity.
            intent.setFlags(268435456);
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
