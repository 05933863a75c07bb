package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image helpers.
 */
public class ImageUtil {

    /** The bitmap as PNG bytes (recycled after when asked). */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    /** The local file of a cover picture kept in the picture download folder. */
    public static File getLocalCover(Context context, String picName) {
        return new File(FilePathUtil.getDownloadPictureFolder(), picName);
    }
}
