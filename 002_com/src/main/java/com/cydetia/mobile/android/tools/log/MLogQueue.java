package com.cydetia.mobile.android.tools.log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of log entries; each added entry is appended (as a JSON line) to today's log file on a
 * single background thread.
 */
public class MLogQueue {

    private static final ConcurrentLinkedQueue<MLog> QUEUE = new ConcurrentLinkedQueue<MLog>();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public static void add(MLog log) {
        if (log == null) return;
        QUEUE.add(log);
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    /** Writes out and removes the queued entries. */
    public static void flush() {
        MLog log;
        while ((log = QUEUE.poll()) != null) {
            try {
                File folder = FileUtil.getLogFolder();
                if (folder == null || DJUtil.application() == null) continue;
                File file = new File(folder, MLogFile.readLogName(DJUtil.application()));
                FileUtil.appendFile(JSONUtil.toJSON(log) + "\n", file);
            } catch (Exception e) {
                Logger.E("MLogQueue", e);
            }
        }
    }

    public static int size() {
        return QUEUE.size();
    }
}
