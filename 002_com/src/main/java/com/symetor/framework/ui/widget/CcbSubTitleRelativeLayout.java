package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 分组小标题.
 */
public class CcbSubTitleRelativeLayout extends RelativeLayout {

    private final TextView titleView;

    public CcbSubTitleRelativeLayout(Context context) {
        this(context, null);
    }

    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setTextColor(Color.GRAY);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(titleView, lp);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
