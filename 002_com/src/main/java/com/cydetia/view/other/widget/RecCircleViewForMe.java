package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circled icon of the "me" page items.
 */
public class RecCircleViewForMe extends RecCircleView {

    public RecCircleViewForMe(Context context) {
        super(context);
    }

    public RecCircleViewForMe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
