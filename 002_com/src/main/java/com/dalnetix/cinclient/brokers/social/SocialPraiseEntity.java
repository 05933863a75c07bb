package com.dalnetix.cinclient.brokers.social;

import java.io.Serializable;

/** One praise as sent by the server: who praised, when, and the praise's own id. */
public class SocialPraiseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long praiseId;
    private long userId;
    private long dateTime;

    public SocialPraiseEntity() {
    }

    public SocialPraiseEntity(long praiseId, long userId, long dateTime) {
        this.praiseId = praiseId;
        this.userId = userId;
        this.dateTime = dateTime;
    }

    public long getPraiseId() { return praiseId; }
    public void setPraiseId(long praiseId) { this.praiseId = praiseId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getDateTime() { return dateTime; }
    public void setDateTime(long dateTime) { this.dateTime = dateTime; }
}
