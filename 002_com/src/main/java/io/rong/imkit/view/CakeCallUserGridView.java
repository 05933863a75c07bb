package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;

import io.rong.imkit.CallUserGridView;

/** The member strip of the call screens: the grid view of io.rong.imkit under the name its layouts use. */
public class CakeCallUserGridView extends CallUserGridView {

    public CakeCallUserGridView(Context context) {
        super(context);
    }

    public CakeCallUserGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
