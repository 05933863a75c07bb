package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * On-screen number pad: rows 1-3, 4-6, 7-9 and a last row with an empty key, 0 and delete. Digit
 * keys report their digit, the delete key reports a delete.
 */
public class XNumberKeyboardView extends LinearLayout {

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }

    private static final String DELETE = "\u232B";
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};

    private IOnKeyboardListener mListener;

    public XNumberKeyboardView(Context context) {
        this(context, null);
    }

    public XNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (final String key : row) {
                Button b = new Button(context);
                b.setText(key);
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                b.setEnabled(key.length() > 0);
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener == null) {
                            return;
                        }
                        if (DELETE.equals(key)) {
                            mListener.onDeleteKeyEvent();
                        } else {
                            mListener.onInsertKeyEvent(key);
                        }
                    }
                });
                line.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        mListener = listener;
    }
}
