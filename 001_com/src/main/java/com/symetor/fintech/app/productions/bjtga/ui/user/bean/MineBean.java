package com.symetor.fintech.app.productions.bjtga.ui.user.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * An entry of the "Mine" tab grid: icon and title.
 */
public class MineBean implements Serializable {
    private int resId;
    private String title;

    public MineBean() {
    }

    public MineBean(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
