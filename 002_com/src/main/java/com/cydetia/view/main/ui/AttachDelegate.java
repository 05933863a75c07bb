package com.cydetia.view.main.ui;

/**
 * What a child fragment may change on the title bar of the fragment that hosts it.
 */
public interface AttachDelegate {

    void setTitle(int strID);

    void setTitle(String str);

    void setAttachRightEnable(boolean enable);

    void setAttachRightVisiable(int visibility);

    void setTitleBarPadding();

    /** 0 leaves the right side as it is */
    void setRightIC(int nullOrIcon);
}
