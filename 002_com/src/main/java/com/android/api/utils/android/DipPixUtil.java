package com.android.api.utils.android;

import android.content.Context;
import android.util.DisplayMetrics;

/** dp/px conversion and the screen size. */
public class DipPixUtil {

    /** Screen size in pixels. */
    public static class DisplayRect {
        private final int width;
        private final int height;

        public DisplayRect(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static DisplayRect getWindowDiaplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new DisplayRect(dm.widthPixels, dm.heightPixels);
    }
}
