package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;
import java.util.List;

/**
 * JS parameter: list portal items; the answer data is set back.
 */
public class JSShowPortalListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private boolean cache;
    private String tagID;
    private Integer page;
    private String count;
    private List<?> data;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

}
