/*
 * Inflates the layout_empty_last layout into itself and exposes setters for its icon and text,
 * which use the same view ids as the other empty-state layout. Every constructor funnels into the
 * three-argument one, which inflates straight away, so the views exist before any setter call.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

public class EmptyDataLayoutLast extends LinearLayout {

    ImageView ivIcon;
    TextView tvText;

    public EmptyDataLayoutLast(Context context) {
        this(context, null);
    }

    public EmptyDataLayoutLast(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyDataLayoutLast(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Attaching to this layout makes the inflated views its children. Both ids must exist in
        // this layout, or the fields stay null and the setters fail.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_last, this, true);
        ivIcon = view.findViewById(R.id.iv_layout_empty_xa);
        tvText = view.findViewById(R.id.tv_layout_empty_xa);
    }

    /**
     * Sets the icon and the text in one call. The single setters below change just one of them.
     */
    public void setData(int resId, String text) {
        ivIcon.setImageResource(resId);
        tvText.setText(text);
    }

    /**
     * Replaces only the image, leaving the current text unchanged.
     */
    public void setIvIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setTvText(String text) {
        tvText.setText(text);
    }
}
