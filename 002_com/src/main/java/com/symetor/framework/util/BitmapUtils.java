package com.symetor.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图工具：把视图内容保存为 PNG.
 */
public class BitmapUtils {

    public interface ISaveDrawingCacheListener {
        void onSaveSuccess();

        void onFailed(Exception e);
    }

    /**
     * 把 view 绘制为位图并保存到 path.
     *
     * @param width  输出宽度，<=0 时用视图宽度
     * @param height 输出高度，<=0 时用视图高度
     * @param scale  是否按输出尺寸缩放
     */
    public static void saveDrawingCache(View view, String path, int width, int height, boolean scale,
                                        ISaveDrawingCacheListener listener) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            if (scale && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            if (listener != null) {
                listener.onSaveSuccess();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }
}
