package com.cydetia.view.other.component.multimage.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the pictures of the media store, newest first, grouped by folder; the listener gets an
 * ArrayList of {@link ImageGroup}.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

    private final Context context;
    private final OnTaskResultListener listener;

    public ImageLoadTask(Context context, OnTaskResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected ArrayList<ImageGroup> doInBackground(Void... params) {
        Map<String, ImageGroup> groups = new LinkedHashMap<String, ImageGroup>();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (c == null) return null;
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path == null) continue;
                String dir = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                ImageGroup g = groups.get(dir);
                if (g == null) {
                    g = new ImageGroup();
                    g.setDirName(dir);
                    g.setImages(new ArrayList<String>());
                    groups.put(dir, g);
                }
                g.getImages().add(path);
            }
        } finally {
            c.close();
        }
        return new ArrayList<ImageGroup>(groups.values());
    }

    @Override
    protected void onPostExecute(ArrayList<ImageGroup> result) {
        if (listener != null) listener.onResult(result != null, result != null ? "" : "query failed", result);
    }
}
