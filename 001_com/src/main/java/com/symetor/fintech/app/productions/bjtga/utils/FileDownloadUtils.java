/*
 * Fetches or writes files and reports the outcome through the nested Listener. downloadFile and
 * downloadFile32 issue an asynchronous OkHttp GET and stream a successful body to disk, so their
 * listener calls arrive on an OkHttp worker thread after the method has returned. saveFile decodes
 * Base64 text and writes it synchronously. saveFile and downloadFile32 store into an app-named
 * folder under the public Downloads directory, and they reuse a file already there instead of
 * fetching or writing it again.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import renvevex.ccb.llbt.ccbpaylibrary.utils.ResUtils;

import com.symetor.fintech.app.productions.bjtga.MyApplication;
import com.symetor.fintech.app.productions.bjtga.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class FileDownloadUtils {
    /**
     * Saves to fileName at the root of external storage and overwrites any file of that name.
     */
    public static void downloadFile(String url, String fileName, final FileDownloadUtils.Listener listener) {
        Request request = new Request.Builder().url(url).build();
        final File dest = new File(getFolderAddress(), fileName);

        // A new client is built on each call, so no connection pool or settings are shared between
        // downloads.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Reached on network failure or cancellation, before any response arrives; nothing
                // has been written to dest.
                e.printStackTrace();
                listener.downloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // An HTTP error status fails the download, so no error page is saved as the file.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(response.body().source());
                    // Closing before the success callback flushes the buffered bytes, so the
                    // listener sees the complete file.
                    sink.close();
                    listener.downloadSuccessful(dest);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.downloadFailed();
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. The file name works as a cache key: if a file with that name
     * already exists, it is reported as is and encodedString is never decoded.
     */
    public static void saveFile(String encodedString, String fileName, final FileDownloadUtils.Listener listener) {
        File saveCache = new File(SDCardUtils.getSDCardPublicDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + ResUtils.getString(MyApplication.getInstance(), R.string.app_name));
        // mkdirs returns false when the folder already exists. The result is ignored, so a failure
        // to create the folder shows up later as a write error.
        saveCache.mkdirs();
        File file = new File(saveCache, fileName);
        if (file.exists()) {
            listener.downloadSuccessful(file);
        } else {
            // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw
            // IllegalArgumentException; this line is outside the try, so that exception passes to
            // the caller.
            byte[] pdfAsBytes = Base64.decode(encodedString, 0);
            try {
                Sink sink = Okio.sink(file);
                BufferedSink sink2 = Okio.buffer(sink);
                sink2.write(pdfAsBytes);
                sink2.close();
                listener.downloadSuccessful(file);
            } catch (Exception e) {
                e.printStackTrace();
                listener.downloadFailed();
            }
        }
    }

    /**
     * Root of primary external storage, used only by downloadFile.
     */
    private static String getFolderAddress() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Like downloadFile, but the target lies in the app folder under Downloads. A file already
     * there counts as downloaded, so the listener is called at once on the caller's thread and no
     * request is made.
     */
    public static void downloadFile32(Context context, String downloadUrl, String recFileName, final FileDownloadUtils.Listener listener) {
        File futureStudioIconFile = new File(SDCardUtils.getSDCardPublicDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + ResUtils.getString(MyApplication.getInstance(), R.string.app_name));
        futureStudioIconFile.mkdirs();
        final File dest = FilesUtils.getFileByPathToH5Download(futureStudioIconFile.getAbsolutePath() + File.separator + recFileName);
        if (dest.exists()) {
            listener.downloadSuccessful(dest);
        } else {
            Request request = new Request.Builder().url(downloadUrl).build();
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    e.printStackTrace();
                    listener.downloadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    BufferedSink sink = null;
                    try {
                        // An HTTP error status fails the download, so no error page is saved as the file.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        sink = Okio.buffer(Okio.sink(dest));
                        sink.writeAll(response.body().source());
                        sink.close();
                        listener.downloadSuccessful(dest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partly written file is removed, so a later call does not take it as downloaded.
                        dest.delete();
                        listener.downloadFailed();
                    } finally {
                        if (sink != null) {
                            sink.close();
                        }
                    }
                }
            });
        }
    }

    //文件下载回调
    public interface Listener {
        /**
         * Receives the file on disk. For the two network methods this runs on an OkHttp worker
         * thread, so any UI work must be switched to the main thread.
         */
        void downloadSuccessful(File fileDir);

        /**
         * Carries no cause; the exception is only printed as a stack trace.
         */
        void downloadFailed();
    }
}
