package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A web link of a feed: title and summary.
 */
public class MFeedWeb implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String summary;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
