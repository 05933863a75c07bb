package com.cydetia.mobile.android.framework.model.mLog;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the log file written today; the log queue writes there and the uploader skips it.
 */
public class MLogFile {

    public static String readLogName(Context context) {
        return "mlog_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
    }
}
