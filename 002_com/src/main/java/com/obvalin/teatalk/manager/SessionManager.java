package com.obvalin.teatalk.manager;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * UI-side list of the chat sessions shown: loaded from the session table with each session's
 * last message, draft and unread count, kept sorted (top sessions first, then newest), and
 * updated as messages come and go. Changes are broadcast as NOTIFY_SESSION_LIST_REFRESH.
 */
public class SessionManager {

    public static final String ACTION_REFRESH = "NOTIFY_SESSION_LIST_REFRESH";
    public static final String ACTION_DELETE = "NOTIFY_SESSION_DELETE";

    private final ContentResolver mCr;
    private List<RCSSession> mSessions;
    private RCSSession mCurrentSession;

    public SessionManager(ContentResolver cr) {
        mCr = cr;
    }

    private static final Comparator<RCSSession> ORDER = new Comparator<RCSSession>() {
        @Override
        public int compare(RCSSession a, RCSSession b) {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(time(b), time(a));
        }
    };

    private static long time(RCSSession s) {
        MessageBase m = s.getDraftMessage() != null ? s.getDraftMessage() : s.getLastMessage();
        return m == null ? 0 : m.getDateTime();
    }

    private void notifyChanged(String sessionId) {
        Bundle b = new Bundle();
        if (sessionId != null) {
            b.putString("session_id", sessionId);
        }
        RCSAppContext.getInstance().getBroadcast().sendBroadcast(ACTION_REFRESH, 1048578, b);
    }

    private void loadDetails(RCSSession s) {
        s.setLastMessage(MessageDAO.getLastMessage(mCr, s.getSessionId()));
        s.setDraftMessage(MessageDAO.getDraftMessage(mCr, s.getSessionId()));
        s.setUnreadCount(MessageDAO.getUnreadMessageCount(mCr, s.getSessionId()));
        s.setBurnUnreadCount(MessageDAO.getBurnUnreadMessageCount(mCr, s.getSessionId()));
    }

    /** Reloads every shown session from the database. */
    public synchronized void refreshFromDB() {
        List<RCSSession> list = SessionDAO.getSessionListOnShow(mCr);
        List<RCSSession> sessions = new ArrayList<RCSSession>();
        if (list != null) {
            for (RCSSession s : list) {
                loadDetails(s);
                sessions.add(s);
            }
        }
        Collections.sort(sessions, ORDER);
        mSessions = sessions;
    }

    public synchronized List<RCSSession> getSessions() {
        if (mSessions == null) {
            refreshFromDB();
        }
        return new ArrayList<RCSSession>(mSessions);
    }

    public synchronized void clear() {
        mSessions = null;
        mCurrentSession = null;
    }

    public RCSSession getCurrentSession() {
        return mCurrentSession;
    }

    public void setCurrentSession(RCSSession session) {
        mCurrentSession = session;
    }

    public void clearCurrentSession() {
        mCurrentSession = null;
    }

    public synchronized RCSSession findSessionBySessionId(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        for (RCSSession s : getSessions()) {
            if (sessionId.equals(s.getSessionId())) {
                return s;
            }
        }
        return null;
    }

    /** The shown session with this peer, else the stored one, else null. */
    public synchronized RCSSession findSession(long peerId, String mobile) {
        for (RCSSession s : getSessions()) {
            if (s.getPeerId() == peerId && s.getSessionType() != RCSSession.SESSION_TYPE_MULTIPLE) {
                return s;
            }
        }
        return SessionDAO.getSession(mCr, peerId);
    }

    public RCSSession getSessionByPublicId(long publicId) {
        return findSession(publicId, null);
    }

    /** The session with this peer, created (stored, with its message table) when missing. */
    public synchronized RCSSession createSession(long peerId, String name, int type) {
        RCSSession session = type == RCSSession.SESSION_TYPE_MULTIPLE ? findSessionBySessionId("_multiple")
                : findSession(peerId, null);
        if (session == null) {
            session = SessionFactory.createSession(peerId, name, type, 0);
            if (name != null) {
                session.setName(name);
            }
            SessionDAO.insert(mCr, session);
            MessageDAO.createTable(session.getSessionId());
            if (mSessions != null && session.isShow()) {
                mSessions.add(session);
                Collections.sort(mSessions, ORDER);
            }
            notifyChanged(session.getSessionId());
        }
        return session;
    }

