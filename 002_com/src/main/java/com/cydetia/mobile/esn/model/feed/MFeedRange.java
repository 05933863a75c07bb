package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * Range (audience) of a feed.
 */
public class MFeedRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rangeType;
    private List<String> ids;

    public Integer getRangeType() {
        return rangeType;
    }

    public void setRangeType(Integer rangeType) {
        this.rangeType = rangeType;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

}
