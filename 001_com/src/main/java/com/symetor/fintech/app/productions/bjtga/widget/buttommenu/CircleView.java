/*
 * Draws a circular badge: after normal view drawing, it strokes a 1 dp ring in the circlecolor
 * resource just outside half the view width. It then paints a white filled disc of radius half the
 * width over the same center.
 */
package com.symetor.fintech.app.productions.bjtga.widget.buttommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.fintech.app.productions.bjtga.R;

public class CircleView extends View{
    private Context mContext;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.circlecolor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(1));
        // Both circles are centered on the pivot, which is the view's middle unless a pivot has
        // been set.
        canvas.drawCircle(getPivotX(), getPivotY(), getWidth() / 2 + dp2px(1),paint );

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeWidth(dp2px(1));
        canvas.drawCircle(getPivotX(), getPivotY(), getWidth() / 2,paint2 );
    }

    protected int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 2.75 gives
        // 3.25, which becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
