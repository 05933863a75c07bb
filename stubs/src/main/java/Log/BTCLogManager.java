// Stand-in for the bank wristband SDK's log helper (bare package Log): writes to the Android log
// under the tag "BTC" while logging is open (it is by default).
package Log;

public final class BTCLogManager {

    private static final String TAG = "BTC";
    private static boolean logOpen = true;

    private BTCLogManager() {
    }

    public static boolean IsLogOpen() {
        return logOpen;
    }

    public static void logD(String msg) {
        if (logOpen) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logI(String msg) {
        if (logOpen) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logW(String msg) {
        if (logOpen) {
            android.util.Log.w(TAG, String.valueOf(msg));
        }
    }
}
