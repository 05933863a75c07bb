package com.cydetia.view.other.component.multimage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shrinks picked pictures for upload: each is scaled to at most 1280 px on its longer side and
 * saved as a JPEG in the upload folder; the listener gets the new paths (the original path when a
 * picture cannot be read).
 */
public class MultImageUtils {

    private static final int MAX_SIDE = 1280;

    public interface CompressListener {
        void onCompressFinish(ArrayList<String> paths);
    }

    public static void compressImage(final ArrayList<String> images, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> out = new ArrayList<String>();
                for (String path : images) out.add(compress(path));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompressFinish(out);
                    }
                });
            }
        }).start();
    }

    private static String compress(String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, o);
            if (bmp == null) return path;
            File dst = FileUtil.findUploadPicture("c_" + System.nanoTime() + ".jpg");
            FileOutputStream fos = new FileOutputStream(dst);
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.close();
            bmp.recycle();
            return dst.getAbsolutePath();
        } catch (Exception e) {
            Logger.E("MultImageUtils", e);
            return path;
        }
    }
}
