// Working replacement for OkGo FileCallback: streams the response body into dir/name, reporting
// download progress on the main thread. A failed HTTP status is an error.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        File file = new File(dir, name);
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            long lastReport = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200) {
                    lastReport = now;
                    report(progress);
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
        }
        report(progress);
        return file;
    }

    private void report(Progress current) {
        final Progress copy = new Progress();
        copy.currentSize = current.currentSize;
        copy.totalSize = current.totalSize;
        copy.fraction = current.totalSize > 0 ? (float) current.currentSize / current.totalSize : 0f;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }
}
