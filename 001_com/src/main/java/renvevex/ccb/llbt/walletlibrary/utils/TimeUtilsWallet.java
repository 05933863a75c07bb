package renvevex.ccb.llbt.walletlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the wallet page.
 */
public class TimeUtilsWallet {

    /** Now as yyyyMMddHHmmssSSS, for example 20240101120000123. */
    public static String getCurrentTimeYMDHMSS() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
