/*
 * Holds the conversation list and its unread message count as one value.
 */
package com.bratarex.library.ui.fragments.model;

import com.obvalin.teatalk.model.chat.RCSSession;

import java.util.List;

public class SessionData {

    /**
     * 未读消息数
     */
    public int unreadCount;

    /**
     * 会话数据源
     */
    public List<RCSSession> sessionList;
}
