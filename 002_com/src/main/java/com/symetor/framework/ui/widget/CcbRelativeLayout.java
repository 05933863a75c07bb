package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 框架统一使用的 RelativeLayout.
 */
public class CcbRelativeLayout extends RelativeLayout {

    public CcbRelativeLayout(Context context) {
        super(context);
    }

    public CcbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
