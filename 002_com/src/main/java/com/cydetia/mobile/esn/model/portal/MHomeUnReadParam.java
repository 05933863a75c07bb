package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

/**
 * Unread count of a tag.
 */
public class MHomeUnReadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagID;
    private Integer count;

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
