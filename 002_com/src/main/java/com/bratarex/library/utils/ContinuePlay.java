/*
 * Keeps a static, time-ordered list of media messages in the current chat session so that playback
 * can move from one message to the next. regist adds an entry or refreshes its listener, and
 * clears the list whenever the active session has changed. playNext finds the entry just played,
 * drops it and hands the following entry's id to that entry's listener. remove deletes a single
 * entry.
 */
package com.bratarex.library.utils;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalkavsdk.IMControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：连续播放管理
 *
 */
public class ContinuePlay {
    public interface ContinuePlayListener {
        void onContinuePlayStarted(String messageId);
    }

    /**
     * The session the list belongs to, compared with the active session on each regist and
     * playNext.
     */
    static String sessionId;
    /**
     * Sorted by dateTime in ascending order, because regist inserts each new entry before the
     * first later one.
     */
    static List<ContinuePlay> continuePlayList = new ArrayList<ContinuePlay>();

    public String fileId;
    public String messageId;
    public long dateTime;
    public ContinuePlayListener listener;

    /**
     * 注册
     *
     */
    public static void regist(MessageBase messageBase, ContinuePlayListener listener) {

        // A different active session empties the list, so entries never mix sessions. On the very
        // first call sessionId is null and nothing is cleared.
        if (sessionId != null && !sessionId.equals(IMControl.inst().getCurrentSession().getSessionId())) {
            continuePlayList.clear();
        }
        sessionId = IMControl.inst().getCurrentSession().getSessionId();

        // index ends on the first entry newer than the message. With times 10 and 30, a message at
        // 20 goes in at index 1, and one at 40 is appended.
        int index = -1;
        for (int i = 0; i < continuePlayList.size(); i++) {
            ContinuePlay play = continuePlayList.get(i);
            // An already registered message only has its listener replaced, keeping one entry per
            // message id.
            if (play.messageId.equals(messageBase.getMessageId())) {
                play.listener = listener;
                return;
            }

            if (index == -1 && play.dateTime > messageBase.getDateTime()) {
                index = i;
            }
        }

        ContinuePlay play = new ContinuePlay(messageBase, listener);
        if (index == -1) {
            continuePlayList.add(play);
        } else {
            continuePlayList.add(index, play);
        }
    }

    /**
     * 播放下一条
     *
     */
    public static void playNext(String fileId) {
        // Does nothing when no session is active or when the list was built for another session.
        if (IMControl.inst().getCurrentSession() == null ||
                (!IMControl.inst().getCurrentSession().getSessionId().equals(sessionId))) {
            return;
        }
        int currentIndex = -1;
        for (int i = 0; i < continuePlayList.size(); i++) {
            ContinuePlay play = continuePlayList.get(i);
            // The argument is compared with messageId, not with the stored fileId.
            if (play.messageId.equals(fileId)) {
                currentIndex = i;
                break;
            }
        }

        // The last entry has no successor, so finishing it ends the chain and leaves it in the
        // list.
        if (currentIndex > -1 && currentIndex < continuePlayList.size() - 1) {
            // 播放index + 1的元素
            ContinuePlay play = continuePlayList.get(currentIndex + 1);
            // The finished entry is removed, so the next one becomes current, and its listener is
            // then asked to start it.
            continuePlayList.remove(currentIndex);
            if (play.listener != null) {
                play.listener.onContinuePlayStarted(play.messageId);
            }

        }
    }

    /**
     * 删除消息
     *
     */
    public static void remove(String fileId) {
        // Stops at the first match. Breaking right after the removal avoids continuing to iterate
        // a list that has just been modified.
        for (ContinuePlay play : continuePlayList) {
            if (play.messageId.equals(fileId)) {
                continuePlayList.remove(play);
                break;
            }
        }
    }

    private ContinuePlay() {
    }

    private ContinuePlay(MessageBase messageBase, ContinuePlayListener listener) {
        this.messageId = messageBase.getMessageId();
        this.dateTime = messageBase.getDateTime();
        // The cast requires every registered message to be a MessageMultiple. Any other
        // MessageBase throws ClassCastException here.
        this.fileId = ((MessageMultiple) messageBase).getFileId();
        this.listener = listener;
    }
}
