package com.cydetia.view.other.component.skin;

import android.view.View;

/**
 * A view that follows the theme: type 0 takes the value as background colour, 1 as text colour,
 * 99 refreshes its list adapter.
 */
public class CustomView {

    private final View customView;
    private final int type;
    private final int value;

    public CustomView(View customView, int type, int value) {
        this.customView = customView;
        this.type = type;
        this.value = value;
    }

    public View getCustomView() {
        return customView;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
