package com.ralmetra.contact;

import android.content.Context;

/**
 * Keeps the application context for the SDK's static helpers.
 */
public final class ContextHolder {

    private static Context sContext;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
