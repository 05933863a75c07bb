package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 框架统一使用的 TextView.
 */
public class CcbTextView extends TextView {

    public CcbTextView(Context context) {
        super(context);
    }

    public CcbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
