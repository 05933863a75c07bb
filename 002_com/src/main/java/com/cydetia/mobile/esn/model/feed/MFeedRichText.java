package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * Rich text part of a feed: title and summary.
 */
public class MFeedRichText implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String summary;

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
