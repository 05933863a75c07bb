package com.cydetia.view.other.component.webview.model.js;

/**
 * JS parameter: list the feeds of a tab, by page and time; the answer data is set back (the other fields of
 * {@link JSPortalFeedParam}).
 */
public class JSTabFeedParam extends JSPortalFeedParam {

    private static final long serialVersionUID = 1L;

    private Integer page;
    private String maxTime;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

}
