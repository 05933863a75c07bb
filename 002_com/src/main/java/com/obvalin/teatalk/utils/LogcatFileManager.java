package com.obvalin.teatalk.utils;

import android.content.Context;
import android.os.Process;

import com.obvalin.teatalk.config.DirectoryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat output into {DIR_LOG}{process}_{date}.log, the files that
 * RCSAppContext zips and uploads.
 */
public class LogcatFileManager {

    private static final LogcatFileManager INSTANCE = new LogcatFileManager();

    private Thread mThread;
    private java.lang.Process mLogcat;

    public static LogcatFileManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startLogcatManager(Context context) {
        if (mThread != null || DirectoryBuilder.DIR_LOG == null) {
            return;
        }
        final File dir = new File(DirectoryBuilder.DIR_LOG);
        dir.mkdirs();
        String proc = context == null ? "app" : context.getApplicationInfo().processName;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        final File out = new File(dir, proc.replace(':', '_') + "_" + day + ".log");
        mThread = new Thread("LogcatFileManager") {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                    synchronized (LogcatFileManager.this) {
                        if (mThread != this) {
                            logcat.destroy();
                            return;
                        }
                        mLogcat = logcat;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                    fos = new FileOutputStream(out, true);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        fos.write((line + "\n").getBytes("UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stopLogcatManager() {
        if (mLogcat != null) {
            mLogcat.destroy();
            mLogcat = null;
        }
        mThread = null;
    }
}
