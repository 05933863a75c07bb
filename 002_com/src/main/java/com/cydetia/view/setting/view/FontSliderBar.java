package com.cydetia.view.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with a number of ticks (e.g. font sizes): the thumb snaps to the nearest tick and the
 * listener gets the tick index. Configured with the chained setters, then applay().
 */
public class FontSliderBar extends View {

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar sliderBar, int index);
    }

    private int tickCount = 2;
    private float tickHeight = 20;
    private float textPadding = 10;
    private float textSize = 30;
    private float thumbRadius = 20;
    private int thumbColorNormal = Color.WHITE;
    private int thumbColorPressed = Color.LTGRAY;
    private int thumbIndex;
    private boolean animation;
    private boolean pressed;
    private int downIndex;
    private OnSliderBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar setTickCount(int count) {
        tickCount = Math.max(2, count);
        return this;
    }

    public FontSliderBar setTickHeight(float h) {
        tickHeight = h;
        return this;
    }

    public FontSliderBar setTextPadding(float p) {
        textPadding = p;
        return this;
    }

    public FontSliderBar setTextSize(float s) {
        textSize = s;
        return this;
    }

    public FontSliderBar setThumbRadius(float r) {
        thumbRadius = r;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int c) {
        thumbColorNormal = c;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int c) {
        thumbColorPressed = c;
        return this;
    }

    public FontSliderBar setThumbIndex(int index) {
        thumbIndex = Math.max(0, Math.min(tickCount - 1, index));
        return this;
    }

    /** Whether the thumb glides to its tick (it is placed at once here). */
    public FontSliderBar withAnimation(boolean withAnimation) {
        animation = withAnimation;
        return this;
    }

    /** Applies the settings and redraws. */
    public void applay() {
        requestLayout();
        invalidate();
    }

    public void setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
    }

    private float left() {
        return thumbRadius + getPaddingLeft();
    }

    private float right() {
        return getWidth() - thumbRadius - getPaddingRight();
    }

    private float tickX(int i) {
        return left() + (right() - left()) * i / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (textSize + textPadding + Math.max(tickHeight, 2 * thumbRadius) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - Math.max(tickHeight, 2 * thumbRadius) / 2 - getPaddingBottom();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - tickHeight / 2, x, y + tickHeight / 2, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawText("A", tickX(0), y - tickHeight / 2 - textPadding, paint);
        paint.setTextSize(textSize * 1.5f);
        canvas.drawText("A", tickX(tickCount - 1), y - tickHeight / 2 - textPadding, paint);
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(tickX(thumbIndex), y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(tickX(thumbIndex), y, thumbRadius, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < tickCount; i++) {
            float d = Math.abs(event.getX() - tickX(i));
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downIndex = thumbIndex;
                thumbIndex = nearest;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                thumbIndex = nearest;
                invalidate();
                if (listener != null) listener.onIndexChanged(this, thumbIndex);
                return true;
            default:
                pressed = false;
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) thumbIndex = downIndex;
                invalidate();
                return true;
        }
    }
}
