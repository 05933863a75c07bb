/*
 * Slides a view by animating its top margin from the current value to 0 when it stays shown, or to
 * minus its height when it hides. Each frame writes the margin into the view's layout params and
 * requests layout. On the first final frame a hiding view is set GONE, and later calls at the end
 * time are ignored.
 */
package com.bratarex.library.ui.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ExpandAnimation extends Animation {

	private View mView;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mIsVisibleAfter = false;
	/**
	 * Makes the end actions run once even if applyTransformation is called again at time 1.
	 */
	private boolean mWasEndedAlready = false;
	private ViewGroup.LayoutParams mViewLayoutParams;
	private boolean mFromBottom = false;

	/**
	 * Initialize the animation
	 * 
	 * @param view
	 *            The layout we want to animate
	 * @param duration
	 *            The duration of the animation, in ms
	 */
	public ExpandAnimation(View view, int duration, boolean isVisibleAfter) {
		setDuration(duration);

		mView = view;
		mIsVisibleAfter = isVisibleAfter;
		// From the current top margin to 0 when the view stays shown, or to minus its height
		// (slid out of sight) when it hides.
		mViewLayoutParams = view.getLayoutParams();
		if (mViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
			// Layout params without margins keep a start of 0.
			mMarginStart = ((ViewGroup.MarginLayoutParams) mViewLayoutParams).topMargin;
		}
		// Height is read here, so the view needs to be laid out before the animation is built.
		mMarginEnd = isVisibleAfter ? 0 : -view.getHeight();
		// 强制View重绘
		mView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);

		int margin = 0;
		boolean relayout = false;
		// Example: start 0, end -200 and time 0.25 give 0 + (int)(-200 * 0.25) = -50.
		if (interpolatedTime < 1) {
			margin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);

			relayout = true;
		} else if (mWasEndedAlready) {
			return;
		} else {
			margin = mMarginEnd;

			relayout = true;
		}

		if (relayout) {
			// Only Linear, Relative and Frame layout params are written; other types are left
			// unchanged, though layout is still requested.
			if (mViewLayoutParams instanceof LinearLayout.LayoutParams) {
				if (mFromBottom) {
					((LinearLayout.LayoutParams) mViewLayoutParams).bottomMargin = margin;
				} else {
					((LinearLayout.LayoutParams) mViewLayoutParams).topMargin = margin;
				}
			} else if (mViewLayoutParams instanceof RelativeLayout.LayoutParams) {
				if (mFromBottom) {
					((RelativeLayout.LayoutParams) mViewLayoutParams).bottomMargin = margin;
				} else {
					((RelativeLayout.LayoutParams) mViewLayoutParams).topMargin = margin;
				}
			} else if (mViewLayoutParams instanceof FrameLayout.LayoutParams) {
				if (mFromBottom) {
					((FrameLayout.LayoutParams) mViewLayoutParams).bottomMargin = margin;
				} else {
					((FrameLayout.LayoutParams) mViewLayoutParams).topMargin = margin;
				}
			}

			mView.requestLayout();
		}
		if (!(interpolatedTime < 1) && !mWasEndedAlready) {
			mWasEndedAlready = true;
			// Hiding happens after the final margin has been applied.
			if (!mIsVisibleAfter) {
				mView.setVisibility(View.GONE);
			}
		}
	}
}
