package com.ralmetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message to the user, on the main thread whatever thread asks.
 */
public final class MessageUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MessageUtil() {
    }

    public static void showMessage(final Context context, final String message) {
        if (context == null || message == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
