package com.cydetia.view.other.context;

import android.content.Context;
import android.os.Build;

import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches crashes: the stack trace with the device and app version is written to a file in the
 * log folder and to the usage log, then the previous handler (the system's) ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            String text = "time=" + time + "\nmodel=" + Build.MODEL + "\nandroid=" + Build.VERSION.RELEASE
                    + "\nversion=" + PhoneUtil.getAppVersion(context) + "\nthread=" + t.getName() + "\n" + sw;
            FileUtil.appendFile(text, new File(FileUtil.getLogFolder(), "crash_" + time + ".txt"));
            MLogger.onError(context, 2, 0, e.toString());
        } catch (Throwable ignored) {
            Logger.E("CrashHandler", "could not keep the crash report");
        }
        if (previous != null) previous.uncaughtException(t, e);
    }
}
