package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Map thumbnail of a location message, with a pin marking the centre (the shared place). */
public class LocationView extends ImageView {

    private final Paint mPin = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LocationView(Context context) {
        this(context, null);
    }

    public LocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPin.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mDot.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f - 6 * d;
        canvas.drawCircle(cx, cy, 6 * d, mPin);
        canvas.drawCircle(cx, cy, 2.5f * d, mDot);
    }
}
