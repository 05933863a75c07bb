package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * A notice as kept in the table cydetia_notification (notificationType 0 notice, 1 invitation).
 */
public class NotificationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userID;
    public String communityID;
    public String feedid;
    public String notificationID;
    public int notificationType;
    public int noticeType;
    public String notificationJson;
    public String notificationTime;
}
