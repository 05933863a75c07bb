package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The root of the main screen; guide views (e.g. the service-form hint) are laid over it and
 * removed with a tap.
 */
public class CydetiaRootView extends RelativeLayout {

    public CydetiaRootView(Context context) {
        super(context);
    }

    public CydetiaRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addServiceFormNotifyView(final View view, LayoutParams params) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
            }
        });
        addView(view, params);
    }
}
