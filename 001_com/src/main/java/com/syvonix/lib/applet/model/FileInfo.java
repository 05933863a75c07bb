package com.syvonix.lib.applet.model;

import android.net.Uri;

/** A file picked or captured for an applet: its content URI and a readable local path. */
public class FileInfo {
    private final Uri uri;
    private final String path;

    public FileInfo(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
