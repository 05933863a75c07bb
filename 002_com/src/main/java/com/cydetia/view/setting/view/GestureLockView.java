package com.cydetia.view.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3×3 grid of dots; the user draws a pattern through them. When the finger lifts, the pattern
 * (the dot numbers 0-8 in order, e.g. "01258") goes to the listener.
 */
public class GestureLockView extends View {

    public interface OnPatternListener {
        void onPatternDone(String pattern);
    }

    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<Integer>();
    private OnPatternListener listener;
    private float touchX, touchY;
    private boolean error;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        line.setStyle(Paint.Style.STROKE);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in red (a wrong pattern) until the next touch. */
    public void showError() {
        error = true;
        invalidate();
    }

    public void clear() {
        selected.clear();
        error = false;
        invalidate();
    }

    private float cx(int i) {
        return getWidth() * (1 + 2 * (i % 3)) / 6f;
    }

    private float cy(int i) {
        return getHeight() * (1 + 2 * (i / 3)) / 6f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    private int hit(float x, float y) {
        float r = radius() * 1.5f;
        for (int i = 0; i < 9; i++) {
            float dx = x - cx(i), dy = y - cy(i);
            if (dx * dx + dy * dy <= r * r) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
            case MotionEvent.ACTION_MOVE:
                int i = hit(touchX, touchY);
                if (i >= 0 && !selected.contains(i)) selected.add(i);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                StringBuilder sb = new StringBuilder();
                for (int n : selected) sb.append(n);
                invalidate();
                if (listener != null && sb.length() > 0) listener.onPatternDone(sb.toString());
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? 0xFFE53935 : 0xFF1E88E5;
        line.setColor(color);
        for (int k = 1; k < selected.size(); k++) {
            canvas.drawLine(cx(selected.get(k - 1)), cy(selected.get(k - 1)), cx(selected.get(k)), cy(selected.get(k)), line);
        }
        for (int i = 0; i < 9; i++) {
            dot.setColor(selected.contains(i) ? color : 0xFFBDBDBD);
            canvas.drawCircle(cx(i), cy(i), radius(), dot);
        }
    }
}
