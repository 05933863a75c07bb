package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Picker wheel over a list of texts (built on the platform NumberPicker): the value is the index
 * of the chosen text.
 */
public class NumberPickerView extends NumberPicker {
    private String[] values = new String[0];

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these texts; the selection goes back to the first one. */
    public void refreshByNewDisplayedValues(String[] newValues) {
        values = newValues == null ? new String[0] : newValues;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(values.length - 1, 0));
        setDisplayedValues(values.length == 0 ? null : values);
        setValue(0);
    }

    /** The text at the current value, or "" when there is none. */
    public String getContentByCurrValue() {
        int value = getValue();
        return value >= 0 && value < values.length ? values[value] : "";
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener((view, scrollState) -> listener.onScrollStateChange(this, scrollState));
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView view, int scrollState);
    }
}
