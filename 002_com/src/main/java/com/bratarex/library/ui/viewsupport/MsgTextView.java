/*
 * Text view that suppresses the click after a long click: its long-click listener is wrapped to
 * set a flag, and the ACTION_UP ending that press is consumed without reaching TextView's touch
 * handling.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MsgTextView extends TextView {
    private boolean mLongClicked = false;

    public MsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgTextView(Context context) {
        super(context);
    }

    @Override
    public void setOnLongClickListener(final View.OnLongClickListener listener) {
        // The wrapper sets mLongClicked before delegating and passes the given listener's return
        // value through.
        super.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mLongClicked = true;
                return listener.onLongClick(v);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes straight to onTouchEvent; ACTION_DOWN clears the flag so each new press
        // starts fresh.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mLongClicked) {
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                mLongClicked = false;
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }
}
