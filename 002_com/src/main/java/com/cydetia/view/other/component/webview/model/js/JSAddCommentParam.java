package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: a comment was added (the portal opens the comment page; the comment page sends its text).
 */
public class JSAddCommentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String feedID;
    private String commentID;
    /** the comment's text (the comment page's form) */
    private String message;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getMessage() {
        return message;
    }

}
