package com.symetor.fintech.app.commons.base.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.fintech.commons.base.R;

/**
 * Title bar: a back button that closes the Activity and a centred title.
 */
public class CommonToolBar extends RelativeLayout {
    private TextView tvTitle;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_tool_bar, this, true);
        tvTitle = findViewById(R.id.tv_common_tool_bar_title);
        // The title a layout gives it (android:text); a screen may set another with setTitleText.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvTitle.setText(a.getText(0));
        a.recycle();
        ImageView ivBack = findViewById(R.id.iv_common_tool_bar_back);
        ivBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }
}
