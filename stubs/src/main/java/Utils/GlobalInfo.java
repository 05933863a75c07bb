// Stand-in for the bank card SDK's global state holder (Utils.GlobalInfo): plain shared fields.
package Utils;

import android.content.Context;
import android.os.PowerManager;

public class GlobalInfo {
	/** Serialises every call to the SD secure element. */
	public static final Object sd_lock = new Object();
	public static Context appContext;
	/** Answer to reset of the card, hex; empty until the first power-up. */
	public static String ATR = "";
	public static String POS_NO = "";
	public static boolean isTestDownCert = false;
	public static PowerManager.WakeLock mWakeLock;
}
