package com.cydetia.view.im.model;

import java.io.Serializable;

/**
 * A group card shared into a chat.
 */
public class GroupMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
