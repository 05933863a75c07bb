package com.symetor.fintech.app.commons.base;

import android.content.Context;

/**
 * Start-up settings of the base module: the app context, the security key passed in by the app
 * and the colour mode of the screens ("00" normal, "01" grey).
 */
public class BaseModuleInitializer {
    public static String baseColorMode = "00";
    private static Context sContext;
    private static String sEsafeKey;
    private static boolean sDebug;

    public static void init(Context context, String esafeKey, boolean debug) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sEsafeKey = esafeKey;
        sDebug = debug;
    }

    public static void init(String colorMode) {
        baseColorMode = colorMode;
    }
}
