package com.cydetia.view.other.component.multimage.listener;

/**
 * A picture was selected or unselected.
 */
public interface OnImageSelectedListener {

    void onImageSeleted(String path, boolean checked);
}
