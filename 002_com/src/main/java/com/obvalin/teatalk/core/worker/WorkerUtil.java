package com.obvalin.teatalk.core.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.R;

/** Helpers shared by the workers of the core. */
public class WorkerUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a failure to the user: the server's message when it gave one, otherwise the generic
     * connection-failed text.
     */
    public static void showToast(final String msg, CinTransaction trans) {
        final Context context = CoreContext.getInstance().getContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String text = TextUtils.isEmpty(msg)
                        ? context.getString(R.string.obvalin_sdk_str_connection_failed) : msg;
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
