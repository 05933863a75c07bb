package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list that keeps the current section's title pinned at its top while scrolling. The
 * adapter supplies the titles by implementing PinnedHeaderAdapter; with any other adapter it is a
 * plain ListView.
 */
public class PinnedHeaderListView extends ListView {

    /** Section titles of a sectioned adapter. */
    public interface PinnedHeaderAdapter {
        /** Title of the section the (adapter) position belongs to, or null for none. */
        String getPinnedHeaderText(int position);
    }

    private final Paint mBarPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBarPaint.setColor(Color.rgb(0xF0, 0xF0, 0xF0));
        mTextPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedHeaderAdapter) || getChildCount() == 0) {
            return;
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        PinnedHeaderAdapter headers = (PinnedHeaderAdapter) adapter;
        String text = headers.getPinnedHeaderText(position);
        if (text == null) {
            return;
        }
        float barHeight = 24 * mDensity;
        float offset = 0;
        // The next section's header pushes the pinned one up as it arrives.
        if (position + 1 < adapter.getCount()) {
            String next = headers.getPinnedHeaderText(position + 1);
            if (next != null && !next.equals(text)) {
                int bottom = getChildAt(0).getBottom();
                if (bottom < barHeight) {
                    offset = bottom - barHeight;
                }
            }
        }
        canvas.drawRect(0, offset, getWidth(), offset + barHeight, mBarPaint);
        canvas.drawText(text, 12 * mDensity,
                offset + barHeight / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
