package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * Answer of entering a community: the community and a fail tag.
 */
public class MCommunityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private MCommunity community;
    private Integer failTag;

    public MCommunity getCommunity() {
        return community;
    }

    public void setCommunity(MCommunity community) {
        this.community = community;
    }

    public Integer getFailTag() {
        return failTag;
    }

    public void setFailTag(Integer failTag) {
        this.failTag = failTag;
    }

}
