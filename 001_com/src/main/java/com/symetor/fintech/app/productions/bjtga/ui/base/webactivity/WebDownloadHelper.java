package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Downloads files that pages offer, through the system DownloadManager, and tells the user when
 * one is done.
 */
public class WebDownloadHelper {
    private static WebDownloadHelper sInstance;
    private final Context context;
    private long downloadId = -1;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                Toast.makeText(ctx, "下载完成", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private WebDownloadHelper(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static synchronized WebDownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebDownloadHelper(context);
        }
        return sInstance;
    }

    public void downloadBySystem(Context ctx, String url, String contentDisposition, String mimeType) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            downloadId = manager.enqueue(request);
            Toast.makeText(ctx, "开始下载 " + fileName, Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops listening for finished downloads. */
    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        sInstance = null;
    }
}
