package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A group shown on the portal.
 */
public class MPortalGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupID;
    private String groupName;
    private String groupLogo;
    private String content;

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

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
