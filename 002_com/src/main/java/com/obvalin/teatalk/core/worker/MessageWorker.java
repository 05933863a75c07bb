/*
 * Sends chat messages and transfer commands from the app through the message broker, and reports
 * the broker's results back as database updates plus Bundles posted with CoreService.sendToMain.
 * requestReceived routes each incoming CinMessage by its Event value to the history worker, the
 * data-transfer worker or this broker. With no Event, it loads the stored message and either sends
 * it at once or queues its files on the data-transfer worker first. The listener callbacks and the
 * public static helpers then write the outcome through MessageDAO and post it to the main side.
 * All shared state is read from the CoreContext singleton: the active user, the content resolver
 * and the dispatcher's workers.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ToastUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.MessageUtil;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;

/**
 * The worker is both the broker and its own listener, so the send, undo, quota and clear callbacks
 * below handle the outcomes of requests it sends itself.
 */
public class MessageWorker extends MessageBroker implements MessageBroker.MessageBrokerListener {

    /**
     * These event codes share one switch in requestReceived with the broker's EVENT_ constants and
     * literal cases 1 to 8 and 11, so a new code must not equal any value already used there.
     */
    public static final int WORK_EVENT_STOP_DOWNLOAD = 103;

    public static final int WORK_EVENT_DOWNLOAD_EMOTICON_INFOS = 104;

    public static final int WORK_EVENT_DOWNLOAD_EMOTICON_PACKAGE = 112;

    public static final int WORK_EVENT_STOP_UPLOAD = 102;

    public static final int WORK_EVENT_DOWNLOAD_FAVORITE_MSG = 122;

    public static final int WORK_EVENT_DOWNLOAD_FAVORITE_MSG_FILE = 124;

    public static final int WORK_EVENT_DOWNLOAD_MSG_FILE = 125;

    /**
     * Binds to the client held by CoreContext and passes this instance as the listener; every
     * instance built with new, including those made inside requestReceived, registers itself this
     * way.
     */
    public MessageWorker() {
        init(CoreContext.getInstance().mCinClient, this);
    }

