/*
 * Draws a horizontal score bar. A full-size rectangle is filled in the background color, and a
 * second rectangle grows from the left in proportion to progress. When text is set, a label made
 * from the text_integral_num string plus the text is drawn centred. Colors, text, size and
 * progress come from the IntegralView styleable in the constructor, and each setter stores its
 * value and calls invalidate so that onDraw repaints.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ccbfintech.app.dangqun.R;

public class IntegralView extends View {
	private int backgroundColor;// 背景色
	private int insideBackgroundColor;// 内部背景色
	private Paint rectPaint;// 背景色画笔
	private Paint rectPaint2;// 内部背景色画笔
	private int textColor;// 文字颜色
	private TextPaint textPaint;// 文字画笔
	private String text;// 文字
	private float textSize = 8;// 文字尺寸
	private float progress = 0;//进度百分比
	private float out_inPadding = 0;//进度内外padding

	public IntegralView(Context context) {
		this(context, null);
	}

	public IntegralView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntegralView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IntegralView, defStyle, 0);

		// Indices follow the order of the IntegralView styleable. An attribute that is absent
		// keeps the field default, which for the colors is 0, a fully transparent color.
		if (ta.hasValue(0)) {
			backgroundColor = ta.getColor(0, Color.WHITE);
		}

		if (ta.hasValue(1)) {
			insideBackgroundColor = ta.getColor(1, Color.WHITE);
		}

		if (ta.hasValue(4)) {
			textColor = ta.getColor(4, Color.BLACK);
		}

		if (ta.hasValue(3)) {
			text = ta.getString(3);
		}

		if (ta.hasValue(5)) {
			textSize = ta.getDimension(5, 8);
		}
		
		if (ta.hasValue(2)) {
			progress = ta.getFloat(2, 0);
		}
		
		rectPaint = new Paint();
		rectPaint.setColor(backgroundColor);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		
		rectPaint2 = new Paint();
		rectPaint2.setColor(insideBackgroundColor);
		rectPaint2.setAntiAlias(true);
		rectPaint2.setStyle(Paint.Style.FILL);
		
		textPaint = new TextPaint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);

		ta.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), rectPaint);
		// progress is a fraction of the inner width, so 1 fills it. With zero padding and a
		// 200-pixel width, 0.25 ends the inner rectangle at x = 50, and a value above 1 draws past
		// the right edge.
		float leftSpace = out_inPadding +(getWidth() - out_inPadding *2) *progress;
		canvas.drawRect(out_inPadding, out_inPadding, leftSpace, getHeight() - out_inPadding, rectPaint2);
		if (text != null) {
			// This is the bottom of a font-metrics-high text box centred vertically. With height
			// 40 and text height 20 it is 30, and subtracting fontMetrics.bottom below turns it
			// into the baseline.
			float y = getHeight()  - (getHeight() - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top)) / 2;
			String str = getResources().getString(R.string.text_integral_num) + "  " + text;
			float width = textPaint.measureText(str);
			// Text is right-aligned, so the x position is the right edge of the centered text
			canvas.drawText(str, (getWidth() -width)/2+width, y - textPaint.getFontMetrics().bottom, textPaint);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		rectPaint.setColor(backgroundColor);
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}
}
