package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部按钮组：右侧主按钮（文字为 android:text，缺省“下一步”）.
 */
public class CcbButtonGroupLinearLayout extends LinearLayout {

    private final Button btnRight1;

    public CcbButtonGroupLinearLayout(Context context) {
        this(context, null);
    }

    public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        btnRight1 = new Button(context);
        String text = null;
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            text = res != 0 ? context.getString(res) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }
        btnRight1.setText(text == null ? "下一步" : text);
        addView(btnRight1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public Button getBtnRight1() {
        return btnRight1;
    }
}
