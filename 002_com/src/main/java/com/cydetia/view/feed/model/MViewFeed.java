package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A feed as shown in a list (failedFeed 2 marks one not sent).
 */
public class MViewFeed implements Serializable {

    private static final long serialVersionUID = 1L;

    private com.cydetia.mobile.esn.model.feed.MFeed feed;
    private Integer failedFeed;

    public com.cydetia.mobile.esn.model.feed.MFeed getFeed() {
        return feed;
    }

    public void setFeed(com.cydetia.mobile.esn.model.feed.MFeed feed) {
        this.feed = feed;
    }

    public Integer getFailedFeed() {
        return failedFeed;
    }

    public void setFailedFeed(Integer failedFeed) {
        this.failedFeed = failedFeed;
    }

}
