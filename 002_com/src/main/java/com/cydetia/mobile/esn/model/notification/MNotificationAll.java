package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;
import java.util.List;

/**
 * Notices and invitations fetched together.
 */
public class MNotificationAll implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MNotification> notifications;
    private List<MInviteNotification> inviteNotifications;

    public List<MNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<MNotification> notifications) {
        this.notifications = notifications;
    }

    public List<MInviteNotification> getInviteNotifications() {
        return inviteNotifications;
    }

    public void setInviteNotifications(List<MInviteNotification> inviteNotifications) {
        this.inviteNotifications = inviteNotifications;
    }

}
