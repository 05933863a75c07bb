package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: create a feed under a tag (the portal opens the post page; the post page sends its text).
 */
public class JSCreateFeedParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String tagID;
    /** the post's text (the post page's form) */
    private String content;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getContent() {
        return content;
    }

}