    /** The broadcast session ("_multiple"). */
    public RCSSession createMultiSession(int peerId, String name, int type) {
        return createSession(peerId, name, type);
    }

    /** Makes a session seen for the first time (a message arrived in it) part of the list. */
    public synchronized void newSession(MessageBase message, String sessionId) {
        RCSSession session = SessionDAO.getSessionBySessionId(mCr, sessionId);
        if (session == null) {
            long peer = message.getDirection() == 1 ? message.getFrom() : message.getTo();
            session = createSession(peer, null, RCSSession.SESSION_TYPE_SINGLE);
        }
        loadDetails(session);
        session.setLastMessage(message);
        List<RCSSession> list = mSessions == null ? new ArrayList<RCSSession>() : mSessions;
        if (!list.contains(session)) {
            list.add(session);
        }
        Collections.sort(list, ORDER);
        mSessions = list;
        notifyChanged(sessionId);
    }

    public void deleteSession(RCSSession session) {
        if (session != null) {
            deleteSession(session.getSessionId());
        }
    }

    public synchronized void deleteSession(String sessionId) {
        if (sessionId == null) {
            return;
        }
        SessionDAO.delete(mCr, sessionId);
        MessageDAO.delete(mCr, sessionId);
        RCSSession s = findSessionBySessionId(sessionId);
        if (s != null && mSessions != null) {
            mSessions.remove(s);
        }
        if (mCurrentSession != null && sessionId.equals(mCurrentSession.getSessionId())) {
            mCurrentSession = null;
        }
        Bundle b = new Bundle();
        b.putString("session_id", sessionId);
        RCSAppContext.getInstance().getBroadcast().sendBroadcast(ACTION_DELETE, 1048577, b);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (RCSSession s : getSessions()) {
            count += s.getUnreadCount();
        }
        return count;
    }

    /** Tells the main screen that the unread total may have changed. */
    public void notifyMainTabChange(boolean force) {
        Bundle b = new Bundle();
        b.putInt("unread_count", getUnreadMsgCount());
        b.putBoolean("force", force);
        RCSAppContext.getInstance().getBroadcast().sendBroadcast(ACTION_REFRESH, 1048580, b);
    }

    public void addToSessionUnreadCount(String sessionId) {
        RCSSession s = findSessionBySessionId(sessionId);
        if (s != null) {
            s.setUnreadCount(s.getUnreadCount() + 1);
            notifyMainTabChange(false);
        }
    }

    /** The current session's messages have been read. */
    public void resetSessionUnreadCount() {
        if (mCurrentSession != null) {
            updateSessionUnreadCount(mCurrentSession, 0);
        }
    }

    public void updateSessionUnreadCount(RCSSession session, int count) {
        RCSSession s = session == null ? null : findSessionBySessionId(session.getSessionId());
        if (session != null) {
            session.setUnreadCount(count);
        }
        if (s != null && s != session) {
            s.setUnreadCount(count);
        }
        notifyMainTabChange(false);
    }

    public void updateSessionBurnUnreadCount(RCSSession session, int count) {
        RCSSession s = session == null ? null : findSessionBySessionId(session.getSessionId());
        if (session != null) {
            session.setBurnUnreadCount(count);
        }
        if (s != null && s != session) {
            s.setBurnUnreadCount(count);
        }
    }

    public void setSessionLastMessage(MessageBase message, RCSSession session) {
        if (session != null) {
            setSessionLastMessage(message, session.getSessionId());
        }
    }

    public synchronized void setSessionLastMessage(MessageBase message, String sessionId) {
        RCSSession s = findSessionBySessionId(sessionId);
        if (s == null) {
            return;
        }
        s.setLastMessage(message);
        s.setUpdateTime(System.currentTimeMillis());
        Collections.sort(mSessions, ORDER);
        notifyChanged(sessionId);
    }

