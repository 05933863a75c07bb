package com.cydetia.view.contact.model;

import java.io.Serializable;

/**
 * A row of the category grid: two categories side by side.
 */
public class CommunityCategoryView implements Serializable {

    private static final long serialVersionUID = 1L;

    private com.cydetia.mobile.esn.model.community.MCommunityTag leftView;
    private com.cydetia.mobile.esn.model.community.MCommunityTag rightView;

    public com.cydetia.mobile.esn.model.community.MCommunityTag getLeftView() {
        return leftView;
    }

    public void setLeftView(com.cydetia.mobile.esn.model.community.MCommunityTag leftView) {
        this.leftView = leftView;
    }

    public com.cydetia.mobile.esn.model.community.MCommunityTag getRightView() {
        return rightView;
    }

    public void setRightView(com.cydetia.mobile.esn.model.community.MCommunityTag rightView) {
        this.rightView = rightView;
    }

}
