package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: open a group.
 */
public class JSGroupParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String groupID;
    private String groupName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
