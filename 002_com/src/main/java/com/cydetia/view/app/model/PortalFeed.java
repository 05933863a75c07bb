package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A feed shown on the portal.
 */
public class PortalFeed implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feedID;
    private String title;
    private String summary;

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
