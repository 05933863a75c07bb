/*
 * Builds the requests for message-history work and turns their replies into calls on a
 * MessageHistoryListener. This covers history counts, offline-message pages, clearing a session,
 * listing un-arrived sequence ids, deleting one message and public-account history. Most builders
 * use method 2 and differ only by event code. The response handlers read the event back with
 * getEvent and, for most events, re-read the original request's headers or body to recover the
 * arguments passed to the listener. getInfos separately decodes a count reply into per-peer
 * ConversionInfo records. _listener must be a MessageHistoryListener, since every callback site
 * casts it.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.entity.ConversionInfo;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryBroker extends BaseBroker {

    /**
     * Three names share the value 0x02, so one case label covers them all in the handlers. The
     * method check there keeps only the e-mail notice request (method 86); other event-2 requests,
     * such as getPublicHistoryMessage on method 31, get no callback.
     */
    public final static byte EVENT_MESSAGE_VERSION = 0x02;

    public final static byte EVENT_ENAIL_NOTICE_OFFLINE_MESSAGE = 0x02;

    public final static byte EVENT_PUBLIC_OFFLINE_MESSAGE = 0x02;

    // 公共号和机器人是否存在消息
    public final static byte EVENT_ROBOTORPUBLIC_ID = 0x01;

    public final static int EVENT_GET_HISTORY_COUNT = 0x03;

    public final static int EVENT_GET_OFFLINE_MSG = 0x04;

    public final static byte GET_OFFLINE_SOCIAL_MESSAGE = 0x07;

    public final static int EVENT_CLEAR_SESSION = 0x05;

    public final static int EVENT_GET_UN_ARRIVED_SEQUENCE = 0x06;

    public final static int EVENT_DELETE_SINGLE_MESSAGE = 0x08;

    /**
     * Callbacks for each request kind; the page, session and delete callbacks get arguments
     * recovered from the original request rather than from the reply.
     */
    public interface MessageHistoryListener extends BaseBroker.BaseBrokerListener {

        void onGetHistoryCountOk(byte[] info);
        
        void onGetHistoryCountEMailOfflineNotificationsOk(byte[] info);

        void onGetHistoryCountFailed();

        void onGetHistoryMsgOk(boolean isForward, long oldSeq, long newSeq, int count,
                List<CinMessage> offlineMsgList, Integer isRobot);

        void onGetHistoryMsgFailed(boolean isForward, long fromSeq, long toSeq, int count);

        void onClearSessionOk(long userId);

        void onClearSessionFailed(CinTransaction tran, long userId);

        void onGetUnArrivedSequenceOk(long userId, ArrayList<Long> sequenceId);

        void onGetUnArrivedSequenceFailed(long userId);

        void onDeleteSingleMessageOk(long userId, int converType, long sequenceId, String messageKey,
                CinTransaction reqMsg);

        void onDeleteSingleMessageFailed(long userId, int converType, long sequenceId, String messageKey,
                CinTransaction reqMsg);
    };

    /**
     * 获取历史消息数目
     * 
     * @return
     */
    public static CinRequest getHistoryCount() {
        // Event 3 on method 2; with the new-version history flag set, header 18 is sent with value
        // 1.
        FinLog.e("login", "login getHistoryCount start:" + System.currentTimeMillis());
        CinRequest req = getRequest((byte) 2, EVENT_GET_HISTORY_COUNT);
        if (SDKProfile.inst().isNewVersionHistoryMsg()) {
            addHeader(req, (byte) 18, 1l);
        }
        return req;
    }
    
    public static CinRequest getEmailNoticeHistoryCount() {
        FinLog.e("login", "login EMailPublicNotification start:" + System.currentTimeMillis());
        // Same shape as getHistoryCount but on method 86 with event 0x02, which is how the
        // handlers recognise its reply.
        CinRequest req = getRequest((byte) 86, EVENT_ENAIL_NOTICE_OFFLINE_MESSAGE);
        if (SDKProfile.inst().isNewVersionHistoryMsg()) {
            addHeader(req, (byte) 18, 1l);
        }
        return req;
    }

    /**
     * 获取历史消息
     * 
     * @param bReverse 是否反向取数据
     * @param fromId 从哪条消息作为起点取数据
     * @param toId 需要取到哪条消息
     * @param maxCount 从fromId开始共需要取多少条消息
     * @return
     */
    public static CinRequest getOfflineMsg(boolean bReverse, long fromId, long toId, int maxCount) {
        CinRequest req = getRequest((byte) 2, EVENT_GET_OFFLINE_MSG);
        // Header 19 (value 1) marks a reverse fetch; the handlers later test only whether it is
        // present.
        if (bReverse) {
            addHeader(req, (byte) 19, 1L);
        }
        // In new-version mode only the starting id is sent, in header 18, so toId and maxCount are
        // dropped and the handlers report them as 0. Otherwise a method-2 body carries from (1),
        // to (2, only when toId >= 0) and count (3).
        if (SDKProfile.inst().isNewVersionHistoryMsg()) {
            addHeader(req, (byte) 18, fromId);
        } else {
            CinMessage msg = new CinMessage((byte) 2);
            addHeader(msg, (byte) 1, fromId);
            if (toId >= 0) {
                addHeader(msg, (byte) 2, toId);
            }
            addHeader(msg, (byte) 3, maxCount);
            req.addBody(msg.toBytes());
        }
        return req;
    }

    /**
     * 获取老版的历史消息
     */
    public static CinRequest getOfflineMsgOld(boolean bReverse, long fromId, long toId, int maxCount) {
        CinRequest req = getRequest((byte) 2, EVENT_GET_OFFLINE_MSG);
        if (bReverse) {
            addHeader(req, (byte) 19, 1L);
        }
        // Header 21 marks the multi-version request; its presence makes the handlers decode the
        // body even when the new-version flag is on.
        addHeader(req, (byte) 21, 3L);
        CinMessage msg = new CinMessage((byte) 1);
        addHeader(msg, (byte) 1, fromId);
        // A negative toId is replaced by the current time in milliseconds, so this body always has
        // header 2; toId = -1 sends System.currentTimeMillis().
        if (toId >= 0) {
            addHeader(msg, (byte) 2, toId);
        } else {
            addHeader(msg, (byte) 2, System.currentTimeMillis());
        }
        addHeader(msg, (byte) 3, maxCount);
        req.addBody(msg.toBytes());
        return req;
    }

    public static CinRequest getOfflineSocialMessage(long seqID) {
        CinRequest req = getRequest((byte) 2, GET_OFFLINE_SOCIAL_MESSAGE);
        addHeader(req, (byte) 1, seqID);

        return req;
    }

    public static CinRequest clearSession(long friendId) {
        CinRequest req = getRequest((byte) 2, EVENT_CLEAR_SESSION);
        // The friend id in header 2 is read back from the request by both handlers to tell the
        // listener which session was cleared.
        addHeader(req, (byte) 2, friendId);

        return req;
    }

    public static CinRequest getUnArrivedSequence(long userId) {
        CinRequest req = getRequest((byte) 2, EVENT_GET_UN_ARRIVED_SEQUENCE);
        // Header 2 is read back from the request in the handlers; the success reply lists the
        // sequence ids in repeated header 21.
        addHeader(req, (byte) 2, userId);

        return req;
    }

    public static CinRequest deleteSingleMessage(long userId, long sequenceId, int conversationType, String messageKey) {
        // Headers 2, 21, 22 and 7 are read back from the request on both success and failure, so
        // the listener gets the same four values either way.
        CinRequest req = getRequest((byte) 2, EVENT_DELETE_SINGLE_MESSAGE);
        addHeader(req, (byte) 2, userId);
        addHeader(req, (byte) 21, sequenceId);
        addHeader(req, (byte) 22, conversationType);
        addHeader(req, (byte) 7, messageKey);

        return req;
    }

    @Override
    public void onRespNotOk(byte retCode, CinTransaction tran) {
        @SuppressWarnings("unused")
        boolean bReverse = false;
        int event = getEvent(tran);
        switch (event) {
        case EVENT_ENAIL_NOTICE_OFFLINE_MESSAGE:
            if ((byte) 86 == getMethod(tran)) {
                FinLog.e("login", "login getEMailPublicNotification failed:" + System.currentTimeMillis());
                ((MessageHistoryListener)_listener).onGetHistoryCountFailed();
            }
            break;
        case EVENT_GET_HISTORY_COUNT:
            FinLog.e("login", "login getHistoryCount failed:" + System.currentTimeMillis());
            ((MessageHistoryListener)_listener).onGetHistoryCountFailed();
            break;
        case EVENT_GET_OFFLINE_MSG: {
            // The reverse flag and the multi-version marker come from the original request,
            // mirroring how getOfflineMsg or getOfflineMsgOld built it.
            bReverse = tran.request().containsHeader((byte) 19);
            boolean bMultiVersion = tran.request().containsHeader((byte) 21);
            // New-version requests have no body, so only header 18 is reported and to and count
            // are 0; otherwise the request body is decoded for all three values.
            if (SDKProfile.inst().isNewVersionHistoryMsg() && !bMultiVersion) {
                long fromId = getLong(tran.request(), (byte) 18);
                ((MessageHistoryListener)_listener).onGetHistoryMsgFailed(bReverse, fromId, 0, 0);
            } else {
                CinMessage msg = CinHelper.parseMsgFromBody(tran.request().getBody());
                long fromId = getLong(msg, (byte) 1);
                long toId = getLong(msg, (byte) 2);
                int maxCount = (int)getLong(msg, (byte) 3);
                ((MessageHistoryListener)_listener).onGetHistoryMsgFailed(bReverse, fromId, toId, maxCount);
            }
        }
            break;
        case EVENT_GET_UN_ARRIVED_SEQUENCE:
            long userId = getLong(tran.request(), (byte) 2);
            ((MessageHistoryListener)_listener).onGetUnArrivedSequenceFailed(userId);
            break;
        case EVENT_CLEAR_SESSION:
            long clearId = getLong(tran.request(), (byte) 2);
            ((MessageHistoryListener)_listener).onClearSessionFailed(tran, clearId);
            break;
            
        case EVENT_DELETE_SINGLE_MESSAGE:
            long deleteId = getLong(tran.request(), (byte) 2);
            int converType = (int)getLong(tran.request(), (byte) 22);
            long sequenceId = getLong(tran.request(), (byte) 21);
            String msgkey = getString(tran.request(), (byte) 7);
            ((MessageHistoryListener)_listener).onDeleteSingleMessageFailed(deleteId, converType, sequenceId, msgkey, tran);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        int event = getEvent(tran);
        switch (event) {
        case EVENT_ENAIL_NOTICE_OFFLINE_MESSAGE:
            if((byte) 86 == getMethod(tran)){
                FinLog.e("login", "login getEMailPublicNotificationCount ok:" + System.currentTimeMillis());
                ((MessageHistoryListener)_listener).onGetHistoryCountEMailOfflineNotificationsOk(resp.toBytes());
            }
            break;
        case EVENT_GET_HISTORY_COUNT:
            FinLog.e("login", "login getHistoryCount ok:" + System.currentTimeMillis());
            ((MessageHistoryListener)_listener).onGetHistoryCountOk(resp.toBytes());
            break;
        case EVENT_GET_OFFLINE_MSG: {
            boolean bReverse = tran.request().containsHeader((byte) 19);
            long fromId;
            long toId;
            int maxCount;
            boolean bMultiVersion = tran.request().containsHeader((byte) 21);
            if (SDKProfile.inst().isNewVersionHistoryMsg() && !bMultiVersion) {
                fromId = getLong(tran.request(), (byte) 18);
                toId = 0;
                maxCount = 0;
            } else {
                CinMessage reqMsg = CinHelper.parseMsgFromBody(tran.request().getBody());
                fromId = getLong(reqMsg, (byte) 1);
                toId = getLong(reqMsg, (byte) 2);
                maxCount = (int)getLong(reqMsg, (byte) 3);
            }
            // A reply with no body yields an empty list instead of iterating a null body; each
            // body is decoded into its own CinMessage, in order.
            List<CinMessage> bodyList = new ArrayList<CinMessage>();
            // 加个判断，否则当查询到的消息为0条时会异常
            if (resp.getBody() != null) {
                for (CinBody msg : resp.getBodys()) {
                    bodyList.add(CinHelper.parseMsgFromBody(msg));
                }
            }
            // The state object is whatever the caller attached to the transaction; a null passes
            // through the cast unchanged.
            Integer isRobot = (Integer)tran.getStateObject();

            ((MessageHistoryListener)_listener).onGetHistoryMsgOk(bReverse, fromId, toId, maxCount, bodyList,
                    isRobot);

        }
            break;
        case EVENT_GET_UN_ARRIVED_SEQUENCE:
            long userId = getLong(tran.request(), (byte) 2);
            ArrayList<Long> unArrivedSequenceId = new ArrayList<Long>();
            // Each header of type 21 in the reply adds one sequence id, in header order; if there
            // are none, the list is empty.
            for (CinHeader header : resp.getHeaders((byte) 21)) {
                unArrivedSequenceId.add(header.getInt64());
            }
            ((MessageHistoryListener)_listener).onGetUnArrivedSequenceOk(userId, unArrivedSequenceId);
            break;
        case EVENT_CLEAR_SESSION:
            long clearId = getLong(tran.request(), (byte) 2);
            ((MessageHistoryListener)_listener).onClearSessionOk(clearId);
            break;
            
        case EVENT_DELETE_SINGLE_MESSAGE:
            long deleteId = getLong(tran.request(), (byte) 2);
            int converType = (int)getLong(tran.request(), (byte) 22);
            long sequenceId = getLong(tran.request(), (byte) 21);
            String msgkey = getString(tran.request(), (byte) 7);
            ((MessageHistoryListener)_listener).onDeleteSingleMessageOk(deleteId, converType, sequenceId, msgkey, tran);
            break;
        default:
            break;
        }
    }

    /**
     * 解析数据
     * 
     * @param data
     */
    public static List<ConversionInfo> getInfos(byte[] data) {
        // Merges bodies by peer id. Method-2 bodies are read receipts (peer in header 1, last-read
        // sequence in header 2); any other body is a full ConversionInfo. A receipt updates or
        // creates the peer's entry, and a later full record for the same peer replaces it but
        // keeps the last-read value. Bodies [receipt peer 5 seq 100, record peer 5] give one entry
        // for peer 5 with lastReadMessageTimestamp 100. The result follows HashMap iteration
        // order, not body order.
        CinMessage msg = CinMessageReader.parse(data);
        List<ConversionInfo> infos = new ArrayList<ConversionInfo>();
        Map<Long, ConversionInfo> map = new HashMap<Long, ConversionInfo>();
        if (msg.getBody() != null) {
            for (CinBody body : msg.getBodys()) {
                CinMessage m = CinHelper.parseMsgFromBody(body);
                if (m.isMethod((byte) 2)) {// 收消息回执
                    long userId = m.getHeader((byte) 1).getInt64();
                    long lastReadMessageSeqId = m.getHeader((byte) 2).getInt64();
                    ConversionInfo info = map.get(userId);
                    if (info == null) {
                        info = new ConversionInfo();
                    }
                    // Stores the header-2 sequence value in the field named
                    // lastReadMessageTimestamp.
                    info.lastReadMessageTimestamp = lastReadMessageSeqId;
                    info.peerId = userId;
                    map.put(userId, info);
                    Trace.T("onGetOfflineCount body = 0x02");
                    continue;
                }
                ConversionInfo info = new ConversionInfo();
                info.parseFromMsg(m);
                // Carries over a receipt already seen for this peer, since the put below replaces
                // the whole entry.
                if (map.get(info.peerId) != null) {
                    info.lastReadMessageTimestamp = map.get(info.peerId).lastReadMessageTimestamp;
                }
                map.put(info.peerId, info);
            }
        }
        for (Map.Entry<Long, ConversionInfo> e : map.entrySet()) {
            infos.add(e.getValue());
        }
        return infos;
    }

    public static CinRequest getPublicHistoryMessage(Long userId, HashMap<Long, Long> lastRead) {
        // Event 0x02 on method 31; the user id goes in both header 1 and header 2.
        CinRequest req = getRequest((byte) 31, EVENT_PUBLIC_OFFLINE_MESSAGE);
        addHeader(req, (byte) 1, userId.longValue());
        addHeader(req, (byte) 2, userId.longValue());
        ArrayList<CinBody> bodys = new ArrayList<CinBody>();
        // Adds one method-31 body per map entry, with the key in header 1 and the last-read value
        // in header 2. Map values must be non-null because longValue is called on them; an empty
        // map adds an empty body list.
        for (Long key : lastRead.keySet()) {
            CinMessage msg = new CinMessage((byte) 31);
            addHeader(msg, (byte) 1, key.longValue());
            addHeader(msg, (byte) 2, lastRead.get(key).longValue());
            bodys.add(new CinBody(msg.toBytes()));
        }
        req.addBodys(bodys);
        return req;
    }
}
