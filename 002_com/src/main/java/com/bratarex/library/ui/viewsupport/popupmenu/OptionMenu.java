package com.bratarex.library.ui.viewsupport.popupmenu;

import android.graphics.drawable.Drawable;

/** One entry of a popup option menu: id, title, optional icon, visibility and a caller tag. */
public class OptionMenu {

    private int id;
    private CharSequence title;
    private Drawable icon;
    private boolean visible = true;
    private Object tag;

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public OptionMenu(int id, CharSequence title, Drawable icon, boolean visible) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
