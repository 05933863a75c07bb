/*
 * An edit field that paints its own five-slot code display: each entered character is drawn
 * centred in its slot and each empty slot gets a filled dot. onTextChanged caches the text as a
 * char array for onDraw, requests a redraw and tells the listener, reporting a finish when the
 * length reaches five and a change otherwise. The input type is TYPE_NULL, so input methods send
 * raw key events instead of editing text.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.api.utils.android.DipPixUtil;

public class LimitNuberEditText extends EditText {
    private OnInputFinishListener mOnInputFinishListener;

    /**
     * 输入长度
     */
    private int mInputLength;

    /**
     * 输入的字符数组
     */
    private char[] inputChar;

    /**
     * 密码间距
     */
    private final int PWD_SPACING = 0;

    /**
     * 密码半径
     */
    private final int PWD_SIZE = 15;

    /**
     * 密码长度
     */
    private final int PWD_LENGTH = 5;

    private Context mContext;

    private Paint mRectPaint;
    private Paint mPwdPaint;
    private Rect mRect;
    private int mWidth;
    private int mHeight;

    /**
     * The paints take the text colour once, at construction; characters are drawn centred at 32dp,
     * dots use a radius of 15 pixels.
     */
    public LimitNuberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPwdPaint = new Paint();
        mPwdPaint.setColor(getCurrentTextColor());
        mPwdPaint.setStyle(Paint.Style.FILL);
        mPwdPaint.setAntiAlias(true);
        mRectPaint = new Paint();
        mRectPaint.setColor(getCurrentTextColor());
        mRectPaint.setTextSize(DipPixUtil.dip2px(context, 32));
        mRectPaint.setTextAlign(Paint.Align.CENTER);
        setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        int textColor = getCurrentTextColor();
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRect(0, 0, mWidth, mHeight, paint);
        // Example: width 500 gives 100-pixel slots centred at x = 50, 150, 250, 350 and 450.
        int pwdRect_Width = (mWidth - PWD_SPACING) / PWD_LENGTH;
        for (int i = 0; i < PWD_LENGTH; i++) {
            int position_x = pwdRect_Width / 2 + (pwdRect_Width + PWD_SPACING) * i;
            int position_y = mHeight / 2;
            // 已输入的位置画字符，其余位置画圆点
            if (inputChar != null && i < inputChar.length) {
                mRectPaint.getTextBounds(String.valueOf(inputChar[i]), 0, 1, bounds);
                Paint.FontMetricsInt fontMetrics = mRectPaint.getFontMetricsInt();
                // Centres the glyph box vertically, e.g. height 100, top -30 and bottom 8 give
                // (100 - 8 - 30) / 2 + 30 = 61.
                int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                canvas.drawText(String.valueOf(inputChar[i]), position_x, baseline, mRectPaint);
            } else {
                canvas.drawCircle(position_x, position_y, PWD_SIZE, mPwdPaint);
            }
        }
    }

    Rect bounds = new Rect();

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text longer than five characters counts as a change, not a finish, and only the first
        // five are drawn.
        mInputLength = text.toString().length();
        inputChar = text.toString().toCharArray();
        invalidate();
        if (mOnInputFinishListener != null) {
            if (mInputLength == PWD_LENGTH) {
                mOnInputFinishListener.onInputFinish(text.toString());
            } else {
                mOnInputFinishListener.onInputChanged(text.toString());
            }
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        mOnInputFinishListener = onInputFinishListener;
    }


    public interface OnInputFinishListener {
        void onInputChanged(String inputtxt);

        void onInputFinish(String inputtxt);
    }
}
