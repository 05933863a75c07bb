package com.ralmetra.tools;

import android.app.Activity;
import android.widget.Toast;

import com.ralmetra.ui.h5.js.JsResult;

/**
 * Shows an SDK error to the user as a toast; it stays visible when the activity finishes right
 * after.
 */
public final class ErrorNotifier {

    private ErrorNotifier() {
    }

    public static void showError(final Activity activity, final JsResult result) {
        if (activity == null || result == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), result.getDisplayMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
