package com.cydetia.view.other.component.webview.model.js;

/**
 * JS parameter: list portal items (of a tag); the answer data is set back (the other fields of {@link JSPortalGroupParam}).
 */
public class JSShowPortalListParam extends JSPortalGroupParam {

    private static final long serialVersionUID = 1L;

    private String tagID;

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

}
