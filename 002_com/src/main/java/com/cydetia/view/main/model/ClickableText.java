package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * A piece of dialog text, optionally clickable with an action.
 */
public class ClickableText implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Action of a clickable piece. */
    public interface OnClickListener {
        void onClick();
    }

    private final String content;
    private final boolean clickable;
    private final transient OnClickListener clickListener;

    public ClickableText(String content, boolean clickable, OnClickListener clickListener) {
        this.content = content;
        this.clickable = clickable;
        this.clickListener = clickListener;
    }

    public String getContent() {
        return content;
    }

    public boolean isClickable() {
        return clickable;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }
}
