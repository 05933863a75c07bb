package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.main.provider.AppServerProvider;

import java.io.File;

/**
 * Gets an attachment into the download-attachment folder. An already downloaded copy is answered
 * at once (returned path); otherwise it is downloaded in the background with progress, then the
 * callback gets the path (or an error text).
 */
public class FileDownloadManager {

    public interface IFileCallback {
        void onFileLoaded(String file);

        void onFileError(String error);

        /** the first call carries the total size in bytes, the next ones the bytes received */
        void onProgressUpdate(int percent);
    }

    /** The local path when the file is already there; null when it is being downloaded. */
    public static String loadFile(final Context context, final String accessToken, final MAttachment attachment,
                                  final String communityID, final IFileCallback callback) {
        final File dir = FilePathUtil.getDownloadAttachFolder();
        final String name = attachment.getFileID() + "_" + attachment.getFileName();
        File local = new File(dir, name);
        if (local.exists() && local.length() > 0) return local.getAbsolutePath();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = BaseConfiguration.getFileDownload(context) + "/" + attachment.getFileID()
                        + "?cID=" + communityID + "&access_token=" + accessToken;
                final File file = new AppServerProvider(context).requestFile(url, dir.getAbsolutePath(), name,
                        new IDownloadListener() {
                            private boolean first = true;

                            @Override
                            public void downloadStart() {
                            }

                            @Override
                            public void downloadProgress(final int current, final int total) {
                                final int value;
                                if (first) {
                                    first = false;
                                    value = total;
                                } else {
                                    value = current;
                                }
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgressUpdate(value);
                                    }
                                });
                            }

                            @Override
                            public void downloadEnd() {
                            }
                        });
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null && file.exists()) {
                            callback.onFileLoaded(file.getAbsolutePath());
                        } else {
                            callback.onFileError(context.getString(R.string.file_open_fail));
                        }
                    }
                });
            }
        }).start();
        return null;
    }
}
