package com.symetor.fintech.app.productions.bjtga.widget.roundshadowlayout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded-rect / circle drawing for a view: keeps the view's background drawable and draws it
 * clipped to the shape, clips the children to the shape, and draws the stroke and shadow.
 * The owner passes its styleable and the styleable indices in the order this class reads them:
 * circle, strokeWidth, topLeftRadius, topRightRadius, backgroundColor, bottomLeftRadius, radius,
 * shadowColor, bottomRightRadius, strokeColor, shadowDx, shadowDy, shadowRadius.
 */
public class RoundCircleViewImpl {

    private final View view;
    private final boolean circle;
    private final float strokeWidth;
    private final float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private final int backgroundColor;
    private final int strokeColor;
    private final int shadowColor;
    private final float shadowDx, shadowDy, shadowRadius;

    private Drawable nativeDrawable;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int saveCount = -1;

    public RoundCircleViewImpl(View view, Context context, AttributeSet attrs, int[] styleable, int[] indices) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, styleable);
        circle = ta.getBoolean(indices[0], false);
        strokeWidth = ta.getDimension(indices[1], 0);
        float topLeft = ta.getDimension(indices[2], -1);
        float topRight = ta.getDimension(indices[3], -1);
        backgroundColor = ta.getColor(indices[4], Color.TRANSPARENT);
        float bottomLeft = ta.getDimension(indices[5], -1);
        float radius = ta.getDimension(indices[6], 0);
        shadowColor = ta.getColor(indices[7], 0x33000000);
        float bottomRight = ta.getDimension(indices[8], -1);
        strokeColor = ta.getColor(indices[9], Color.TRANSPARENT);
        shadowDx = ta.getDimension(indices[10], 0);
        shadowDy = ta.getDimension(indices[11], 0);
        shadowRadius = ta.getDimension(indices[12], 0);
        ta.recycle();
        // radius is the default of every corner that has no radius of its own
        topLeftRadius = topLeft < 0 ? radius : topLeft;
        topRightRadius = topRight < 0 ? radius : topRight;
        bottomLeftRadius = bottomLeft < 0 ? radius : bottomLeft;
        bottomRightRadius = bottomRight < 0 ? radius : bottomRight;

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        if (shadowRadius > 0) {
            fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            // shadow layers on shapes are drawn by hardware rendering only from API 28 on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // a ViewGroup skips onDraw by default; the background is drawn there
        view.setWillNotDraw(false);
    }

    /**
     * Rebuilds the shape from the view size, leaving room for the shadow and half the stroke.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        float half = strokeWidth / 2f;
        float sr = shadowRadius > 0 ? shadowRadius : 0;
        float dx = shadowRadius > 0 ? shadowDx : 0;
        float dy = shadowRadius > 0 ? shadowDy : 0;
        rect.set(Math.max(0, sr - dx) + half, Math.max(0, sr - dy) + half,
                (r - l) - Math.max(0, sr + dx) - half, (b - t) - Math.max(0, sr + dy) - half);
        if (rect.right < rect.left) rect.right = rect.left;
        if (rect.bottom < rect.top) rect.bottom = rect.top;
        path.reset();
        if (circle) {
            path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
        view.invalidate();
    }

    /**
     * Clips the children to the shape; must be followed by {@link #afterDispatchDraw(Canvas)}.
     */
    public void beforeDispatchDraw(Canvas canvas) {
        saveCount = canvas.save();
        canvas.clipPath(path);
    }

    /**
     * Ends the clip of {@link #beforeDispatchDraw(Canvas)}, then draws the stroke over the children.
     */
    public void afterDispatchDraw(Canvas canvas) {
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
            saveCount = -1;
        }
        if (strokeWidth > 0) {
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Draws shadow, background colour and the background drawable inside the shape.
     *
     * @return true when nothing was drawn here and the view should draw its default content
     */
    public boolean onDraw(Canvas canvas) {
        if (nativeDrawable == null && Color.alpha(backgroundColor) == 0 && shadowRadius <= 0) {
            return true;
        }
        if (shadowRadius > 0 || Color.alpha(backgroundColor) != 0) {
            // the shadow is cast by the filled shape; without a colour the shadow colour fills it
            fillPaint.setColor(Color.alpha(backgroundColor) != 0 ? backgroundColor : shadowColor);
            canvas.drawPath(path, fillPaint);
        }
        if (nativeDrawable != null) {
            int count = canvas.save();
            canvas.clipPath(path);
            nativeDrawable.setBounds((int) rect.left, (int) rect.top, (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
            nativeDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }
        return false;
    }

    /**
     * Takes over the drawable that was set as background before this helper existed.
     */
    public void setNativeDrawable(Drawable drawable) {
        this.nativeDrawable = drawable;
    }

    /**
     * Replaces the background drawn inside the shape; null removes it.
     */
    public void setBackground(Drawable background) {
        this.nativeDrawable = background;
        view.invalidate();
    }
}
