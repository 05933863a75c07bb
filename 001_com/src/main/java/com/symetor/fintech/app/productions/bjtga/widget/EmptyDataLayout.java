/*
 * Inflates an empty-state layout into itself and exposes setters for its icon and text. Every
 * constructor funnels into the three-argument one, which inflates straight away, so the image and
 * text views exist before any setter can be called.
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

public class EmptyDataLayout extends LinearLayout {

    ImageView ivIcon;
    TextView tvText;

    public EmptyDataLayout(Context context) {
        this(context, null);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // With attachToRoot set to true, the layout's views become children of this layout and the
        // returned view is this layout itself. The lookups below therefore search only its own
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, this, true);
        ivIcon = view.findViewById(R.id.iv_layout_empty_xa);
        tvText = view.findViewById(R.id.tv_layout_empty_xa);
    }

    /**
     * Sets the icon and the text together. The single setters below change one of them and leave
     * the other as it was.
     */
    public void setData(int resId, String text) {
        ivIcon.setImageResource(resId);
        tvText.setText(text);
    }

    /**
     * Takes a drawable resource id and replaces only the image.
     */
    public void setIvIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setTvText(String text) {
        tvText.setText(text);
    }
}
