/*
 * Core module registered under the name "av". It passes AV traffic from the core to the main side
 * through CoreContext's dispatcher. Navigation info is forwarded as bytes under
 * EVENT_AV_NAV_REVEIVED. Incoming requests with method 2 and the AVControl.EVENT_MESSAGE event are
 * forwarded as EVENT_AV_MESSAGE_REVEIVED, flagged not offline. The lifecycle and database hooks do
 * nothing.
 */
package com.obvalin.cakecalllib.module;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.utils.Trace;

import net.sqlcipher.database.SQLiteDatabase;

public class AVCoreModule extends Service implements CoreModule {

	/**
	 * These event names are what receivers on the main side match, so the exact strings, spelling
	 * included, must stay the same.
	 */
	public static final String EVENT_AV_MESSAGE_REVEIVED = "EVENT_AV_MESSAGE_REVEIVED";
	public static final String EVENT_AV_NAV_REVEIVED = "EVENT_AV_NAV_REVEIVED";
	public static final String EVENT_AV_OFFLINE_MESSAGE_REVEIVED = "EVENT_AV_OFFLINE_MESSAGE_REVEIVED";


	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public String getName(Context ctx) {
		return "av";
	}

	@Override
	public void init(Context ctx) {
	}

	@Override
	public void onUserDBCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUserDBUpgrade(SQLiteDatabase database, int oldVersion,
								int newVersion) {
	}

	@Override
	public void onCommonDBCreate(SQLiteDatabase database) {
	}

	@Override
	public void onCommonDBUpgrade(SQLiteDatabase database, int oldVersion,
								  int newVersion) {
	}

	@Override
	public void onGetNavInfo(CinMessage message) {
		Trace.T();
		// If there is no core context, or it has no Context, the nav info is dropped without
		// dispatching anything.
		if(CoreContext.getInstance() == null ||
				CoreContext.getInstance().getContext()==null){
			return ;
		}
		Bundle b = new Bundle();
		b.putByteArray("nav", message.toBytes());
		CoreContext.getInstance().mCoreDispatcher.sendToMain(EVENT_AV_NAV_REVEIVED, 0, b);
	}

	@Override
	public void onLogin(Context ctx) {
	}

	@Override
	public void onLogout(Context ctx) {
	}

	@Override
	public boolean onRequestSent(byte method, int requestId, CinMessage sent) {
		return false;
	}

	@Override
	public boolean onRequestReceived(Context ctx, CinRequest request) {
		// Method 2 with EVENT_MESSAGE is the same pair AVControl.sendMessage uses. Returning true
		// marks the request as handled here; any other request returns false.
		if (request.getMethod() == 2) {
			if (request.isEvent((Long)AVControl.EVENT_MESSAGE)){
				Bundle b = new Bundle();
				// The whole request is forwarded as bytes under "message", and "is_offline" is
				// false because it arrived live.
				b.putByteArray("message", request.toBytes());
				b.putBoolean("is_offline", false);
				CoreContext.getInstance().mCoreDispatcher.sendToMain(EVENT_AV_MESSAGE_REVEIVED, 0, b);
				return true;
			}
		}
		return false;
	}
}
