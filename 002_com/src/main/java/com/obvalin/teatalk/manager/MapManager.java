/*
 * Picks one location provider at startup from services in the app's own package that answer the
 * "cake.map.module" intent, creating each by its class name, and routes location requests to it.
 * init keeps the first module whose isEnabled returns true, or else the last one flagged as
 * default, then calls init on it. The choice lives in a static field shared by getCurrentLocation
 * and getModule, so until init has found one, callers get a null location.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.utils.Trace;

import java.util.List;

public class MapManager
{
	public static class PlaceInfo
	{
		public String title;
		public String snippet;
		public double latitude;
		public double longitude;
		public String city;

	}

	private static CakeLocationModule module;

	/** 初始化时搜索并初始化可用组件 **/
	public static void init(Context context)
	{
		String packageName = context.getPackageName();
		Intent intent = new Intent("cake.map.module");
		List<ResolveInfo> resolveServices = context.getPackageManager().queryIntentServices(intent, 0);
		if (resolveServices == null) return;

		CakeLocationModule defaultModule = null;

		for (ResolveInfo info : resolveServices)
		{
			// Services declared by other packages are skipped even if they answer the intent.
			if (!packageName.equals(info.serviceInfo.packageName)) continue;

			String serviceName = info.serviceInfo.name;
			CakeLocationModule service = createModule(serviceName);
			if (service == null) continue;

			Trace.T("Map Name:" + service.getModuleName(context));

			// A later default module replaces an earlier one, so the last default seen before the
			// loop stops is kept.
			if (service.isDefaultModule()) defaultModule = service;
			if (service.isEnabled(context))
			{
				module = service;
				// Stops the scan at the first enabled module, so services listed after it are
				// never created.
				break;
			}
		}

		if (module == null) module = defaultModule;
		if(module != null)
		{
			module.init(context);
		}
	}

	private static CakeLocationModule createModule(String serviceName)
	{
		try
		{
			// The service class needs a public no-argument constructor; lookup or instantiation
			// failures return null and the service is skipped.
			return (CakeLocationModule) Class.forName(serviceName).newInstance();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** 获取当前位置，没有可用组件时回调 null **/
	public static void getCurrentLocation(Context context, GetLocationCallback callback)
	{
		if (module != null)
		{
			module.getCurrentLocation(context, callback);
		}
		else
		{
			if (callback != null)
			{
				// Without a module the callback still fires, with null, so callers must handle a
				// missing location.
				callback.onResult(null);
			}
		}
	}

	public interface CakeLocationModule
	{
		String getModuleName(Context context);

		boolean isDefaultModule();

		boolean isEnabled(Context context);

		void init(Context context);

		void getCurrentLocation(Context context, GetLocationCallback callback);
	}

	public interface GetLocationCallback
	{
		void onResult(RCSLocation start);
	}

	public static CakeLocationModule getModule()
	{
		return module;
	}
}
