package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat message list inside MsgPullDownView. When the adapter's data changes while a layout
 * pass is running (messages arrive on other threads), ListView can throw while laying out or
 * drawing its children; this list skips that frame instead of crashing and lays out again.
 */
public class FixedMsgpullDownViewListView extends ListView {

    public FixedMsgpullDownViewListView(Context context) {
        super(context);
    }

    public FixedMsgpullDownViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedMsgpullDownViewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // Drawn again after the next layout.
        }
    }
}
