package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A row of the upload queue (table cydetia_upload): a feed, comment or instruction waiting to be
 * sent, kept as JSON. messageType "0" feed, "1" comment, "2" instruction; messageStatus 1 waiting,
 * 2 failed.
 */
public class UploadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userID;
    public String communityID;
    public String messageID;
    public String messageTime;
    public String messageType;
    public String messageJson;
    public int messageStatus;
    public int failType;
}
