package com.symetor.cloudauthentication.controller;

import android.app.Application;

import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * Base of the cloud authentication (identity verify) controllers: holds the host application and
 * checks that the app is authorised to use the service.
 */
public class CloudAuthenticationBaseController {
    /** chechAuthorization: the app is authorised. */
    public static final int AUTHORIZED = 1;
    /** chechAuthorization: initApplication has not run. */
    public static final int NOT_INITIALISED = -1;
    /** chechAuthorization: the bank's eSafe library did not verify the app. */
    public static final int REFUSED = 0;

    protected static Application application;

    protected static void initApplication(Application app) {
        application = app;
    }

    /**
     * The authorisation is granted by the bank's native eSafe library (verify of the app); without
     * that library it is refused. Nothing here grants it otherwise.
     */
    public static int chechAuthorization() {
        if (application == null) {
            return NOT_INITIALISED;
        }
        return eSafeLib.getInstance(application, null).verify() ? AUTHORIZED : REFUSED;
    }
}
