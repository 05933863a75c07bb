package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * An invitation notice.
 */
public class MInviteNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String inviteNotificationID;
    private String communityID;
    private Integer inviteType;
    private String notificationTime;

    public String getInviteNotificationID() {
        return inviteNotificationID;
    }

    public void setInviteNotificationID(String inviteNotificationID) {
        this.inviteNotificationID = inviteNotificationID;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public Integer getInviteType() {
        return inviteType;
    }

    public void setInviteType(Integer inviteType) {
        this.inviteType = inviteType;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

}
