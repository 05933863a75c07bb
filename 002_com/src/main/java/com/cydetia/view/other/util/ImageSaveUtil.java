package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what a view shows as a picture.
 */
public class ImageSaveUtil {

    /** Draws the view into a JPEG in the open folder; returns its path, or null on failure. */
    public static String getWindowBitmapPath(Context context, View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return null;
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File file = FileUtil.findOpenFile(FileUtil.createPictureName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.E("ImageSaveUtil", e);
            return null;
        } finally {
            bmp.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
