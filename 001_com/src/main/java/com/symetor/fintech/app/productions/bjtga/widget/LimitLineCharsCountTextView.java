/*
 * Shows a string split into fixed-width lines. setTextString cuts the text into chunks of
 * charCount characters joined by line breaks, stops after the view's max line count, and marks the
 * cut with three dots placed according to the ellipsize setting. charCount is read once from the
 * styleable attributes during construction; when it is not positive, the string is set unchanged.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.symetor.fintech.app.productions.bjtga.R;

/**
 *  按每行 charCount 个字符分行显示文本, 最多 maxLine 行, 超出部分按 ellipsize 加省略号; charCount > 0 才有效果
 */

public class LimitLineCharsCountTextView extends android.support.v7.widget.AppCompatTextView {
    /**
     * Characters per line, taken from the view's XML attribute; it is -1 when the attribute is
     * absent, which turns splitting off.
     */
    private int charCount;

    public LimitLineCharsCountTextView(Context context) {
        this(context, null, 0);
    }

    public LimitLineCharsCountTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitLineCharsCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setTextString(String string){
        if (charCount > 0) {
            int maxLine = getMaxLines();
            int lines = 0;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < string.length(); i += charCount) {
                if (lines < maxLine) {
                    stringBuilder.append(string.substring(i, Math.min(charCount + i, string.length())));
                    lines++;

                    // A break or ellipsis is added only when characters remain after this chunk,
                    // so text that fits exactly gets no trailing newline or dots.
                    if (charCount + i < string.length()) {
                        if (lines == maxLine) {
                            TextUtils.TruncateAt truncateAt = getEllipsize();
                            // When no ellipsize is set, the extra text is dropped without any
                            // marker.
                            if (truncateAt != null) {
                                if (truncateAt == TextUtils.TruncateAt.START) {
                                    stringBuilder.insert(0, "...");
                                } else if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
                                    // The midpoint counts the inserted newlines as characters.
                                    stringBuilder.insert(stringBuilder.length()/2, "...");
                                } else {
                                    stringBuilder.append("...");
                                }
                            }
                        } else {
                            stringBuilder.append("\n");
                        }
                    }
                }
            }
            setText(stringBuilder.toString());
        } else {
            setText(string);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.LimitLineCharsCountTextView);
        charCount = attr.getInt(0, -1);
        attr.recycle();
    }

}
