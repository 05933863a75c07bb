package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;

/**
 * An empty state shown over a screen's content: an icon character and a line of text.
 */
public class BlankView extends LinearLayout {

    private final IconView icon;
    private final TextView text;

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        icon = new IconView(context);
        icon.setTextSize(48);
        icon.setTextColor(0xFFBDBDBD);
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        addView(icon);
        addView(text);
        setVisibility(GONE);
    }

    public void setBlankImageAndText(int iconText, int textRes) {
        icon.setText(iconText);
        text.setText(textRes);
    }
}
