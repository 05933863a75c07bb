package com.obvalin.teatalk.module;

import android.content.Context;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A plug-in of the core process (a service answering the intent "cake.core.module"): it gets the
 * database, navigation, login and request hooks of the core.
 */
public interface CoreModule {

    String getName(Context context);

    void init(Context context);

    void onUserDBCreate(SQLiteDatabase database);

    void onUserDBUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    void onCommonDBCreate(SQLiteDatabase database);

    void onCommonDBUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    void onGetNavInfo(CinMessage message);

    void onLogin(Context context);

    void onLogout(Context context);

    /** Returns true to take over a request coming from the UI instead of the core sending it. */
    boolean onRequestSent(byte method, int requestId, CinMessage sent);

    /** Returns true when the module handled a request from the server (it is then answered OK). */
    boolean onRequestReceived(Context context, CinRequest request);
}
