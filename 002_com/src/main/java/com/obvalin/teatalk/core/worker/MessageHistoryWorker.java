package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.MessageHistoryBroker;
import com.dalnetix.cinclient.reqreceived.MessageReceived;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches offline and history messages: the counts per conversation go to the UI, fetched
 * messages are handled as if they had just arrived, and the watcher hears when a fetch is done.
 */
public class MessageHistoryWorker extends MessageHistoryBroker implements MessageHistoryBroker.MessageHistoryListener {

    /** Told when a batch of offline messages has been handled (or could not be fetched). */
    public interface UnreadMsgDownloadWatcher {
        void onFinished();
    }

    private UnreadMsgDownloadWatcher mWatcher;
    private int mFetchCount;

    public MessageHistoryWorker() {
        init(CoreContext.getInstance().mCinClient, this);
    }

    public void setWatcher(UnreadMsgDownloadWatcher watcher) {
        mWatcher = watcher;
    }

    /** Number of history fetches answered since the last reset. */
    public int getFetchCount() {
        return mFetchCount;
    }

    public void resetFetchHistoryCount() {
        mFetchCount = 0;
    }

    private void finished() {
        if (mWatcher != null) {
            mWatcher.onFinished();
        }
    }

    private static String sessionId(long userId) {
        return String.valueOf(userId);
    }

    @Override
    public void onGetHistoryCountOk(byte[] info) {
        Bundle b = new Bundle();
        b.putByteArray("info", info);
        b.putBoolean("public_email", false);
        CoreService.sendToMain("NOTIFY_GET_HISTORY_COUNT", 1048577, b);
    }

    @Override
    public void onGetHistoryCountEMailOfflineNotificationsOk(byte[] info) {
        Bundle b = new Bundle();
        b.putByteArray("info", info);
        b.putBoolean("public_email", true);
        CoreService.sendToMain("NOTIFY_GET_HISTORY_COUNT", 1048577, b);
    }

    @Override
    public void onGetHistoryCountFailed() {
        CoreService.sendToMain("NOTIFY_GET_HISTORY_COUNT", 1048580);
    }

    @Override
    public void onGetHistoryMsgOk(boolean isForward, long oldSeq, long newSeq, int count,
            List<CinMessage> offlineMsgList, Integer isRobot) {
        mFetchCount++;
        MessageReceived receiver = new MessageReceived(CoreContext.getInstance().mCinClient.getMessageEvent());
        int handled = 0;
        for (CinMessage msg : offlineMsgList) {
            if (msg instanceof CinRequest) {
                try {
                    receiver.receive((CinRequest) msg);
                    handled++;
                } catch (Exception e) {
                    Trace.F(e);
                }
            }
        }
        Bundle b = new Bundle();
        b.putBoolean("is_forward", isForward);
        b.putLong("from", oldSeq);
        b.putLong("to", newSeq);
        b.putInt("count", handled);
        b.putInt("is_robot", isRobot == null ? 0 : isRobot);
        CoreService.sendToMain("NOTIFY_GET_HISTORY_MESSAGE", 1048577, b);
        finished();
    }

    @Override
    public void onGetHistoryMsgFailed(boolean isForward, long fromSeq, long toSeq, int count) {
        Bundle b = new Bundle();
        b.putBoolean("is_forward", isForward);
        b.putLong("from", fromSeq);
        b.putLong("to", toSeq);
        CoreService.sendToMain("NOTIFY_GET_HISTORY_MESSAGE", 1048580, b);
        finished();
    }

    @Override
    public void onClearSessionOk(long userId) {
        Bundle b = new Bundle();
        b.putString("session_id", sessionId(userId));
        CoreService.sendToMain("NOTIFY_SESSION_CLEAR_MSG", 1048577, b);
    }

    @Override
    public void onClearSessionFailed(CinTransaction tran, long userId) {
        Bundle b = new Bundle();
        b.putString("session_id", sessionId(userId));
        CoreService.sendToMain("NOTIFY_SESSION_CLEAR_MSG", 1048580, b);
    }

    @Override
    public void onGetUnArrivedSequenceOk(long userId, ArrayList<Long> sequenceId) {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        MessageDAO.syncArrivedStatus(cr, sessionId(userId), sequenceId);
        Bundle b = new Bundle();
        b.putString("session_id", sessionId(userId));
        CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048577, b);
    }

    @Override
    public void onGetUnArrivedSequenceFailed(long userId) {
        Trace.T(userId);
    }

    @Override
    public void onDeleteSingleMessageOk(long userId, int converType, long sequenceId, String messageKey,
            CinTransaction reqMsg) {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        MessageDAO.delete(cr, sessionId(userId), messageKey);
        Bundle b = new Bundle();
        b.putString("session_id", sessionId(userId));
        b.putString("message_id", messageKey);
        CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_DELETE", 1048577, b);
    }

    @Override
    public void onDeleteSingleMessageFailed(long userId, int converType, long sequenceId, String messageKey,
            CinTransaction reqMsg) {
        Bundle b = new Bundle();
        b.putString("session_id", sessionId(userId));
        b.putString("message_id", messageKey);
        CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_DELETE", 1048580, b);
    }
}
