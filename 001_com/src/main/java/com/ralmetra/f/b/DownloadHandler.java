/*
 * Serves as a WebView download listener: the constructor's context and each download's URL, user
 * agent, content disposition, MIME type and length are handed to a native call.
 */
package com.ralmetra.f.b;

import android.content.Context;
import android.webkit.DownloadListener;

import com.fort.andJni.JniLib1687659138;

public class DownloadHandler implements DownloadListener {

    private Context context;

    public DownloadHandler(Context context) {
        JniLib1687659138.cV(this, context, 168);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        JniLib1687659138.cV(this, url, userAgent, contentDisposition, mimeType, contentLength, 167);
    }
}
