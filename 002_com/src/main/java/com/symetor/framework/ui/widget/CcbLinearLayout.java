package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 框架统一使用的 LinearLayout.
 */
public class CcbLinearLayout extends LinearLayout {

    public CcbLinearLayout(Context context) {
        super(context);
    }

    public CcbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
