package com.obvalin.teatalkavsdk;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;

/** Texts the SDK puts into stored data (read from the SDK's string resources). */
public class SDKResource {

    private static final SDKResource INSTANCE = new SDKResource();

    public static SDKResource getResource() {
        return INSTANCE;
    }

    /** Content shown for a message of a type this version cannot display. */
    public String getUnsupportTypeMessage() {
        android.content.Context ctx = CoreContext.getInstance() != null ? CoreContext.getInstance().getContext()
                : RCSAppContext.getInstance().getContext();
        return ctx.getString(com.obvalin.cake.uikit.R.string.obvalin_sdk_str_unsupport_message_type);
    }
}
