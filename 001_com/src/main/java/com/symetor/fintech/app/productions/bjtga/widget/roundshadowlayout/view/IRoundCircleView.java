package com.symetor.fintech.app.productions.bjtga.widget.roundshadowlayout.view;

import android.graphics.drawable.Drawable;

/**
 * A view whose rounded/circle drawing is done by {@link RoundCircleViewImpl}.
 * Its background setters hand the drawable to the helper instead of the default View background,
 * so the background is drawn clipped to the rounded or circle shape.
 */
public interface IRoundCircleView {

    void setBackground(Drawable background);

    void setBackgroundColor(int color);

    void setBackgroundResource(int resid);

    void setBackgroundDrawable(Drawable background);
}
