package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;
import java.util.Map;

/**
 * JS parameter: show a portal detail page.
 */
public class JSShowPortalDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String tagID;
    private Map<String, String> object;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public Map<String, String> getObject() {
        return object;
    }

    public void setObject(Map<String, String> object) {
        this.object = object;
    }

}
