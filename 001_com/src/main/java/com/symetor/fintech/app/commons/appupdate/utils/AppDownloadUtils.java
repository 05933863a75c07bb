package com.symetor.fintech.app.commons.appupdate.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the new APK through the system DownloadManager; stop() cancels a running download.
 */
public class AppDownloadUtils {
    private static AppDownloadUtils sInstance;
    private final Context context;
    private String downUrl;
    private long downloadId = -1;
    private String startedUrl;

    private AppDownloadUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppDownloadUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDownloadUtils(context);
        }
        return sInstance;
    }

    public AppDownloadUtils setDownUrl(String downUrl) {
        this.downUrl = downUrl;
        return this;
    }

    /** Starts the download unless this URL is running or downloaded; a failed one starts again. */
    public void start() {
        if (downUrl == null || (downloadId != -1 && downUrl.equals(startedUrl) && !hasFailed())) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setTitle("应用更新");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            downloadId = manager.enqueue(request);
            startedUrl = downUrl;
        }
    }

    private boolean hasFailed() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return true;
            }
            return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
        } finally {
            cursor.close();
        }
    }

    public void stop() {
        if (downloadId == -1) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.remove(downloadId);
        }
        downloadId = -1;
    }
}
