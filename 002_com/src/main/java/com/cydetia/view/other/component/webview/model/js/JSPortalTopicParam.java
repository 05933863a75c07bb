package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: list the topics of a portal tag.
 */
public class JSPortalTopicParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String tagID;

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

}
