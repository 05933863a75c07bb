package com.cydetia.mobile.android.framework;

import android.app.Application;

/**
 * Holds the application and the debug switch for code that has no context.
 */
public class DJUtil {

    private static Application application;
    private static boolean debug;

    public static void init(Application app) {
        application = app;
    }

    public static Application application() {
        return application;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }
}
