package com.zalrivel.pullchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page title, an underline under the current page that
 * follows scrolling. Expanded tabs share the width evenly. Setters return this for chaining.
 */
public class SimpleViewpagerIndicator extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mExpand;
    private int mIndicatorColor = Color.BLUE;
    private int mTextColor = Color.DKGRAY;
    private int mSelectedTextColor = Color.BLUE;
    private int mTextSize = 14;
    private int mSelectedTextSize = 14;
    private int mTabPadding = 10;
    private int mPosition;
    private float mOffset;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SimpleViewpagerIndicator setExpand(boolean expand) {
        mExpand = expand;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTabTextColor(int color) {
        mSelectedTextColor = color;
        updateTabs();
        return this;
    }

    public SimpleViewpagerIndicator setTabTextSize(int sp) {
        mTextSize = sp;
        updateTabs();
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTabTextSize(int sp) {
        mSelectedTextSize = sp;
        updateTabs();
        return this;
    }

    public SimpleViewpagerIndicator setTabPadding(int dp) {
        mTabPadding = dp;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                mPosition = position;
                mOffset = offset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mOffset = 0;
                updateTabs();
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int pad = (int) (mTabPadding * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams lp = mExpand
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTabs.addView(tab, lp);
        }
        mPosition = mPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean selected = i == mPosition;
            tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedTextSize : mTextSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mPosition + 1);
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        float h = 3 * getResources().getDisplayMetrics().density;
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, getHeight() - h, right, getHeight(), mPaint);
    }
}
