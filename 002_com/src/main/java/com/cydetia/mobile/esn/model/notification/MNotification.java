package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * A notice about a feed or comment.
 */
public class MNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notificationID;
    private String communityID;
    private Integer notificationType;
    private String notificationTime;
    private com.cydetia.mobile.esn.model.comment.MComment comment;
    private com.cydetia.mobile.esn.model.feed.MFeed feed;

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public Integer getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public com.cydetia.mobile.esn.model.comment.MComment getComment() {
        return comment;
    }

    public void setComment(com.cydetia.mobile.esn.model.comment.MComment comment) {
        this.comment = comment;
    }

    public com.cydetia.mobile.esn.model.feed.MFeed getFeed() {
        return feed;
    }

    public void setFeed(com.cydetia.mobile.esn.model.feed.MFeed feed) {
        this.feed = feed;
    }

}
