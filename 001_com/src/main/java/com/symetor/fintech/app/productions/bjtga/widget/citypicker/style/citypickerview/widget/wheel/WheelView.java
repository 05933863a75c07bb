package com.symetor.fintech.app.productions.bjtga.widget.citypicker.style.citypickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The wheel that the city picker's listeners report on: a scrolling list of the adapter's items.
 */
public class WheelView extends ListView {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
