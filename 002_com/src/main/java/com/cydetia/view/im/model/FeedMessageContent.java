package com.cydetia.view.im.model;

import java.io.Serializable;

/**
 * A feed shared into a chat.
 */
public class FeedMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
