package com.symetor.framework.ui.skin;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * 皮肤颜色：把图标着色为主题色或指定颜色.
 */
public class CcbSkinColorTool {

    /** 主题色 */
    public static final int SKIN_COLOR = Color.parseColor("#1A5BA7");

    private static final CcbSkinColorTool INSTANCE = new CcbSkinColorTool();

    public static CcbSkinColorTool getInstance() {
        return INSTANCE;
    }

    public Drawable changeDrawableColor(Drawable drawable) {
        return changeDrawableColor(drawable, SKIN_COLOR);
    }

    public Drawable changeDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }
}
