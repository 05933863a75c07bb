package renvevex.ccb.llbt.walletlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Common helpers of the wallet page.
 */
public class CommosUtilsWallet {
    private static volatile CommosUtilsWallet instance;

    public static CommosUtilsWallet getInstance() {
        if (instance == null) {
            synchronized (CommosUtilsWallet.class) {
                if (instance == null) {
                    instance = new CommosUtilsWallet();
                }
            }
        }
        return instance;
    }

    /**
     * The app's version name (for example "1.2.0"), or "" when it cannot be read.
     */
    public String appVsionCode(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
