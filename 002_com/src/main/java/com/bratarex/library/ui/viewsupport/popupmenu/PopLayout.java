package com.bratarex.library.ui.viewsupport.popupmenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/** The popup's frame: a rounded rectangle of the popup's background colour. */
public class PopLayout extends FrameLayout {

    private final GradientDrawable mBackground = new GradientDrawable();
    private float mDensity;

    public PopLayout(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackground.setCornerRadius(4 * mDensity);
        setBackground(mBackground);
    }

    /** Corner radius in dp. */
    public void setRadiusSize(int radiusDp) {
        mBackground.setCornerRadius(radiusDp * mDensity);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }
}
