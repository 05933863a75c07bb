package com.obvalin.teatalk.model;

import java.io.Serializable;

/**
 * A notice about an organize (table OrganizeNotify): invitation, application, approval...
 * isRead is 0 or 1.
 */
public class OrganizeNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    public long notifyId;
    public int type;
    public int isRead;
    public long groupId;
    public long fromUserId;
    public long version;
    public String fromUserName;
    public String groupName;
    public long approveUserId;
}
