/*
 * Holds one process-wide Context that BaseConfiguration uses for mobile.host lookups.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;

public class ContextProxy {
	 static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		ContextProxy.context = context;
	}
}