    /**
     * The Event header is read as a 64-bit value and cast to int before the switch, so only its
     * low 32 bits select a case; an unknown event falls to default and is dropped.
     */
    public void requestReceived(int cmdId, CinMessage cinRequest) {
        if (null != cinRequest.Event) {
            int event = (int) cinRequest.Event.getInt64();
            switch (event) {
                case 1:
                    Trace.T("发送图文1");
                    // Header 18 is read as the session id, and a freshly constructed worker sends
                    // the request under that session.
                    String sessionIdTwo = cinRequest.getHeader((byte) 18).getString();
                    Trace.T("sessionIdTwo:" + sessionIdTwo);
                    new MessageWorker().sendRequest((CinRequest) cinRequest, sessionIdTwo);
                    break;
                // message history requests
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    Trace.T("MessageHistory:" + cinRequest.Event.getInt64());
                    // History events are passed on unchanged to the dispatcher's history worker
                    // rather than sent by this broker.
                    CoreContext.getInstance().mCoreDispatcher.getMessageHistoryWorker()
                            .sendRequest((CinRequest) cinRequest);
                    break;
                // Both offline fetches go through this broker, so their results come back through
                // onGetOfflineAVMessageOK and onGetUndoMessageListOK below.
                case EVENT_GET_OFFLINE_AV_MESSAGE:
                case EVENT_GET_OFFLINE_UNDO_MESSAGE:
                    sendRequest((CinRequest) cinRequest);
                    break;
                case WORK_EVENT_STOP_DOWNLOAD:
                    Trace.T("WORK_EVENT_STOP_DOWNLOAD");
                    // A download is stopped by the id in header 7, while an upload stop below
                    // reads its id from header 5.
                    String idDownload = cinRequest.getHeader((byte) 7).getString();
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().stopDownload(idDownload);
                    break;
                case WORK_EVENT_STOP_UPLOAD:
                    Trace.T("WORK_EVENT_STOP_UPLOAD");
                    String idUpload = cinRequest.getHeader((byte) 5).getString();
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().stopUpload(idUpload);
                    break;
                case WORK_EVENT_DOWNLOAD_EMOTICON_INFOS:
                    Trace.T("WORK_EVENT_DOWNLOAD_EMOTICON_INFOS");
                    // link stays null unless header 24 is present; headers 7, 22, 18 and 10 are
                    // dereferenced without a check, so a request missing any of them throws
                    // NullPointerException.
                    String link = null;
                    String id = cinRequest.getHeader((byte) 7).getString();
                    int sequence = (int) cinRequest.getHeader((byte) 22).getInt64();
                    long id2 = cinRequest.getHeader((byte) 18).getInt64();
                    int type = (int) cinRequest.getHeader((byte) 10).getInt64();
                    if (cinRequest.getHeader((byte) 24) != null) {
                        link = cinRequest.getHeader((byte) 24).getString();
                    }
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                            .appendEmoticonToDownload(type, id2, id, sequence, link);
                    break;
                case WORK_EVENT_DOWNLOAD_EMOTICON_PACKAGE:
                    Trace.T("WORK_EVENT_DOWNLOAD_EMOTICON_PACKAGE");
                    String emoticonId = cinRequest.getHeader((byte) 7).getString();
                    int sequence4 = (int) cinRequest.getHeader((byte) 22).getInt64();
                    long packageId = cinRequest.getHeader((byte) 18).getInt64();
                    // For a package only the presence of header 24 matters, and it is passed on as
                    // a boolean.
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker()
                            .appendEmoticonPackageToDownload(packageId, emoticonId, sequence4,
                                    cinRequest.containsHeader((byte) 24));
                    break;
                case WORK_EVENT_DOWNLOAD_FAVORITE_MSG_FILE:
                    Trace.T("WORK_EVENT_DOWNLOAD_FAVORITE_MSG_FILE");
                    downloadFavoriteFile(cinRequest);
                    break;
                case WORK_EVENT_DOWNLOAD_MSG_FILE:
                    Trace.T("WORK_EVENT_DOWNLOAD_MSG_FILE");
                    downloadMsgFile(cinRequest);
                    break;
                case EVENT_UNDO_MESSAGE: {
                    // Header 25 is removed from the request after its message id is read, so the
                    // id is not sent as a header and travels instead as the object given to
                    // sendRequestWithObj.
                    String messageId = cinRequest.getHeader((byte) 25).getString();
                    cinRequest.removeHeaders((byte) 25);
                    Trace.T("EVENT_UNDO_MESSAGE " + messageId);
                    sendRequestWithObj((CinRequest) cinRequest, messageId);
                    break;
                }
                case 11:
                    Trace.T("CLEAR_RECORDS");
                    sendRequest((CinRequest) cinRequest);
                    break;
                default:
                    break;
            }
        } else if (13L == cinRequest.getHeader((byte) 10).getInt64()) {

            // A request with no Event but header 10 equal to 13 takes the same route as event 1: a
            // new worker sends it under the session id from header 18.
            String sessionIdOne = cinRequest.getHeader((byte) 18).getString();
            new MessageWorker().sendRequest((CinRequest) cinRequest, sessionIdOne);
            Trace.T("发送图文2");
        } else {
            // Every other request is treated as an order to send a stored message, found by the
            // session and message ids in its headers.
            sendMessageToServer(cinRequest);
        }
    }

    /**
     * Looks up the favorite by the id in header 5 and the active user's id, then picks the
     * transfer call by message type. Types 10 and 58 use the image index from header 22. Type 14
     * passes a null session and index 0. Every other type is cast to MessageMultiple. Header 19
     * supplies the show type in all three branches.
     */
    private void downloadFavoriteFile(CinMessage cinRequest) {
        Trace.T();
        String favoriteId = cinRequest.getHeader((byte) 5).getString();
        long userId = CoreContext.getInstance().mActiveUser.userId;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        FavoriteMsgInfo favoriteInfo = FavoriteMsgDAO.get(resolver, favoriteId, userId);
        int msgShowType = (int) cinRequest.getHeader((byte) 19).getInt64();
        if (favoriteInfo.message.getType() == 10
                || favoriteInfo.message.getType() == 58) {
            int index = (int) cinRequest.getHeader((byte) 22).getInt64();
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().
                    appendFavoriteImagesToDownload(msgShowType, (MessageImages) favoriteInfo.message, index);
        } else if (favoriteInfo.message.getType() == 14) {
            MessageImageText imageText = (MessageImageText) favoriteInfo.message;
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().
                    appendMessageImageTextToDownload(null, imageText, msgShowType, 0);
        } else {
            MessageMultiple messageMultiple = (MessageMultiple) favoriteInfo.message;
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendFavoriteMsgToDownload(messageMultiple, msgShowType);
        }
    }

