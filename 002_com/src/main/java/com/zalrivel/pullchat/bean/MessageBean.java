package com.zalrivel.pullchat.bean;

/** One chat line of the live room: sender, kind (0 text, other values voice), text and voice length. */
public class MessageBean {

    public final long userId;
    public final int type;
    public final String data;
    public final int audioTime;
    public final long time;

    public MessageBean(long userId, int type, String data, int audioTime) {
        this.userId = userId;
        this.type = type;
        this.data = data;
        this.audioTime = audioTime;
        this.time = System.currentTimeMillis();
    }
}
