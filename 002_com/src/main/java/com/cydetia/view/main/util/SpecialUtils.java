package com.cydetia.view.main.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Grey ("special day") mode: views drawn without colour.
 */
public class SpecialUtils {

    private static boolean special;

    public static void setSpecial(boolean isSpecial) {
        special = isSpecial;
    }

    /** Draws the view in grey when isSpecial, in colour otherwise. */
    public static void makeSpecial(View view, boolean isSpecial) {
        if (view == null) return;
        if (isSpecial) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