    /**
     * The image index defaults to 0 when header 22 is absent, and a message missing from the
     * database ends the call with nothing queued. Only the image branch and the final branch use
     * the show type from header 19; forward, image-text and out-link downloads pass a fixed 1.
     */
    private void downloadMsgFile(CinMessage cinRequest) {
        Trace.T();
        String sessionId = cinRequest.getHeader((byte) 18).getString();
        String messageId = cinRequest.getHeader((byte) 5).getString();
        int msgShowType = (int) cinRequest.getHeader((byte) 19).getInt64();
        int index = cinRequest.containsHeader((byte) 22) ? (int) cinRequest.getHeader((byte) 22).getInt64() : 0;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        MessageBase message = MessageDAO.findMessage(resolver, sessionId, messageId);
        if (message == null) {
            return;
        }
        if (message.getType() == 10
                || message.getType() == 58) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().
                    appendMessageMultiImageToDownload(sessionId, (MessageImages) message, msgShowType, index);
        } else if (message.getType() == 15) {
            MessageForward forward = (MessageForward) message;
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageForwardToDownLoad(sessionId, forward, 1);
        } else if (message.getType() == 14) {
            MessageImageText imageText = (MessageImageText) message;
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().
                    appendMessageImageTextToDownload(sessionId, imageText, 1, index);
        } else if (message.getType() == 56) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().
                    appendMessageOutLinkToDownload(sessionId, (MessageMultiple) message, 1);
        } else {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToDownload(sessionId, (MessageMultiple) message, msgShowType);
        }
    }

    /**
     * Header 10 becomes the notify-or-CRM type, and header 11, when present, is passed on as
     * sessId; otherwise sessId is null.
     */
    private void sendMessageToServer(CinMessage cinRequest) {
        Trace.T("");
        String sessionId = cinRequest.getHeader((byte) 18).getString();
        String messageId = cinRequest.getHeader((byte) 5).getString();
        normalMsg((int) cinRequest.getHeader((byte) 10).getInt64(), cinRequest, sessionId, messageId,
                cinRequest.getHeader((byte) 11) != null ? cinRequest.getHeader((byte) 11).getString() : null);
    }

    /**
     * The message is loaded before the login check, but a logged-out user is reported first; both
     * that case and a missing message mark the row with status 3 and send nothing. Each later
     * branch either builds the request at once with MessageUtil.entityToCinMsg or hands the
     * message to the data-transfer worker, which uploads its files before sending.
     */
    private void normalMsg(int notifyOrCrmType, CinMessage cinRequest, String sessionId, String messageId, String sessId) {
        Trace.T("");
        MessageBase message = MessageDAO.findMessage(CoreContext.getInstance().getContext().getContentResolver(), sessionId, messageId);
        if (CoreContext.getInstance().mActiveUser == null) {
            Trace.T("unlogon. failed to send message");
            messageStatusChanged(sessionId, messageId, 3, 0L, true, 0L);
        } else if (message == null) {
            Trace.T("message not found. failed to send message");
            messageStatusChanged(sessionId, messageId, 3, 0L, true, 0L);
        } else if (message.getType() == 58
                || message.getType() == 6) {
            sendRequest(MessageUtil.entityToCinMsg(false, notifyOrCrmType, CoreContext.getInstance().mActiveUser.userId, sessId, message), sessionId);
        } else if (message.getType() == 10) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageMultiImageToSend(1, 0, notifyOrCrmType, sessionId, (MessageImages) message, sessId);
        } else if (message.getType() == 56) {
            MessageMultiple messageOutLink = (MessageMultiple) message;
            int type = messageOutLink.getShareType();
            // Share type 1, or an empty image id, sends the out-link at once through the
            // dispatcher's message worker; any other out-link is queued so its image is uploaded
            // first.
            if (type == 1 || messageOutLink.getImageId().equals("")) {
                CoreContext.getInstance().mCoreDispatcher.getMessageWorker().sendMessageEntity(notifyOrCrmType, message, sessionId, sessId);
            } else {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageOutLinkToSend(1, 0, notifyOrCrmType, sessionId, messageOutLink, sessId);
            }
        } else if (message.needHandleFile()) {
            // Type 9 (checked after needHandleFile) is sent directly only when its thumb id is
            // empty. Any other type that needs file handling, and type 9 with a thumb id, is
            // queued for transfer.
            if (message.getType() != 9
                    || !TextUtils.isEmpty(((MessageMultiple) message).getThumbId())) {
                if (message.getType() == 15) {
                    // A request whose header 19 equals 32 marks the message as a resend before it
                    // is queued; a missing header 19 or any other value leaves the flag untouched.
                    if (cinRequest.containsHeader((byte) 19) && cinRequest.getHeader((byte) 19).getInt64() == 32) {
                        message.setResend(true);
                    }
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageForwardToSend(1, notifyOrCrmType, sessionId, (MessageForward) message, sessId);
                } else {
                    if (cinRequest.containsHeader((byte) 19) && cinRequest.getHeader((byte) 19).getInt64() == 32) {
                        message.setResend(true);
                    }
                    // The transfer flag is 1 when the message has a thumb and 2 when it does not;
                    // for example, a file message without a thumb is queued with flag 2.
                    int flag = message.hasThumb() ? 1 : 2;
                    CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToSend(flag, notifyOrCrmType, sessionId, (MessageMultiple) message, sessId);
                }
            } else {
                sendRequest(MessageUtil.entityToCinMsg(false, notifyOrCrmType, CoreContext.getInstance().mActiveUser.userId, sessId, message), sessionId);
            }
        } else {
            CinRequest request = MessageUtil.entityToCinMsg(false, notifyOrCrmType, CoreContext.getInstance().mActiveUser.userId, sessId, message);
            // For plain messages, header 19 from the incoming request is copied onto the newly
            // built request, so it reaches the server along with the message.
            if (cinRequest.containsHeader((byte) 19)) {
                request.addHeader(cinRequest.getHeader((byte) 19));
            }
            sendRequest(request, sessionId);
        }
    }

    /**
     * Public entry used by the out-link branch of normalMsg through the dispatcher. It reads
     * mActiveUser.userId without a check, so it relies on a logged-in user.
     */
    public void sendMessageEntity(int notifyOrCrmType, MessageBase message, String sessionId, String sesId) {
        Trace.T("");
        sendRequest(MessageUtil.entityToCinMsg(false, notifyOrCrmType, CoreContext.getInstance().mActiveUser.userId, sesId, message), sessionId);
    }

    /**
     * Narrows the argument to CinRequest before delegating; passing a CinMessage that is not a
     * CinRequest throws ClassCastException.
     */
    public void sendRequest(CinMessage request, String sessId) {
        Trace.T("");
        sendRequest((CinRequest) request, sessId);
    }

    @Override
    public void onSendOk(String sessionId, String messageId, long status, long serverSequece) {
        Trace.T("messageId is:" + messageId);
        messageStatusChanged(sessionId, messageId, 1, serverSequece, true, status);
    }

    @Override
    public void onSendFailed(String sessionId, String messageId, String errMsg, CinTransaction cinTr) {
        String errInfo;
        if (!cinTr.request().containsHeader((byte) 10) && cinTr.response() != null) {
            if (cinTr.response().isResponseCode((byte) -127) && cinTr.response().containsHeader((byte) 19)) {
                if (cinTr.response().getHeader((byte) 27) != null) {
                    updateMessageTip(sessionId, messageId, cinTr.response().getHeader((byte) 27).getString());
                }
            } else if (cinTr.response().isResponseCode((byte) -119)) {
                if (cinTr.response().getHeader((byte) 27) != null) {
                    errInfo = cinTr.response().getHeader((byte) 27).getString();
                } else {
                    errInfo = "对方拒收你的消息";
                }
                updateMessageTip(sessionId, messageId, errInfo);
            }
        }
        Trace.T("messageId is:" + messageId);
        messageStatusChanged(sessionId, messageId, 3, 0L, true, 0L);
        if (cinTr.request().containsHeader((byte) 10) && cinTr.request().getHeader((byte) 10).getInt64()
                == 8L && cinTr.response() != null && cinTr.response().isResponseCode((byte) -127)) {
            long dayQuota = cinTr.response().getHeader((byte) 18).getInt64();
            long monthQuota = cinTr.response().getHeader((byte) 22).getInt64();
            // Quotas are saved to user settings and then posted with the same keys and code as
            // onFreeSmsQuotaChanged, so the main side handles both paths alike; a non-empty errMsg
            // is also shown as a long toast.
            CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSDayQuota(dayQuota);
            CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSMonthQuota(monthQuota);
            Bundle data = new Bundle();
            data.putLong("KEY", dayQuota);
            data.putLong("index", monthQuota);
            CoreService.sendToMain("NOTIFY_FREE_SMS_QUOTA", 1048579, data);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showLongToast(CoreContext.getInstance().getContext(), errMsg);
            }
        }
    }

    /**
     * Writes the tip with a null resolver argument, then posts the text under "content" with the
     * message and session ids.
     */
    private static void updateMessageTip(String sessionId, String messageId, String errMsg) {
        MessageDAO.updateTip(null, sessionId, messageId, errMsg);
        Bundle data = getMsgBundle(messageId, sessionId);
        data.putString("content", errMsg);
        CoreService.sendToMain("NOTIFY_MESSAGE_UPDATE_TIP", 1048577, data);
    }

    /**
     * The arrived status is recorded for the session and server sequence; the posted Bundle has an
     * empty message id. For burn messages the server sequence also goes out as datetime, otherwise
     * datetime is 0.
     */
    public static void messageArrived(String sessionId, long serverSequen, boolean isBurnMessage) {
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        MessageDAO.updateMessageArrivedStatus(resolver, sessionId, serverSequen, isBurnMessage);
        Bundle data = getMsgBundle("", sessionId);
        data.putInt("status", 2);
        data.putBoolean("DIRECTION", true);
        data.putBoolean("IS_BURN_MESSGAE", isBurnMessage);
        data.putLong("datetime", isBurnMessage ? serverSequen : 0L);
        data.putString("session_id", sessionId);
        CoreService.sendToMain("message_status_changed", 1048577, data);
    }

    /**
     * With thumbFlag set, the thumb status is always written, but a notification is posted only
     * when status is 3. The same Bundle is reused for both posts, with POSITION -1 added only
     * after the first. Without thumbFlag, the file status is written and posted for any value.
     */
    public static void updateMessageFileStatus(String sessionId, String messageId, int status,
                                               String filePath, boolean thumbFlag) {
        Trace.T("");
        if (thumbFlag) {
            MessageDAO.updateThumbStatus(null, status, sessionId, messageId);
            if (3 == status) {
                Bundle data = getMsgBundle(messageId, sessionId);
                data.putString("path", filePath);
                data.putInt("status", status);
                CoreService.sendToMain("notify_thumb_receive", 1048579, data);
                data.putInt("POSITION", -1);
                CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_STATUS", 0, data);
            }
            return;
        }
        MessageDAO.updateFileStatus(null, status, sessionId, messageId);
        Bundle data2 = getMsgBundle(messageId, sessionId);
        data2.putInt("status", status);
        CoreService.sendToMain("NOTIFY_MESSAGE_FILE_STATUS_CHANGED", 1048577, data2);
    }

    /**
     * Convenience overload that passes dateGone as 0, so no datetime key is posted.
     */
    public static void messageStatusChanged(String sessionId, String messageId, int status,
                                            long serverSequece, boolean isFromMe) {
        Trace.T("");
        messageStatusChanged(sessionId, messageId, status, serverSequece, isFromMe, 0L);
    }

    /**
     * The update runs when at least one id is non-empty and is skipped only when both are empty.
     * The date column gets serverSequence times 100: sequence 5 is stored as 500, while the
     * failure paths' sequence 0 gives 0. dateGone is posted as datetime only when positive.
     */
    public static void messageStatusChanged(String sessionId, String messageId, int status,
                                            long serverSequence, boolean isFromMe, long dateGone) {
        Trace.T("sessid: " + sessionId + " msgid: " + messageId + " status: " + status);
        if (!TextUtils.isEmpty(sessionId) || !TextUtils.isEmpty(messageId)) {
            MessageDAO.updateStatus(CoreContext.getInstance().getContext().getContentResolver(), status, sessionId, messageId, serverSequence, serverSequence * 100, dateGone);
            Bundle data = getMsgBundle(messageId, sessionId);
            data.putInt("status", status);
            data.putBoolean("DIRECTION", isFromMe);
            if (dateGone > 0) {
                data.putLong("datetime", dateGone);
            }
            CoreService.sendToMain("message_status_changed", 1048577, data);
        }
    }

    /**
     * Base Bundle for every notification in this class; the second parameter holds the session id
     * and is stored under "session_id".
     */
    public static Bundle getMsgBundle(String messageId, String sentyifcationId) {
        Bundle data = new Bundle();
        data.putString("message_id", messageId);
        data.putString("session_id", sentyifcationId);
        return data;
    }

    /**
     * Progress goes under "index". Any negative status is normalised to POSITION -1: status -5
     * posts -1, while status 2 posts 2.
     */
    public static void fileProcessChanged(String sessionId, String messageId, int process,
                                          int status, boolean isFromMe) {
        Trace.T("");
        Bundle data = getMsgBundle(messageId, sessionId);
        data.putInt("index", process);
        if (status >= 0) {
            data.putInt("POSITION", status);
        } else {
            data.putInt("POSITION", -1);
        }
        data.putBoolean("DIRECTION", isFromMe);
        CoreService.sendToMain("message_trans_process", 1048577, data);
    }

    /**
     * Same normalisation as fileProcessChanged, but with no DIRECTION flag and a separate
     * notification name for original-file downloads.
     */
    public static void originDownloadProcessChanged(String sessionId, String messageId,
                                                    int process, int status) {
        Trace.T("");
        Bundle data = getMsgBundle(messageId, sessionId);
        data.putInt("index", process);
        if (status >= 0) {
            data.putInt("POSITION", status);
        } else {
            data.putInt("POSITION", -1);
        }
        CoreService.sendToMain("NOTIFY_ORIGIN_FILE_PROCESS", 1048577, data);
    }

    /**
     * Passes status -1, so the posted POSITION is always -1.
     */
    public static void fileProcessChanged(String sessionId, String messageId, int process,
                                          boolean isFromMe) {
        Trace.T("");
        fileProcessChanged(sessionId, messageId, process, -1, isFromMe);
    }

    @Override
    public void onReadReplyOk(long localSequence) {
        Trace.T("");
    }

    @Override
    public void onReadReplyFailed(long localSequence) {
        Trace.T("");
        // A failed read reply is only logged with its local sequence; nothing is retried or
        // stored.
        FinLog.i("MessageWorker", "readreply failed:" + localSequence);
    }

    @Override
    public void onFreeSmsQuotaChanged(long dayQuota, long monthQuota) {
        Trace.T("");
        CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSDayQuota(dayQuota);
        CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSMonthQuota(monthQuota);
        Bundle data = new Bundle();
        data.putLong("KEY", dayQuota);
        data.putLong("index", monthQuota);
        CoreService.sendToMain("NOTIFY_FREE_SMS_QUOTA", 1048579, data);
    }

    @Override
    public void onClearRecordOk() {
        Trace.T("");
        // Success and failure post the same name and differ only in code, 1048579 here and 1048580
        // in onClearRecordFailed; the undo callbacks below follow the same pattern.
        CoreService.sendToMain("NOTIFY_MESSAGE_CLEARRECORD", 1048579, null);
    }

    @Override
    public void onClearRecordFailed() {
        Trace.T("");
        CoreService.sendToMain("NOTIFY_MESSAGE_CLEARRECORD", 1048580, null);
    }

    @Override
    public void onUndoMessageOK(long token, String sessionId) {
        Trace.T("");
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        MessageDAO.updateStatusByServerSequence(cr, 6, sessionId, token);
        String msgId = MessageDAO.messageIDFromServerSequence(cr, sessionId, token);
        Trace.T("undo msgID is: " + msgId);
        Bundle data = getMsgBundle(msgId, sessionId);
        data.putInt("status", 6);
        data.putBoolean("DIRECTION", true);
        CoreService.sendToMain("message_status_changed", 1048577, data);

        data = new Bundle();
        data.putString("KEY", msgId);
        data.putLong("token", token);
        data.putString("session_id", sessionId);
        CoreService.sendToMain("NOTIFY_MESSAGE_UNDO_MESSAGE", 1048579, data);

    }

    @Override
    public void onUndoMessageFailed(long token, String sessionId) {
        Trace.T("");
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        String msgId = MessageDAO.messageIDFromServerSequence(cr, sessionId, token);
        Bundle data = new Bundle();
        data.putString("KEY", msgId);
        data.putLong("token", token);
        data.putString("session_id", sessionId);

        CoreService.sendToMain("NOTIFY_MESSAGE_UNDO_MESSAGE", 1048580, data);
    }

    @Override
    public void onGetUndoMessageListOK(ArrayList<CinMessage> list) {
        Trace.T(list.size());

        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();

        for (CinMessage msg : list) {
            String msgId;

            long sessionNo = msg.getHeader((byte) 1).getInt64();
            long participant = msg.getHeader((byte) 2).getInt64();
            long token = msg.getHeader((byte) 18).getInt64();

            Trace.T(sessionNo + " " + participant + " " + token);

            RCSSession session = SessionUtil.findSession(cr, sessionNo);
            if (session == null) {
                Trace.T("error session not exist " + sessionNo);
                continue;
            }

            MessageDAO.updateStatusByServerSequence(cr, 6, session.getSessionId(), token);
            msgId = MessageDAO.messageIDFromServerSequence(cr, session.getSessionId(), token);

            Trace.T("undo msgID is: " + msgId);

            Bundle data = getMsgBundle(msgId, session.getSessionId());
            data.putInt("status", 6);
            data.putBoolean("DIRECTION", false);
            CoreService.sendToMain("message_status_changed", 1048577, data);

        }

        clearOfflineUndoMessages();
    }

    @Override
    public void onGetUndoMessageListFailed() {
        Trace.T();
    }

    /**
     * Does nothing when no user is logged in; otherwise sends the broker-built request that clears
     * the stored undo list for the active user.
     */
    private void clearOfflineUndoMessages() {
        Trace.T();

        if (CoreContext.getInstance().mActiveUser == null) {
            return;
        }
        sendRequest(clearOfflineUndoMessage(CoreContext.getInstance().mActiveUser.userId));
    }

    @Override
    public void onGetOfflineAVMessageOK(byte[] message, boolean isLastOne) {
        clearOfflineAVMessages();
        Bundle data = new Bundle();
        data.putByteArray("message", message);
        data.putBoolean("is_offline", false);
        data.putBoolean("is_offline_last_one", isLastOne);
        Trace.T("onGetOfflineAVMessageOK==onGetOfflineAVMessageOK");
        CoreContext.getInstance().mCoreDispatcher.sendToMain("EVENT_AV_OFFLINE_MESSAGE_REVEIVED", 0, data);
    }

    /**
     * Public and a no-op when logged out; otherwise sends the broker-built clear request for the
     * active user's offline AV messages.
     */
    public void clearOfflineAVMessages() {
        if (CoreContext.getInstance().mActiveUser == null) {
            return;
        }
        sendRequest(clearOfflineAVMessage(CoreContext.getInstance().mActiveUser.userId));
    }
}
