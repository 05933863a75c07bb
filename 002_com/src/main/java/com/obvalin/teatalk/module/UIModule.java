package com.obvalin.teatalk.module;

import android.content.Context;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

/** A plug-in of the UI process: told about start-up, navigation data, login and logout. */
public interface UIModule {

    String getName(Context context);

    void init(Context context);

    /** The module used when several answer the same intent. */
    boolean isDefaultModule();

    void onGetNavInfo(CinMessage message);

    void onLogin(Context context, boolean isRelogin);

    void onLogout(Context context);
}
