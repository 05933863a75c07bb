package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 框架统一使用的 ImageView.
 */
public class CcbImageView extends ImageView {

    public CcbImageView(Context context) {
        super(context);
    }

    public CcbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
