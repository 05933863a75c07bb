package com.dalnetix.cinclient.entity;

import java.util.ArrayList;
import java.io.Serializable;

/** One menu item of a public account: type 1 sends its key as a menu message, type 2 opens its url; a top item may hold a sub-menu. */
public class PublicMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mKey;
    private long mType;
    private String mUrl;
    private ArrayList<PublicMenuEntity> mMenuList;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public long getType() {
        return mType;
    }

    public void setType(long type) {
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public ArrayList<PublicMenuEntity> getMenuList() {
        return mMenuList;
    }

    public void setMenuList(ArrayList<PublicMenuEntity> menuList) {
        mMenuList = menuList;
    }
}
