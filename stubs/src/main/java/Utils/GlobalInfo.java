// Stand-in for the bank wristband/SD-card SDK's shared state (bare package Utils): the card lock,
// ATR, POS number, app context and wake lock the card code shares.
package Utils;

import android.content.Context;
import android.os.PowerManager;

public final class GlobalInfo {

    public static final Object sd_lock = new Object();
    public static String ATR = "";
    public static String POS_NO = "";
    public static boolean isTestDownCert;
    public static Context appContext;
    public static PowerManager.WakeLock mWakeLock;

    private GlobalInfo() {
    }
}
