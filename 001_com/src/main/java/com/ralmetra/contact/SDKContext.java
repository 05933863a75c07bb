package com.ralmetra.contact;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide SDK state: the application context and the custom HTTP headers that requests to
 * the merchant signing server carry.
 */
public final class SDKContext {

    private static Map customHeaders;

    private SDKContext() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void setContext(Context context) {
        ContextHolder.setContext(context);
    }

    public static synchronized Map getCustomHeaders() {
        return customHeaders;
    }

    public static synchronized void setCustomHeaders(Map headers) {
        customHeaders = headers == null ? null : new HashMap(headers);
    }
}
