/*
 * Bottom-anchored, full-width dialog that wraps a NumberPickerView with cancel and confirm
 * buttons. The views are looked up in onCreate, which the platform runs on the first show, so
 * showNumberPicker shows the window before loading values, and any setter that touches views must
 * wait until then. Confirm hands the picker's current text and value to the registered listener,
 * while scrolling caches the selected text and value for the getters. A static slot holds the
 * dialog made by the latest getInstance call, and the no-argument show method uses it.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

public class MyNumberPickerDialog extends Dialog implements NumberPickerView.OnValueChangeListener, View.OnClickListener, NumberPickerView.OnScrollListener {

    private NumberPickerView mNumberPickerView;
    private Context mContext;
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Last value reported by onValueChange; it stays 0 until the user moves the wheel.
     */
    private int newVal = 0;
    private OnPickerClickListener listener;
    private String currentContent;
    private TextView tv_dialog_title;

    public MyNumberPickerDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    private static MyNumberPickerDialog mNumberPicker;

    /**
     * Creates a new dialog on every call and replaces the static one. The no-argument show method
     * acts on that latest instance, not on this.
     */
    public static MyNumberPickerDialog getInstance(Context mContext) {
        mNumberPicker = new MyNumberPickerDialog(mContext);
        return mNumberPicker;
    }

    /**
     * Acts as a toggle: a second call while the dialog is showing dismisses it without loading
     * anything.
     */
    public void showNumberPicker(String[] strValues) {
        if (isShowing()) {
            dismiss();
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            // show must run first because it triggers onCreate, which sets the mNumberPickerView
            // that initData needs; the window attributes below are then applied to the shown
            // window.
            show();
            android.view.Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
            WindowManager manager = window.getWindowManager();
            Display dispalyer = manager.getDefaultDisplay();  //获取屏幕宽、高用
            android.view.WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参值
            lp.width = dispalyer.getWidth();  //宽度为屏幕宽度
            window.setAttributes(lp);
            initData(strValues);
        }
    }

    /**
     * Same toggle as the one-argument form, but it works on the static instance and loads no
     * values, so getInstance must have been called and values loaded earlier.
     */
    public void showNumberPicker() {
        if (mNumberPicker.isShowing()) {
            mNumberPicker.dismiss();
        } else {
            mNumberPicker.setCancelable(true);
            mNumberPicker.setCanceledOnTouchOutside(true);
            mNumberPicker.show();
            android.view.Window window = mNumberPicker.getWindow();
            window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
            WindowManager manager = window.getWindowManager();
            Display dispalyer = manager.getDefaultDisplay();  //获取屏幕宽、高用
            android.view.WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参值
            lp.width = dispalyer.getWidth();  //宽度为屏幕宽度
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_picker);
        mNumberPickerView = (NumberPickerView) findViewById(R.id.number_picker);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        mNumberPickerView.setOnScrollListener(this);
        mNumberPickerView.setOnValueChangedListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Wrapping is turned off so scrolling stops at the first and last entries.
        mNumberPickerView.setWrapSelectorWheel(false);
        mNumberPickerView.computeScroll();
    }

    public void initData(String[] strValues) {
        mNumberPickerView.refreshByNewDisplayedValues(strValues);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        String[] content = picker.getDisplayedValues();
        // Values are offset by the picker's minimum; with minimum 0 and newVal 2, this picks the
        // third displayed string.
        currentContent = content[newVal - picker.getMinValue()];
        this.newVal = newVal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Reads the picker directly rather than the cached fields, so the value is current
                // even if no change event fired; the listener must be set before confirm is
                // tapped.
                listener.OnPickerView(mNumberPickerView.getContentByCurrValue(), mNumberPickerView.getValue());
                dismiss();
                break;
        }
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    public interface OnPickerClickListener {
        void OnPickerView(String content, int position);
    }

    public String getCurrentContent() {
        return currentContent;
    }

    public int getCurrentPosition() {
        return newVal;
    }


    /**
     * Like the two setters below, this needs the views from onCreate, so call it only after the
     * dialog has first been shown.
     */
    public void setCurrentPosition(int position) {
        mNumberPickerView.setValue(position);
    }

    public void setRightText(String text) {
        tv_confirm.setText(text);
    }

    public void setDialogTitle(String title) {
        tv_dialog_title.setText(title);
    }
}
