/*
 * Checks whether the app is exempt from the system's battery optimizations and, if it is not,
 * opens the system screen that asks the user to exempt it.
 */
package com.obvalin.teatalk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class DozeUtils {
	 public static boolean isIgnoringBatteryOptimizations(Activity activity){
	        String packageName = activity.getPackageName();
	        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
	        if(pm.isIgnoringBatteryOptimizations(packageName))
	            return true;
	        return false;
}
	public static void isIgnoreBatteryOption(Activity activity, int requestCode) {
	    // The request screen is shown only on API 23 and above and only when the package is not
	    // already exempt. The user's answer comes back through onActivityResult with requestCode,
	    // and any exception from starting the screen is printed and ignored.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        try {
	            Intent intent = new Intent();
	            String packageName = activity.getPackageName();
	            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
	            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
	                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
	                intent.setData(Uri.parse("package:" + packageName));
	                activity.startActivityForResult(intent ,requestCode);
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

}
