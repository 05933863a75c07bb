package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A flat button with a left and a right text; it dims while pressed and when disabled.
 */
public class TrackBackGroundButton extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;

    public TrackBackGroundButton(Context context) {
        this(context, null);
    }

    public TrackBackGroundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftText = new TextView(context);
        leftText.setTextColor(0xFFFFFFFF);
        rightText = new TextView(context);
        rightText.setTextColor(0xFFFFFFFF);
        addView(leftText);
        addView(rightText);
        if (attrs != null) { // a layout's android:text is the button's word
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            leftText.setText(a.getText(0));
            a.recycle();
        }
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            int a = event.getActionMasked();
            if (a == MotionEvent.ACTION_DOWN) setAlpha(0.7f);
            else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) setAlpha(1f);
        }
        return super.onTouchEvent(event);
    }
}
