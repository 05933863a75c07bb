package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表单行：左侧标题（android:hint 给出的文字），中间为输入框或只读文字.
 */
public class CcbAutoLinearLayout extends LinearLayout {

    private TextView leftTextView;
    private EditText middleEditText;
    private TextView middleTextView;

    public CcbAutoLinearLayout(Context context) {
        this(context, null);
    }

    public CcbAutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        leftTextView = new TextView(context);
        leftTextView.setTextColor(Color.DKGRAY);
        if (attrs != null) {
            int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            CharSequence hint = hintRes != 0 ? context.getText(hintRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            leftTextView.setText(hint);
        }
        middleEditText = new EditText(context);
        middleEditText.setSingleLine(true);
        middleTextView = new TextView(context);
        middleTextView.setVisibility(GONE);
        addView(leftTextView, new LayoutParams((int) (pad * 7.5f), LayoutParams.WRAP_CONTENT));
        addView(middleEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(middleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** 输入框内容 */
    public String getMiddleEditText() {
        return middleEditText.getText().toString().trim();
    }

    public void setMiddleEditTextStr(String text) {
        middleEditText.setVisibility(View.VISIBLE);
        middleTextView.setVisibility(View.GONE);
        middleEditText.setText(text == null ? "" : text);
    }

    /** 输入框本身 */
    public EditText getMiddleEdittext() {
        return middleEditText;
    }

    /** 改为显示只读文字 */
    public void setMiddleTextViewStr(String text) {
        middleEditText.setVisibility(View.GONE);
        middleTextView.setVisibility(View.VISIBLE);
        middleTextView.setText(text == null ? "" : text);
    }

    /** 只读文字内容 */
    public String getTextViewContent() {
        return middleTextView.getText().toString();
    }
}
