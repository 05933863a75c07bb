package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: open a feed.
 */
public class JSFeedParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String tagID;
    private String feedID;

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

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

}
