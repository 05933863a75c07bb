/*
 * Holds one Wi-Fi lock and one partial wake lock in the enum singleton, so network and CPU stay
 * awake between lock and unlock. Each lock is acquired only while its field is null, and each
 * release sets the field back to null, so calls do not nest: two lock calls followed by one unlock
 * leave nothing held.
 */
package com.obvalin.teatalkavsdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.obvalin.teatalk.utils.Trace;

/**
 * 此类管理网络连接锁
 * 根据业务要求，在需要锁时，调用此中的lock接口进行加锁
 * 操作完成之后，再调用unlock接口进行解锁
 * 
 */

public enum NetLocker 
{
	INSTANCE;
		
	/**
	 * Each field is non-null exactly while this class holds that lock; the null check is the only
	 * record of that state.
	 */
	WifiManager.WifiLock mWifi;
	PowerManager.WakeLock mWake;
	
	
	/**
	 * 加锁
	 * 
	 * @param context
	 */
	
	public void lock(final Context context)
	{
		Trace.T();
		
		lockWifi(context);
		lockWake(context);
	}
	
	/**
	 * 解锁
	 * 
	 * @param context
	 */
	public void unlock(final Context context)
	{
		Trace.T();
		
		unlockWifi();
		unlockWake();
	}

	/**
	 * 加wifi网络锁
	 * 
	 * @param context
	 */
	private void lockWifi(final Context context)
	{
		if (this.mWifi != null)
		{
			return;
		}
		
		Trace.T();

		this.mWifi = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).createWifiLock("NetLockerWifi");
		this.mWifi.acquire();
	}
	
	/**
	 * 加手机唤醒锁
	 * 
	 * @param context
	 */
	private void lockWake(final Context context)
	{
		if (this.mWake != null)
		{
			return;
		}
		
		Trace.T();

		this.mWake = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NetLockerWake");
		this.mWake.acquire();
	}

	private void unlockWifi()
	{
		if (this.mWifi == null)
		{
			return;
		}
		
		Trace.T();
		
		this.mWifi.release();
		this.mWifi = null;
	}
	
	private void unlockWake()
	{
		if (this.mWake == null)
		{
			return;
		}
		
		Trace.T();

		this.mWake.release();
		this.mWake = null;
	}
}
