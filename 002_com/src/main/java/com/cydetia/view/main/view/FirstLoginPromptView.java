package com.cydetia.view.main.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time hint shown above a view (e.g. a bottom tab); a tap closes it.
 */
public class FirstLoginPromptView {

    private final View anchor;
    private final LinearLayout content;

    public FirstLoginPromptView(View anchor) {
        this.anchor = anchor;
        content = new LinearLayout(anchor.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * anchor.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xEE333333);
    }

    public void addPromptTitle(String title) {
        TextView tv = new TextView(anchor.getContext());
        tv.setText(title);
        tv.setTextColor(0xFFFFFFFF);
        content.addView(tv);
    }

    public void show() {
        if (anchor.getWindowToken() == null) return;
        final PopupWindow window = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.START);
    }
}
