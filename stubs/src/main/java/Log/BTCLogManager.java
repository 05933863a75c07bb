// Stand-in for the bank card SDK's log manager (Log.BTCLogManager): a small working replacement over android.util.Log.
package Log;

import android.util.Log;

public class BTCLogManager {
	private static final String TAG = "BTCLog";

	/**
	 * Logging is on when the tag is loggable at DEBUG (adb shell setprop log.tag.BTCLog DEBUG).
	 */
	public static boolean IsLogOpen() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void logD(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logI(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logW(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
