package com.obvalin.teatalk.model;

import com.dalnetix.cinclient.entity.MessageBase;

/** Builds the favourite entry for a message being saved. */
public class FavoriteMsgFactory {

    /**
     * The entry for message with the given sync status; its id is the message id (prefixed with
     * the extra info when the message comes from somewhere other than a chat).
     */
    public static FavoriteMsgInfo getInfo(boolean isChat, String extraInfo, MessageBase message, int status) {
        FavoriteMsgInfo info = new FavoriteMsgInfo();
        info.message = message;
        info.messageId = isChat || extraInfo == null ? message.getMessageId() : extraInfo + message.getMessageId();
        info.dateTime = System.currentTimeMillis();
        info.status = status;
        return info;
    }
}
