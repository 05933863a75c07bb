/*
 * Gates android Log output on the debuggable flag in TestToolsWallet. d, w and e forward the tag
 * and message to Log.d, Log.w and Log.e only while that flag is true. The flag starts false, so
 * nothing is written until setDebuggable(true) is called.
 */
package renvevex.ccb.llbt.walletlibrary.utils;

import android.util.Log;

public class RenveVexSdkLogWallet {
    private static RenveVexSdkLogWallet renveVexSdkLogWallet;

    public static RenveVexSdkLogWallet getInstance() {
        if (renveVexSdkLogWallet == null) {
            synchronized (RenveVexSdkLogWallet.class) {
                if (renveVexSdkLogWallet == null) {
                    renveVexSdkLogWallet = new RenveVexSdkLogWallet();
                }
            }
        }
        return renveVexSdkLogWallet;
    }

    public void d(String tag, String message) {
        if (TestToolsWallet.getInstance().isDebuggable()) {
            Log.d(tag, message);
        }
    }

    public void w(String tag, String message) {
        if (TestToolsWallet.getInstance().isDebuggable()) {
            Log.w(tag, message);
        }
    }

    public void e(String tag, String message) {
        if (TestToolsWallet.getInstance().isDebuggable()) {
            Log.e(tag, message);
        }
    }

}