    /** Reloads the last message of a session from the database. */
    /**
     * Reloads the session's last message; returns {sequence, local sequence} of that message, or
     * -1 in both slots when the session or message is unknown.
     */
    public synchronized long[] updateSessionLastMessage(String sessionId) {
        long[] seq = new long[]{-1, -1};
        RCSSession s = findSessionBySessionId(sessionId);
        if (s != null) {
            MessageBase last = MessageDAO.getLastMessage(mCr, sessionId);
            s.setLastMessage(last);
            if (last != null) {
                seq[0] = last.getSequence();
                seq[1] = last.getLocalSequence();
            }
            Collections.sort(mSessions, ORDER);
            notifyChanged(sessionId);
        }
        return seq;
    }

    public void updateLastMessageStatus(String sessionId, String messageId, int status) {
        RCSSession s = findSessionBySessionId(sessionId);
        if (s != null && s.getLastMessage() != null && messageId != null
                && messageId.equals(s.getLastMessage().getMessageId())) {
            s.getLastMessage().setMsgStatus(status);
            notifyChanged(sessionId);
        }
    }

    /** Stores (or with empty text removes) the session's draft. */
    public void saveDraftMessage(String sessionId, String content) {
        saveDraftMessage(sessionId, content, null);
    }

    public synchronized void saveDraftMessage(String sessionId, String content, byte[] card) {
        RCSSession s = findSessionBySessionId(sessionId);
        if (s == null) {
            s = SessionDAO.getSessionBySessionId(mCr, sessionId);
        }
        if (s == null) {
            return;
        }
        MessageDAO.deleteDraft(mCr, sessionId);
        if ((content == null || content.length() == 0) && card == null) {
            s.setDraftMessage(null);
        } else {
            s.setDraftMessage(RCSAppContext.getInstance().getMessageManager().createDraftMessage(s, content, card));
        }
        if (mSessions != null) {
            Collections.sort(mSessions, ORDER);
        }
        notifyChanged(sessionId);
    }

    /** Marks a voice message as listened, in the database and in the cached last message. */
    public void setCacheVoiceListen(String sessionId, String messageId) {
        MessageDAO.updateMessageListenStatus(mCr, sessionId, messageId);
        RCSSession s = findSessionBySessionId(sessionId);
        if (s != null && s.getLastMessage() instanceof MessageMultiple
                && messageId != null && messageId.equals(s.getLastMessage().getMessageId())) {
            s.getLastMessage().setListen(true);
        }
    }

    /** Stores the session's top flag and re-sorts the list. */
    public synchronized void setupTop(RCSSession session) {
        if (session == null) {
            return;
        }
        SessionDAO.update(mCr, session);
        RCSSession s = findSessionBySessionId(session.getSessionId());
        if (s != null && s != session) {
            s.setTop(session.isTop());
        }
        if (mSessions != null) {
            Collections.sort(mSessions, ORDER);
        }
        notifyChanged(session.getSessionId());
    }

    private void rename(long peerId, String name) {
        RCSSession s = findSession(peerId, null);
        if (s != null && name != null && !name.equals(s.getName())) {
            s.setName(name);
            SessionDAO.update(mCr, s);
            notifyChanged(s.getSessionId());
        }
    }

    public void onGroupInfoChange(RCSGroup group) {
        if (group != null) {
            rename(group.groupId, group.groupName);
        }
    }

    public void onOrganizeInfoChange(Organize organize) {
        if (organize != null) {
            rename(organize.groupId, organize.groupName);
        }
    }

    public void onPublicInfoChange(PublicEntity entity) {
        if (entity != null) {
            rename(entity.getPublicId(), entity.getName());
        }
    }

    /** The group is gone: its session leaves the list. */
    public void onGroupRemove(long groupId) {
        RCSSession s = findSession(groupId, null);
        if (s != null) {
            deleteSession(s);
        }
    }

    /** Id of the first message of the session on or after the date (asked from the core). */
    public String queryMessageByDate(String sessionId, long date) {
        Trace.T(sessionId + " " + date);
        return RCSAppContext.getInstance().getAidlManager().queryMessageByDate(sessionId, date);
    }
}
