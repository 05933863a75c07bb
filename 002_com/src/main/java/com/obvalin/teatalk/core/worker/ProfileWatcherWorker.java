/*
 * Throttles refreshes of the navigation data to at most one per twelve hours. A single shared
 * instance holds the only state, the time of the last update. navSetted stamps that time and
 * resetNav clears it, while needGetNav and navCheck compare the elapsed time with the interval.
 * When navCheck finds the interval used up, a new thread asks a BankRegisterWorker for the
 * navigation data only. The fetch itself never moves the timestamp; only navSetted, resetNav and
 * the first branch of navCheck do.
 */
package com.obvalin.teatalk.core.worker;

import android.content.Context;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.zhaohang.BankRegisterWorker;

public class ProfileWatcherWorker {
	
	/**
	 * Twelve hours in milliseconds, 12 * 60 * 60 * 1000 = 43,200,000, which still fits in an int.
	 */
	private static final int NAV_UPDATE_INTERVAL = 12 * 60 * 60 * 1000;
	
	private static ProfileWatcherWorker mWatcher = new ProfileWatcherWorker();
	
	private long mLastUpdateTm = 0;
	
	public static void navSetted(){
		inst().onNavSetted();
	}
	
	public static void navCheck(){
		inst().onLogined();
	}
	
	public static boolean needGetNav(){
		return System.currentTimeMillis() - mWatcher.mLastUpdateTm >= NAV_UPDATE_INTERVAL;
	}
	
	private static ProfileWatcherWorker inst(){
		return mWatcher;
	}
	
	private void onNavSetted(){
		long now = System.currentTimeMillis();
		Trace.T(now);
		mLastUpdateTm = now;
	}
	
	private void onLogined(){
		// With a local query and no update ever recorded, the first check only starts the clock
		// and fetches nothing.
		if (InnerProvider.local_query() && mLastUpdateTm == 0){
			mLastUpdateTm = System.currentTimeMillis();
		} else {
			long interval = System.currentTimeMillis() - mLastUpdateTm;
			Trace.T("interval: " + interval + " last:" + mLastUpdateTm);
			// The compare is inclusive: last 1,000 and now 43,201,000 give an interval of
			// 43,200,000, so the fetch runs. After resetNav this branch sees an interval equal to
			// the current time, so it fetches.
			if (interval >= NAV_UPDATE_INTERVAL){
				doUpdateNav();
			}
		}
	}
	
	private void doUpdateNav(){
		Trace.T();
		new Thread(){
			public void run() {
				doUpdateNavImpl();
			};
		}.start();
	}
	
	private void doUpdateNavImpl(){
		
		Context context = null;
		CommonSetting cs = null;
		String navAddr = null;
		
		// The local-query path takes context, settings and address from CoreContext and its
		// dispatcher; otherwise they come from RCSAppContext, with the address picked from the
		// array by env_key.
		if (InnerProvider.local_query()){
			context = CoreContext.getInstance().getContext();
			cs = CoreContext.getInstance().getSettingManager().getCommonSetting();
			navAddr = CoreContext.getInstance().mCoreDispatcher.getNavAddr();
		} else {
			context = RCSAppContext.getInstance().getContext();
			cs = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
			navAddr = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
		}
		
		BankRegisterWorker registerWorker = new BankRegisterWorker(context, 1,cs.getDomain());
		// Every callback only traces, so nothing from the reply is stored or forwarded here.
		registerWorker.setListener(new BankRegisterWorker.RegisterWorkerListener() {

			@Override
			public void onRegAccountOK(long number) {
				Trace.T();
			}

			@Override
			public void onRegisterFailed(String errMsg) {
				Trace.T();
			}

			@Override
			public void onLoginOk(long srcAppId, String rcsId,
					String userPwd, String cinmsgHead,
					String rcsCinId, boolean isNewCard) {
				Trace.T();
			}
		});
		Trace.T("navaddr: "+ navAddr);
		registerWorker.getNavOnly(navAddr,
				cs.getCurrentRegionVersion());
	}

	public static void resetNav() {
		mWatcher.mLastUpdateTm = 0;
	}

}
