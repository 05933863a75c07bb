/*
 * Shows an optional drawable inline with the text, taken from the icon and leftOrRight attributes.
 * Every setText call goes through the override, which pads the text with two spaces and puts a
 * CenteredImageSpan on one of them, so the icon survives later text changes. The span centers the
 * image on the font's middle when sizing the line and when drawing.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratarex.library.R;

public class ImageTextView extends TextView {
	private Drawable icon;
	private int l_OR_r = 0; //在左边还是在右边 0：左边  1：右边
	
	public ImageTextView(Context context) {
		super(context);
	}
	
	public ImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView,
				defStyle, 0);

		int drawableId = 0;
		drawableId = a.getResourceId(R.styleable.ImageTextView_icon, 0);
		l_OR_r = a.getInteger(R.styleable.ImageTextView_leftOrRight, 0);
		a.recycle();
		if (drawableId != 0) {
			icon = getResources().getDrawable(drawableId);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		}

		// The superclass constructor already called setText before icon was loaded, when the
		// override saw icon as null, so setting the text again is what adds the icon.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (icon == null) {
			super.setText(text, type);
		} else {
			// Only 0 selects the left side; any other leftOrRight value puts the icon on the
			// right.
			if(l_OR_r == 0) {
				super.setText(addDrawableToLeft(text, icon), type);
			} else {
				super.setText(addDrawableToRight(text, icon), type);
			}
		}
	}

	private CharSequence addDrawableToRight(CharSequence text, Drawable icon2) {
		if (text == null) text = "";
		// For "Hi" this builds "Hi  " with the image on index 2, and the last space stays as a gap
		// after it.
		SpannableStringBuilder spb = new SpannableStringBuilder(text).append("  ");
		CenteredImageSpan span = new CenteredImageSpan(icon2);
		spb.setSpan(span, text.length(), text.length()+1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spb;
	}

	private CharSequence addDrawableToLeft(CharSequence text, Drawable icon2) {
		if (text == null) text = "";
		// For "Hi" this builds "  Hi": the image covers index 0 and index 1 stays as the gap
		// before the text.
		SpannableStringBuilder spb = new SpannableStringBuilder("  ").append(text);
		CenteredImageSpan span = new CenteredImageSpan(icon2);
		spb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spb;
	}

	private class CenteredImageSpan extends ImageSpan {
		public CenteredImageSpan(Drawable b) {
			super(b);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = getDrawable();
			Rect rect = d.getBounds();
			// Stretches the line metrics to the image height around the font center: ascent -20
			// and descent 5 give centerY -8, so a 30 px image makes ascent -23 and descent 7.
			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.descent - fmPaint.ascent;
				int drHeight = rect.bottom - rect.top;
				int centerY = fmPaint.ascent + fontHeight / 2;

				fm.ascent = centerY - drHeight / 2;
				fm.top = fm.ascent;
				fm.bottom = centerY + drHeight / 2;
				fm.descent = fm.bottom;
			}
			return rect.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			// Font center on this line: baseline 100, ascent -20 and descent 5 give 92, so a 30 px
			// image is drawn from 77 to 107.
			int centerY = (fmPaint.descent + y + y + fmPaint.ascent) / 2;

			int transY = centerY - (b.getBounds().bottom / 2);

			canvas.save();
			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();

		}

	}
}
