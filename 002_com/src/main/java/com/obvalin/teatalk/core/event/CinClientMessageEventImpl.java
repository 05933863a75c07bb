package com.obvalin.teatalk.core.event;

import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.CinClientMessageEvent;
import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.SDKIDToNumber;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.MessageStatus;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.JsonParserUtil;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.core.worker.PublicWorker;
import com.obvalin.teatalk.core.worker.SessionUtil;
import com.obvalin.teatalk.database.dao.EmoticonDAO;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.NotifyEntity;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageBillNotify;
import com.obvalin.teatalk.model.chat.MessageDraft;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.MessagePlainText;
import com.obvalin.teatalk.model.chat.MessagePublicEmail;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the client message event callbacks; the save and build helpers are static, so other
 * code can call saveAndNotify and buildMessage without an instance.
 */
public class CinClientMessageEventImpl implements CinClientMessageEvent {

    // 等待处理的消息id队列
    private static ArrayList<String> mPendingMessage = new ArrayList<String>();

    @Override
    public void textMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content,
            boolean isBurn) {
        // Type code 0 must make MessageFactory return a MessageText or this cast throws
        // ClassCastException; each typed handler below relies on the same pairing of type code and
        // class.
        MessageText msg = (MessageText) buildMessage(sessionType, 0, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setIsBurnMessage(isBurn);
        // Goes through saveAndNotify(int), which discards saveAndNotifyImpl's result, so the
        // caller never learns whether the message was stored, parked or dropped.
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void textMessageReceivedWithAt(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content,
            boolean atMe, String atUserIds) {
        // Type 55 is built as a MessageDraft; the at-me flag and the mentioned user id string are
        // stored exactly as received, without parsing.
        MessageDraft msg = (MessageDraft) buildMessage(sessionType, 55, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setAtMe(atMe);
        msg.setAtUserIds(atUserIds);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void cardMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long extensionId,
            String name, String mobileNum, String cardInfo, String photoId, String filePath) {
        // Type 8 card message: the card's name doubles as the message content, the card info
        // string goes into the department field, the photo id into the head id and the given file
        // path into the uri.
        MessageText msg = (MessageText) buildMessage(sessionType, 8, from, to, messageId, status, sequenceId, timestamp);
        msg.setName(name);
        msg.setMobileNum(mobileNum);
        msg.setUserId(extensionId);
        msg.setContent(name);
        msg.setDepartment(cardInfo);
        msg.setHeadId(photoId);
        msg.setUri(filePath);
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void locationMessageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long longitude,
            long latitude, String thumbnailId, int thumbnailSize, String address) {
        // Type 9 location message; the address text becomes the message content.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 9, from, to, messageId, status, sequenceId,
                timestamp);
        // Thumbnail id and size are set before setDefaultThumbPath, in the same order the static
        // getDefaultThumbPath(thumbId) helper elsewhere in this class needs an id first.
        msg.setThumbFileSize(thumbnailSize);
        msg.setThumbId(thumbnailId);
        msg.setDefaultThumbPath();
        msg.setContent(address);
        msg.setLatitude(longitude);
        msg.setLongitude(latitude);
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void imageReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, ClientImageInfo imageInfo,
            boolean isBurn) {
        // Type 2 image message; thumbnail, full file and optional original are each recorded with
        // id, size and a default local path.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 2, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setThumbFileSize(imageInfo.getThumbSize());
        msg.setThumbId(imageInfo.getThumbId());
        msg.setDefaultThumbPath();
        msg.setFileId(imageInfo.getFileId());
        msg.setFileSize(imageInfo.getFileSize());
        msg.setFileName(imageInfo.getFileName());
        // The true argument matches the first argument of the static getDefaultFilePath(true,
        // type, fileId, fileName) used for multi-image entries.
        msg.setDefaultFilePath(true);
        // The original copy is only recorded when the image info carries an origin id; otherwise
        // origin id, size and path keep their defaults.
        if (imageInfo.getOriginId() != null) {
            msg.setOriginId(imageInfo.getOriginId());
            msg.setOriginSize(imageInfo.getOriginSize());
            msg.setDefaultOriginPath();
        }

        msg.setIsBurnMessage(isBurn);
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void voiceReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId,
            int fileSize, int rate, int totalTime, boolean isBurn) {
        // Type 3 voice message; saveAndNotifyImpl later gives type 3 file status 2 and queues a
        // second download in mode 2 for the audio itself.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 3, from, to, messageId, status, sequenceId, timestamp);
        msg.setFileId(fileId);
        msg.setFileSize(fileSize);
        // No file name comes with a voice note, so one is made from the file id plus ".amr"; for
        // example id "f1" becomes "f1.amr".
        msg.setFileName(fileId + ".amr");
        msg.setDefaultFilePath(true);
        msg.setTotalTime(totalTime);
        msg.setRate(rate);
        msg.setIsBurnMessage(isBurn);
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void fileReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId, int fileSize,
            String fileName) {
        // Type 4 file message: id, size and the sender's file name, with a default local file
        // path.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 4, from, to, messageId, status, sequenceId, timestamp);
        msg.setFileId(fileId);
        msg.setFileSize(fileSize);
        msg.setFileName(fileName);
        msg.setDefaultFilePath(true);
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void videoReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId,
            int fileSize, String fileName, String thumbnailId, int thumbSize) {
        // Type 5 video message: the file and its thumbnail are both recorded, each with a default
        // local path.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 5, from, to, messageId, status, sequenceId, timestamp);
        msg.setFileId(fileId);
        msg.setFileSize(fileSize);
        msg.setFileName(fileName);
        msg.setDefaultFilePath(true);
        msg.setThumbId(thumbnailId);
        msg.setThumbFileSize(thumbSize);
        msg.setDefaultThumbPath();
        saveAndNotify(sessionType, msg);
        return;
    }

    @Override
    public void multiImgReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, List<ClientImageInfo> imgInfos) {
        // Type 10 multi-image message; the same type code is passed to getDefaultFilePath below so
        // each file path matches the message type.
        MessageImages msg = (MessageImages) buildMessage(sessionType, 10, from, to, messageId, status, sequenceId, timestamp);
        // Paths are written into each ClientImageInfo before the list is stored, so the list later
        // handed to appendMessageMultiImageToDownload already names where each thumb, file and
        // original belongs. An empty list skips the loop and is stored as is.
        for (ClientImageInfo imageInfo : imgInfos) {
            imageInfo.setThumbPath(MessageMultiple.getDefaultThumbPath(imageInfo.getThumbId()));
            imageInfo.setFilePath(MessageMultiple.getDefaultFilePath(true, 10, imageInfo.getFileId(), imageInfo.getFileName()));
            // Only images flagged as origin get an original path.
            if (imageInfo.isOrigin()) {
                imageInfo.setOriginPath(MessageMultiple.getDefaultOriginPath(imageInfo.getOriginId()));
            }
        }
        msg.setImgInfos(imgInfos);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void emoticonReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content,
            String emoticonId, int emoticonSize, int width, int height, String thumbnailId, int thumbnailSize) {
        // Type 6 emoticon message; unlike location and video, no default thumbnail path is set
        // here.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 6, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setContent(content);
        msg.setFileSize(emoticonSize);
        msg.setFileId(emoticonId);
        // Width and height are kept in the latitude and longitude fields; saveAndNotifyImpl reads
        // them back from there, cast to int, when it caches the emoticon.
        msg.setLatitude(width);
        msg.setLongitude(height);
        msg.setThumbId(thumbnailId);
        msg.setThumbFileSize(thumbnailSize);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void freeSMSMessageReceived(long from, long to, String numberList, byte[] messageId, long status, long sequenceId, long timestamp, String content) {
        // Always stored as session type 2 with type code 12; saveAndNotifyImpl skips its contact
        // and blacklist check for type 12.
        MessageText msg = (MessageText) buildMessage(2, 12, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        saveAndNotify(2, msg);
    }

    @Override
    public void eutSystemNotificationReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content) {
        // System notices use type code 50 and take their own save path instead of
        // saveAndNotifyImpl.
        eutNotificationReceived(from, to, messageId, status, sequenceId, timestamp, 50, content);
    }

    /**
     * Stores a system notice in a session keyed by the sender id, without the group checks,
     * contact lookups or download queueing of the other save paths.
     */
    private void eutNotificationReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int type, String content) {
        // Built with the group flag false, so direction and the from and to fields come from the
        // sync bit of the status.
        MessageText msg = (MessageText) buildMessage(false, type, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);

        boolean isNew = false;
        RCSSession session = null;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // A string literal is interned, so every block in this class that locks on "SessionDAO"
        // shares one lock; finding and creating a session therefore cannot interleave between
        // callbacks on different threads.
        synchronized ("SessionDAO") {
            session = SessionDAO.getSession(resolver, from);
            if (session == null) {
                // 先创建一个系统消息的会话
                session = SessionFactory.createSession(from, 4);
                session.setShow(true);
                SessionDAO.insert(resolver, session);
                isNew = true;
                // Each session keeps its messages in its own table named "message" plus the
                // session id, for example session id 7 gives table message7; IF NOT EXISTS makes
                // the statement harmless when the table is already there.
                ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                                session.getSessionId()));
            } else if (!session.isShow()) {
                // A hidden session is shown again and counted as new, which skips the duplicate
                // check below and selects the new-session action code.
                Trace.T("show session " + session.getSessionId());
                session.setShow(true);
                SessionDAO.showSession(resolver, session.getSessionId(), Long.toString(session.getPeerId()));
                isNew = true;
            }
        }
        // 避免同一条消息重复发送，服务器发送过来的时候会重复的情况
        if (!isNew) {
            // For an existing session, a stored row with this id and a positive sequence equal to
            // the incoming one is a resend and the notice is dropped; the same id with a different
            // sequence is kept by giving the new copy a fresh random hex id.
            long sequence = MessageDAO.getMessageSequence(resolver, session.getSessionId(), msg.getMessageId());
            if (sequence > 0) {
                if (sequence == msg.getSequence()) {
                    return;
                }
                msg.setMessageId(CinHelper.getHexUUID());
            }
        }
        // Local sequence is the server sequence times 100, for example sequence 42 gives 4200.
        msg.setLocalSequence(msg.getSequence() * 100L);
        MessageDAO.insert(resolver, msg, session.getSessionId());
        // New or re-shown sessions get action 1048582, existing visible ones 1048576; the bundle
        // from getMsgBundle carries the message id and session id.
        CoreService.sendToMain("message_received", isNew ? 1048582 : 1048576,
                MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId()));
        // 弹出通知栏，播放新信息声音
        CoreContext.getInstance().mNewsAlertManager.notify(msg, session.getSessionType());
    }

    @Override
    public void typingReceived(long from) {
        // Only relays the typing user's id under "user_id"; nothing is stored.
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", from);
        CoreService.sendToMain("NOTIFY_TYPING", 1048581, bundle);
    }

    @Override
    public void readReplyReceived(long from) {
        // Without a session for this peer there is nothing to mark, so no broadcast goes out
        // either.
        RCSSession session = SessionDAO.getSession(CoreContext.getInstance().getContext().getContentResolver(), from);
        if (session == null) {
            return;
        }
        // Marks the session's messages read through MessageDAO.read, then tells the UI with the
        // peer id under "KEY".
        MessageDAO.read(CoreContext.getInstance().getContext().getContentResolver(), session.getSessionId());
        Bundle bundle = new Bundle();
        bundle.putLong("KEY", from);
        CoreService.sendToMain("NOTIFY_READ_REPLY", 1048581, bundle);
    }

    @Override
    public void replyReceived(long chatId, long sequenceId, boolean isRead) {
        // An unknown chat id is ignored.
        RCSSession session = SessionDAO.getSession(CoreContext.getInstance().getContext().getContentResolver(), chatId);
        if (session == null) {
            return;
        }
        // Only sessions of type 0 pass the receipt on to MessageWorker.messageArrived; other
        // session types are ignored.
        if (session.getSessionType() == 0) {
            MessageWorker.messageArrived(session.getSessionId(), sequenceId, isRead);
            return;
        }
    }

    @Override
    public void dataDownloadReceived(String fileId, byte[] data) {
        // Hands the received bytes straight to the data transfer worker, keyed by file id; nothing
        // is stored here.
        CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().receiveData(fileId, data);
    }

    @Override
    public void userDefinedFileReceived(boolean isGroup, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String fileId,
            int fileSize, String fileName) {
        // Type 17 user-defined file; goes through the boolean save path rather than
        // saveAndNotifyImpl.
        MessageMultiple msg = (MessageMultiple) buildMessage(isGroup, 17, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setFileId(fileId);
        msg.setFileSize(fileSize);
        msg.setFileName(fileName);
        msg.setDefaultFilePath(true);
        // The boolean saveAndNotify checks group state through GroupDAO only and ends with a
        // chat-list refresh broadcast.
        saveAndNotify(isGroup, msg);
        return;
    }

    @Override
    public void userDefinedMessageReceived(boolean isGroup, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content) {
        // Type 16 user-defined message, also saved through the boolean overload.
        MessageText msg = (MessageText) buildMessage(isGroup, 16, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setContent(content);
        saveAndNotify(isGroup, msg);
    }

    @Override
    public void PlainTextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String headline, long date,
            String summary, String url, String imageTextId) {
        // Type 13 message; its own date field is stored apart from the message timestamp, and the
        // image-text id is kept as the public message id.
        MessagePlainText msg = (MessagePlainText) buildMessage(sessionType, 13, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setTitle(headline);
        msg.setDate(date);
        msg.setDescription(summary);
        msg.setUrl(url);
        msg.setPublicMessageId(imageTextId);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void ImageTextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, ArrayList<ImageTextEntity> imageTextList) {
        // Type 14 image-text message; saveAndNotifyImpl queues the whole entry list through
        // appendMessageImageTextToDownload.
        MessageImageText msg = (MessageImageText) buildMessage(sessionType, 14, from, to, messageId, status, sequenceId,
                timestamp);
        // Each entry gets a local image path from its image id converted with String.valueOf
        // before the list is stored.
        for (ImageTextEntity iTE : imageTextList) {
            iTE.setImagePath(MessageImageText.getDefaultThumbPath(String.valueOf(iTE.getImageId())));
        }
        msg.setList(imageTextList);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void ForwardReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String headline,
            String imageId, long imageSize, String imageTitle, long platformId, String platformName, long imageTextType, String url, String imageTextId) {
        // Type 15 forwarded message; saveAndNotifyImpl queues it through
        // appendMessageForwardToDownLoad.
        MessageForward msg = (MessageForward) buildMessage(sessionType, 15, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setTitle(headline);
        msg.setImageId(imageId);
        msg.setImageSize(imageSize);
        msg.setDefaultImagePath();
        msg.setDescription(imageTitle);
        msg.setPlatformId(platformId);
        msg.setPlatformName(platformName);
        // The image path comes from the same helper the image-text entries use, fed with the
        // forwarded image id.
        msg.setImagePath(MessageImageText.getDefaultThumbPath(String.valueOf(msg.getImageId())));
        msg.setImagetextType(imageTextType);
        msg.setUrl(url);
        msg.setPublicMessageId(imageTextId);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void outLinkReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, byte type, String title,
            long size, String shareUrl, String shareType, String content, String imgId, String shareFrom) {
        // Type 56 out-link message; saveAndNotifyImpl only queues its image download when the
        // share type is 2 and the image id is non-empty.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 56, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setShareType(type);
        msg.setTitle(title);
        msg.setFileType(shareType);
        msg.setUrl(shareUrl);
        msg.setSize(size);
        // imgId is a String, so String.valueOf resolves to the Object overload and a null id
        // becomes the text "null" instead of throwing.
        msg.setThumbPath(MessageMultiple.getDefaultThumbPath(String.valueOf(imgId)));
        // The same content string is stored both as message content and as share content.
        msg.setContent(content);
        msg.setShareContent(content);
        msg.setShareFrom(shareFrom);
        msg.setImageId(imgId);
        // The share size doubles as thumb file size and is narrowed to int, so sizes above
        // Integer.MAX_VALUE wrap around.
        msg.setThumbFileSize((int) size);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void publicOutLinkReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, byte type, String title,
            long size, String shareUrl, String shareType, String friendCircle) {
        // Same type 56 as outLinkReceived, but no image id or thumb path is set here; the
        // friend-circle text fills the share content.
        MessageMultiple msg = (MessageMultiple) buildMessage(sessionType, 56, from, to, messageId, status, sequenceId,
                timestamp);
        msg.setShareType(type);
        msg.setTitle(title);
        msg.setFileType(shareType);
        msg.setUrl(shareUrl);
        msg.setShareContent(friendCircle);
        msg.setSize(size);
        saveAndNotify(sessionType, msg);
    }

    /**
     * Builds the common part of an incoming message with the same rules as the int overload, using
     * the group flag in place of sessionType == 1.
     */
    private static MessageBase buildMessage(boolean isGroup, int messageType, long from, long to, byte[] messageId, long status, long sequenceId, long datetime) {
        // The factory picks the concrete class from the type code and also receives the hex form
        // of the raw id.
        MessageBase MessageBase = MessageFactory.createMessage(messageType, CinHelper.bytes2Hex(messageId));
        // for msg direction, from != to in private chat
        if (isGroup) {
            if (from == CoreContext.getInstance().mActiveUser.userId) {
                MessageBase.setDirection(0);
            } else {
                MessageBase.setDirection(1);
            }
            MessageBase.setTo(to);
            MessageBase.setFrom(from);
        } else {
            // Outside groups the status decides: a sync copy becomes direction 0 with from and to
            // swapped, anything else direction 1 with them as received. The save paths then read
            // getFrom for direction 1 and getTo for direction 0, so either way the chat id equals
            // the from argument given here.
            MessageStatus msgStatus = new MessageStatus(status);
            if (msgStatus.isSync) {
                MessageBase.setDirection(0);
                MessageBase.setTo(from);
                MessageBase.setFrom(to);
            } else {
                MessageBase.setDirection(1);
                MessageBase.setTo(to);
                MessageBase.setFrom(from);
            }
        }
        MessageBase.setDatetime(datetime);
        // The message id is set again after the factory call, so the stored id is the hex of the
        // raw bytes.
        MessageBase.setMessageId(CinHelper.bytes2Hex(messageId));
        MessageBase.setSequence(sequenceId);
        return MessageBase;
    }

    /**
     * Save path for callers that only know group or not: session type 2 for groups, 0 otherwise,
     * no delay queue, contact blacklist or public-account checks, and after any broadcast or
     * deferred lookup it always sends a chat-list refresh.
     */
    public static void saveAndNotify(boolean isGroup, final MessageBase msg) {
        long chatId = 0;
        RCSSession session = null;
        int groupState = 0;
        boolean needFetch = false;
        boolean isNew = false;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();

        if (isGroup) {
            // Group messages belong to the group id in to; private ones to the peer, chosen by
            // direction.
            chatId = msg.getTo();
        } else {
            if (msg.getDirection() == 1) {
                chatId = msg.getFrom();
            } else {
                chatId = msg.getTo();
            }
        }

        if (isGroup) {
            // A group state of -1 or 3 ends the call with nothing stored; unlike
            // saveAndNotifyImpl, an unknown group's message is not parked for later.
            groupState = GroupDAO.getGroupState(resolver, chatId);
            // 群未初始化或群状态为3时不处理
            if (groupState == -1) {
                return;
            } else if (groupState == 3) {
                return;
            }
            // A sender without a contact row or with an empty name sets needFetch, which holds
            // back the broadcast until a number lookup answers.
            TUser user = RCSContactDataDAO.getContactByUserId(resolver, msg.getFrom());
            if (user == null || TextUtils.isEmpty(user.getName())) {
                needFetch = true;
            }
        }

        // Messages of direction 0 are stored already read, with message status 1.
        if (msg.getDirection() == 0) {
            msg.setMsgStatus(1);
            msg.setRead(true);
        }
        // Shares the interned "SessionDAO" lock with the other save paths, so one session is
        // created at most once across them.
        synchronized ("SessionDAO") {
            session = SessionDAO.getSession(resolver, chatId);
            if (session == null) {
                // 群和单独对话的会话创建不一致
                if (isGroup) {
                    // Groups get session type 2 and private chats type 0.
                    session = SessionFactory.createSession(chatId, 2);
                } else {
                    session = SessionFactory.createSession(chatId, 0);
                }
                session.setShow(true);
                SessionDAO.insert(resolver, session);
                isNew = true;
                ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                                session.getSessionId()));
            } else if (!session.isShow()) {
                Trace.T("show session " + session.getSessionId());
                session.setShow(true);
                SessionDAO.showSession(resolver, session.getSessionId(), Long.toString(session.getPeerId()));
                isNew = true;
            }
        }
        // 避免同一条消息重复发送，服务器发送过来的时候会重复的情况
        if (!isNew) {
            // Same resend check as the other paths: equal id and sequence drops the message, equal
            // id with a new sequence gets a fresh hex id.
            long sequence = MessageDAO.getMessageSequence(resolver, session.getSessionId(), msg.getMessageId());
            if (sequence > 0) {
                if (sequence == msg.getSequence()) {
                    return;
                }
                msg.setMessageId(CinHelper.getHexUUID());
            }
        }
        // Local sequence is the server sequence times 100, for example 7 gives 700.
        msg.setLocalSequence(msg.getSequence() * 100L);
        // 下载缩略图
        if (msg.hasThumb()) {
            msg.setThumbStatus(2);
        }
        // 语音消息的文件下载状态
        if (msg.getType() == 3) {
            msg.setFileStatus(2);
        }
        MessageDAO.insert(resolver, msg, session.getSessionId());
        // 多图
        if (msg.getType() == 10 || msg.getType() == 58) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageMultiImageToDownload(session.getSessionId(), (MessageImages) msg,
                    1, 0);
        } else if (msg.hasThumb()) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToDownload(session.getSessionId(), (MessageMultiple) msg,
                    1);
        }
        // 下载语音文件
        if (msg.getType() == 3) {
            // Voice messages are queued a second time in mode 2 for the audio file.
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToDownload(session.getSessionId(), (MessageMultiple) msg,
                    2);
        }
        // 缓存表情
        if (msg.getType() == 6) {
            // Emoticons are cached only when EmoticonDAO has no entry for the id and the id
            // resolves directly inside the single-emoticon directory; the record gets package id
            // -1, status 1, the message content as package token and width and height from the
            // latitude and longitude fields.
            MessageMultiple messageMultiple = (MessageMultiple) msg;
            String emoticonId = messageMultiple.getFileId();
            int emoticonSize = messageMultiple.getFileSize();
            EmoticonBean emoticonBean = EmoticonDAO.getEmoticon(resolver, emoticonId);
            if (emoticonBean == null && isInEmoticonDir(emoticonId)) {
                emoticonBean = new EmoticonBean();
                emoticonBean.setFileId(emoticonId);
                emoticonBean.setPackageId(-1L);
                emoticonBean.setFileSize(emoticonSize);
                emoticonBean.setPath(DirectoryBuilder.DIR_EMOTICON_SINGLE + emoticonId);
                emoticonBean.setStatus(1);
                emoticonBean.setPackageToken(msg.getContent());
                emoticonBean.setWidth((int) messageMultiple.getLatitude());
                emoticonBean.setHeight((int) messageMultiple.getLongitude());
                EmoticonDAO.insert(resolver, emoticonBean);
                // Queues the emoticon file download to the same path just stored in the bean.
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendEmoticonToDownload(5, -1L,
                        emoticonId, emoticonSize, emoticonBean.getPath());
            }
        }

        // New or re-shown sessions get action 1048582, others 1048576.
        int action = isNew ? 1048582 : 1048576;
        Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
        // 群状态为2时在bundle中标记状态
        if (isGroup) {
            // A group state of 2 adds a "status" flag set to true to the bundle; other states add
            // nothing.
            if (groupState == 2) {
                bundle.putBoolean("status", true);
            }
        }

        // 发送者没有名字时先获取号码再通知，刷新界面时该用户才会有名字
        if (needFetch) {
            // The NotifyEntity holds the action, bundle, message and session type so the same
            // broadcast and alert can be sent after the lookup; groups look up the sender, private
            // chats the chat id.
            NotifyEntity notifyEntity = new NotifyEntity();
            notifyEntity.notifyKey = "message_received";
            notifyEntity.notifyType = action;
            notifyEntity.bundle = bundle;
            notifyEntity.message = msg;
            notifyEntity.sessionType = session.getSessionType();
            fetchNumberAndNotifyMessageArrive(isGroup ? msg.getFrom() : chatId, notifyEntity);
        } else {
            Trace.T(" send message ");
            // Without a pending lookup the broadcast and alert go out at once.
            CoreService.sendToMain("message_received", action, bundle);
            // 弹出通知栏，播放新信息声音
            CoreContext.getInstance().mNewsAlertManager.notify(msg, session.getSessionType());
        }
        // 刷新聊天列表，以便更新最新消息
        CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581, null);
    }

    /**
     * Checks that an emoticon id names a file directly inside the single-emoticon directory. Both
     * paths are canonicalized, resolving ".." segments and symbolic links, and the id is accepted
     * only if its resolved parent equals the parent of base plus a dummy name "x".
     */
    private static boolean isInEmoticonDir(String emoticonId) {
        String base = DirectoryBuilder.DIR_EMOTICON_SINGLE;
        try {
            // For example "abc" passes, while "../abc" or "sub/abc" resolve under a different
            // parent and fail; an IOException during resolution also returns false.
            File dir = new File(base + "x").getCanonicalFile().getParentFile();
            File target = new File(base + emoticonId).getCanonicalFile();
            return dir != null && dir.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据用户id获取号码，更新会话名称后再通知新消息
     */
    private static void fetchNumberAndNotifyMessageArrive(long userId, final NotifyEntity notifyEntity) {
        // Header 13 carries the ID_TO_NUMBER_EVENT constant, header 1 the active user's id and
        // header 18 the user id to resolve.
        CinRequest req = new CinRequest((byte) 82);
        req.addHeader(new CinHeader((byte) 13, SDKIDToNumber.ID_TO_NUMBER_EVENT));
        req.addHeader(new CinHeader((byte) 1, CoreContext.getInstance().mActiveUser.userId));
        req.addHeader(new CinHeader((byte) 18, userId));
        SDKIDToNumber sdkIDToNumber = new SDKIDToNumber();
        // A new SDKIDToNumber is bound to the shared client for each lookup.
        sdkIDToNumber.init(CoreContext.getInstance().mCinClient, null);
        SDKIDToNumber.SDKIDToNumberResponse callback = new SDKIDToNumber.SDKIDToNumberResponse() {

            // On success the id-to-number pairs are logged and broadcast, the session is renamed
            // after the first returned number and shown, and then the held-back message broadcast
            // and alert are sent.
            @Override
            public void on_response_num_to_ids(String[] numberList, long[] idList) {
                Trace.T("size: " + numberList.length);
                for (int i = 0; i < numberList.length; i++) {
                    Trace.T(numberList[i] + " --> " + idList[i]);
                }

                Bundle bundle = new Bundle();
                bundle.putLongArray("user_id", idList);
                bundle.putStringArray("MOBILE_PHONE", numberList);
                CoreService.sendToMain("NOTIFY_NUMBER_TO_ID", 1048579, bundle);
                // The session is looked up again by the "session_id" entry of the held bundle,
                // with a null resolver passed to SessionDAO.
                RCSSession session = SessionDAO.getSessionBySessionId(null, notifyEntity.bundle.getString("session_id"));
                session.setName(numberList[0]);
                session.setShow(true);
                SessionDAO.update(null, session);

                Trace.T("send message" + session.getName());
                CoreService.sendToMain("message_received", notifyEntity.notifyType, notifyEntity.bundle);
                // 弹出通知栏，播放新信息声音
                CoreContext.getInstance().mNewsAlertManager.notify(notifyEntity.message, notifyEntity.sessionType);
            }

            // On failure the session keeps its old name, but the deferred broadcast and alert are
            // still sent so the message is announced.
            @Override
            public void on_response_failed(List<String> phoneList, List<Long> idList, String error) {
                Trace.T(error);
                CoreService.sendToMain("message_received", notifyEntity.notifyType, notifyEntity.bundle);
                // 弹出通知栏，播放新信息声音
                CoreContext.getInstance().mNewsAlertManager.notify(notifyEntity.message, notifyEntity.sessionType);
            }
        };
        sdkIDToNumber.request(req, callback);
    }

    /**
     * Public counterpart of the boolean overload: sessionType 1 takes the group rules, any other
     * session type the status-sync rules.
     */
    public static MessageBase buildMessage(int sessionType, int messageType, long from, long to, byte[] messageId, long status, long sequenceId, long datetime) {
        MessageBase msg = MessageFactory.createMessage(messageType, CinHelper.bytes2Hex(messageId));
        // for msg direction, from != to in private chat
        if (sessionType == 1) {
            if (from == CoreContext.getInstance().mActiveUser.userId) {
                msg.setDirection(0);
            } else {
                msg.setDirection(1);
            }
            msg.setTo(to);
            msg.setFrom(from);
        } else {
            MessageStatus msgStatus = new MessageStatus(status);
            if (msgStatus.isSync) {
                msg.setDirection(0);
                msg.setTo(from);
                msg.setFrom(to);
            } else {
                msg.setDirection(1);
                msg.setTo(to);
                msg.setFrom(from);
            }
        }
        msg.setDatetime(datetime);
        msg.setMessageId(CinHelper.bytes2Hex(messageId));
        msg.setSequence(sequenceId);
        return msg;
    }

    private static boolean delaySaveAndNotify(final int sessionType, final MessageBase message) {
        if (mPendingMessage.size() > 100) {
            mPendingMessage.clear();
        }
        // 依赖未就绪或网络状态不为2时丢弃
        if (CoreContext.getInstance().mNewsAlertManager == null || CoreContext.getInstance().workHandler == null || CoreContext.getInstance().mActiveUser == null
                || CoreContext.netWorkState.getNetworkState() != 2) {
            Trace.T("drop " + message.getSequence() + " " + message.getMessageId());
            return false;
        }

        if (mPendingMessage.contains(message.getMessageId())) {
            Trace.T("drop rep " + message.getSequence() + " " + message.getMessageId());
            return false;
        }
        Trace.T("repost " + message.getSequence() + " " + message.getMessageId());
        mPendingMessage.add(message.getMessageId());
        CoreContext.getInstance().workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveAndNotify(sessionType, message);
            }
        }, 2 * 1000);
        return true;
    }

    /**
     * Handles a public-account message whose sender PublicDAO does not know: it fetches the active
     * user's followed public list and stores the message only if the sender is in it. Otherwise,
     * or when the fetch fails, the message is only logged and not kept.
     */
    public static void requestPublicListAndSave(final MessageBase message) {
        // Without an active user there is no id to request the list with, so the message is
        // dropped.
        if (CoreContext.getInstance().mActiveUser == null) {
            Trace.T("error drop msg " + message.getSequence());
            return;
        }
        Trace.T("fetch focus pulic " + message.getFrom() + " " + message.getSequence());
        PublicWorker worker = new PublicWorker() {
            @Override
            public void onPublicGetFocusFailed(String errMsg) {
                super.onPublicGetFocusFailed(errMsg);
                Trace.T("error requestPublicListAndSave drop msg " + message.getMessageId());
            }

            @Override
            public void onPublicGetFocusOk(ArrayList<PublicEntity> publicList) {
                super.onPublicGetFocusOk(publicList);
                boolean find = false;
                // Linear search of the returned list for the sender id; the first match ends it.
                for (PublicEntity publicEntity : publicList) {
                    final long id = publicEntity.getPublicId();
                    Trace.T(id);
                    if (id == message.getFrom()) {
                        find = true;
                        break;
                    }
                }
                // 没有找到对应的public id，那么不处理
                if (!find) {
                    Trace.T("error requestPublicListAndSave drop msg not focus " + message.getFrom() + " " + message.getSequence());
                    return;
                }
                // 找到了，保存数据并通知
                Trace.T("requestPublicListAndSave find " + message.getFrom() + " " + message.getSequence());
                // Re-enters saveAndNotify with session type 3 so the message follows the normal
                // save path.
                saveAndNotify(3, message);
            }
        };
        // The client must be set on the worker before sendMessage sends the request.
        worker.setCinClient(CoreContext.getInstance().mCinClient);
        CinRequest req = PublicWorker.requestPublicGetFocus(CoreContext.getInstance().mActiveUser.userId);
        worker.sendMessage(req);
    }

    /**
     * Thin wrapper that discards saveAndNotifyImpl's result; the typed handlers and
     * requestPublicListAndSave call this.
     */
    public static void saveAndNotify(int sessionType, final MessageBase message) {
        saveAndNotifyImpl(sessionType, message);
    }

    /**
     * Main save path for session-typed messages. It returns true only when an uninitialised
     * group's message is handed to mDelayMessageManager; every other outcome, stored or dropped,
     * returns false.
     */
    public static boolean saveAndNotifyImpl(int sessionType, final MessageBase message) {
        Trace.T("saveAndNotify " + message.getMessageId());
        long chatId = 0;
        RCSSession session = null;
        int groupState = -1;
        int organizeState = -1;
        boolean needFetch = false;
        boolean isNew = false;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();

        // Session type 1 uses the group id in to; for others the direction picks from or to, which
        // both resolve to the peer.
        if (sessionType == 1) {
            chatId = message.getTo();
        } else {
            if (message.getDirection() == 1) {
                chatId = message.getFrom();
            } else {
                chatId = message.getTo();
            }
        }

        /** 若是群组消息 检查群状态 */
        if (sessionType == 1) {
            // Group messages are dropped when SDKProfile has neither groups nor organizes enabled.
            if (!SDKProfile.inst().isGroupEnabled() && !SDKProfile.inst().isOrganizeEnabled()) {
                Trace.T("error drop unsupport group");
                return false;
            }
            groupState = GroupDAO.getGroupState(resolver, chatId);
            organizeState = OrganizeDAO.getOrganizeState(resolver, chatId);
            // When both GroupDAO and OrganizeDAO report -1, the message is parked with
            // mDelayMessageManager if one exists. If that manager is null, processing simply
            // continues and a session is created for the unknown group.
            if (groupState == -1 && organizeState == -1) {
                Trace.T("group not init " + chatId);
                // 针对未初始化的群消息，缓存发通知
                if (CoreContext.getInstance().mDelayMessageManager != null) {
                    CoreContext.getInstance().mDelayMessageManager.addMessage(sessionType, message);
                    return true;
                }
            } else if (groupState == 3 || organizeState == 3) {
                // 群状态为3时收到该群消息则不通知 不显示
                return false;
            }
            // A sender without a contact row or display name sets needFetch, so the broadcast
            // waits for a lookup.
            TContact contact = RCSContactDataDAO.getSingleDataByUserId(resolver, message.getFrom());
            if (contact == null || TextUtils.isEmpty(contact.getDisplayName())) {
                needFetch = true;
            }
        } else if (message.getType() != 12 && sessionType == 2) {
            TContact contact = RCSContactDataDAO.getSingleDataByUserId(resolver, chatId);
            if (contact == null) {
                needFetch = true;
            } else if (contact.isBlack()) {
                return false;
            } else if (TextUtils.isEmpty(contact.getDisplayName())) {
                needFetch = true;
            }
        } else if (sessionType == 3) {
            // An unknown public id triggers requestPublicListAndSave and returns; that call stores
            // the message later if the sender turns out to be followed.
            if (PublicDAO.getOne(null, chatId) == null) {
                Trace.T("public id not exist, try fetch...");
                requestPublicListAndSave(message);
                return false;
            }
        }

        if (message.getDirection() == 0) {
            message.setMsgStatus(1);
            message.setRead(true);
        }
        synchronized ("SessionDAO") {
            // Here SessionUtil.findSession is used, where the other save paths call
            // SessionDAO.getSession.
            session = SessionUtil.findSession(resolver, chatId);
            if (session == null) {
                Trace.T("session is null");
            }
            if (session != null) {
                // For an existing session each message with a positive sequence sets the session's
                // max version to that sequence; a group session whose to id is a known organize is
                // first switched to session type 8.
                if (message.getSequence() > 0) {
                    if (sessionType == 1 && OrganizeDAO.getOrganize(resolver, message.getTo()) != null) {
                        session.setSessionType(8);
                        SessionDAO.update(null, session);
                    }
                    session.setMaxVersion(message.getSequence());
                    SessionDAO.update(resolver, session);
                }
            }
            if (session == null) {
                // 群和单独对话的会话创建不一致
                if (sessionType == 1) {
                    if (OrganizeDAO.getOrganize(resolver, message.getTo()) != null) {
                        session = SessionFactory.createSession(chatId, null, 8, message.getSequence());
                    } else {
                        session = SessionFactory.createSession(chatId, null, 2, message.getSequence());
                    }
                } else if (sessionType == 3) {
                    session = SessionFactory.createSession(chatId, null, 6, message.getSequence());
                } else if (sessionType == 4) {
                    session = SessionFactory.createSession(chatId, null, 7, message.getSequence());
                } else {
                    session = SessionFactory.createSession(chatId, null, 0, message.getSequence());
                }
                // New sessions are shown at once and get their own message table, as in the other
                // paths.
                session.setShow(true);
                SessionDAO.insert(resolver, session);
                isNew = true;
                ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                                session.getSessionId()));
            } else if (!session.isShow()) {
                Trace.T("show session " + session.getSessionId());
                // Re-showing a hidden session counts as new, which skips the resend check and
                // picks the new-session action.
                session.setShow(true);
                SessionDAO.showSession(resolver, session.getSessionId(), Long.toString(session.getPeerId()));
                isNew = true;
            }
        }
        Trace.T(isNew + "newSession");
        // 避免同一条消息重复发送，服务器发送过来的时候会重复的情况
        if (!isNew) {
            // An existing session drops an exact resend (same id and sequence) and keeps a same-id
            // message with a new sequence under a fresh hex id.
            long sequence = MessageDAO.getMessageSequence(resolver, session.getSessionId(), message.getMessageId());
            if (sequence > 0) {
                if (sequence == message.getSequence()) {
                    return false;
                }
                message.setMessageId(CinHelper.getHexUUID());
            }
        }
        // Local sequence is the server sequence times 100; a sequence of 0 gives local sequence 0.
        message.setLocalSequence(message.getSequence() * 100L);
        // 下载缩略图
        if (message.hasThumb()) {
            message.setThumbStatus(2);
        }
        // 语音消息的文件下载状态
        if (message.getType() == 3) {
            message.setFileStatus(2);
        }
        MessageDAO.insert(resolver, message, session.getSessionId());
        // 多图
        if (message.getType() == 10 || message.getType() == 58) {
            // Types 10 and 58 are queued for multi-image download, and the branches below are
            // checked as well.
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageMultiImageToDownload(session.getSessionId(), (MessageImages) message,
                    1, 0);
        }
        // 外链消息或分享消息
        if (message.getType() == 56 && ((MessageMultiple) message).getShareType() == 2
                && ((MessageMultiple) message).getImageId() != null && !((MessageMultiple) message).getImageId().equals("")) {
            // A qualifying out-link gets thumb status 2 set after the insert, on the in-memory
            // message only.
            message.setThumbStatus(2);
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageOutLinkToDownload(session.getSessionId(),
                    (MessageMultiple) message, 1);
        } else if (message.getType() == 15) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageForwardToDownLoad(session.getSessionId(), (MessageForward) message,
                    1);
        } else if (message.getType() == 14) {
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageImageTextToDownload(session.getSessionId(), (MessageImageText) message,
                    1, 0);
        } else// 下载缩略图
        if (message.hasThumb()) {
            // The generic thumbnail branch casts to MessageMultiple, so any other class reporting
            // a thumbnail would fail here.
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToDownload(session.getSessionId(), (MessageMultiple) message,
                    1);
        }

        // 下载语音文件
        if (message.getType() == 3) {
            // Voice messages are also queued in mode 2 for the audio file.
            CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendMessageToDownload(session.getSessionId(), (MessageMultiple) message,
                    2);
        }
        // 缓存表情
        if (message.getType() == 6) {
            // Same emoticon caching as the boolean path: only unknown ids that resolve directly
            // inside the single-emoticon directory are recorded and queued.
            MessageMultiple messageMultiple = (MessageMultiple) message;
            String emoticonId = messageMultiple.getFileId();
            int emoticonSize = messageMultiple.getFileSize();
            EmoticonBean emoticonBean = EmoticonDAO.getEmoticon(resolver, emoticonId);
            if (emoticonBean == null && isInEmoticonDir(emoticonId)) {
                emoticonBean = new EmoticonBean();
                emoticonBean.setFileId(emoticonId);
                emoticonBean.setPackageId(-1L);
                emoticonBean.setFileSize(emoticonSize);
                emoticonBean.setPath(DirectoryBuilder.DIR_EMOTICON_SINGLE + emoticonId);
                emoticonBean.setStatus(1);
                emoticonBean.setPackageToken(message.getContent());
                emoticonBean.setWidth((int) messageMultiple.getLatitude());
                emoticonBean.setHeight((int) messageMultiple.getLongitude());
                EmoticonDAO.insert(resolver, emoticonBean);
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendEmoticonToDownload(5, -1L,
                        emoticonId, emoticonSize, emoticonBean.getPath());
            }
        }
        // New or re-shown sessions get action 1048582, others 1048576.
        int action = isNew ? 1048582 : 1048576;
        Bundle bundle = MessageWorker.getMsgBundle(message.getMessageId(), session.getSessionId());
        // 群或组织状态为2时在bundle中标记状态
        if (sessionType == 1 && groupState == 2) {
            bundle.putBoolean("status", true);
        } else if (sessionType == 1 && organizeState == 2) {
            bundle.putBoolean("status", true);
        }

        // 发送者没有名字时先获取信息再通知，刷新界面时该用户才会有名字
        if (needFetch) {
            // The NotifyEntity carries everything needed to send the same broadcast and alert once
            // the lookup returns.
            NotifyEntity notifyEntity = new NotifyEntity();
            notifyEntity.notifyKey = "message_received";
            notifyEntity.notifyType = action;
            notifyEntity.bundle = bundle;
            notifyEntity.message = message;
            notifyEntity.sessionType = session.getSessionType();
            // With SDKProfile set to mobile number only, the number lookup is used; otherwise the
            // card worker gets a takeCard request for the sender (groups) or the peer, with the
            // NotifyEntity handed over alongside it.
            if (SDKProfile.inst().isMobileNumberOnly()) {
                fetchNumberAndNotifyMessageArrive(sessionType == 1 ? message.getFrom() : chatId, notifyEntity);
            } else {
                CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessageWithNotify(
                        CardBroker.takeCard(sessionType == 1 ? message.getFrom() : chatId, 0L), notifyEntity);
            }
        } else {
            // Without a pending lookup the broadcast and alert go out at once; this path sends no
            // separate chat-list refresh, unlike the boolean overload.
            CoreService.sendToMain("message_received", action, bundle);
            // 弹出通知栏，播放新信息声音
            CoreContext.getInstance().mNewsAlertManager.notify(message, session.getSessionType());
        }
        return false;
    }

    @Override
    public void EMailPublicReceived(int sessionType, long from, long to, String title, String digest, byte[] messageId, long sequenceId, long timestamp,
            String imgId, boolean isattach, String attachname, String attachsize, String content, Map<String, String> mail_content_m) {
        // Type 20 public mail; status 0 is passed because none comes with this callback, so
        // direction comes from MessageStatus(0).
        MessagePublicEmail msg = (MessagePublicEmail) buildMessage(sessionType, 20, from, to, messageId, 0, sequenceId, timestamp);
        // Mail fields map onto generic setters: title into name, digest into title, image id into
        // url, the attachment flag into setFujian, attachment name into description and attachment
        // size into details content.
        msg.setName(title);
        msg.setTitle(digest);
        msg.setUrl(imgId);
        msg.setMessageId(CinHelper.bytes2Hex(messageId));
        msg.setFujian(isattach);
        msg.setDatetime(timestamp);
        msg.setDescription(attachname);
        msg.setDetailsContent(attachsize);
        msg.setSequence(sequenceId);
        msg.setMail_content(content);
        msg.setContent_m(mail_content_m);
        // 测试下收到public需要的信息

        Trace.T("name " + title + "ti  " + digest + "  id   " + CinHelper.bytes2Hex(messageId) + "  sequence " + sequenceId + "  time " + timestamp + "  url " + imgId
                + " fujian  " + isattach + " des  " + attachname + "  con " + mail_content_m);
        saveAndNotify(sessionType, msg);
    }

    /**
     * 不支持的消息走这个
     */
    @Override
    public void unsupportMessageRecved(long from, CinMessage message) {
        // Unsupported messages are only logged by sender id; nothing is stored or broadcast.
        Trace.T(from);
        return;
    }

    @Override
    public void billNotificationsReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, String content) {
        // Built by a dedicated factory method from content, ids, status and sequence instead of
        // buildMessage; no timestamp is passed.
        MessageBillNotify msg = (MessageBillNotify) MessageFactory.createMessageBillNotify(content, to, from, status, messageId, sequenceId);
        JsonParserUtil.parserBillNotify(msg.getContent());
        // Saved through the normal session-typed path with the given session type.
        saveAndNotify(sessionType, msg);
    }

    /**
     * 会议通知
     */
    @Override
    public void eutMeetingNotificationReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, long notifyType,
            long meetingId, String content) {

    }

    /**
     * 组织通知：保存到组织通知会话并通知界面
     */
    private void saveAndNotifyOrganize(MessageBase msg, int key) {
        // merged ends the method early once a new notice has overwritten an older stored one.
        boolean isNew = false;
        boolean merged = false;
        RCSSession session = null;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();

        synchronized ("SessionDAO") {
            // Each organize notice shares one fixed session keyed by 21001, created with session
            // type 9 on first use and given its own message table.
            session = SessionDAO.getSession(resolver, 21001L);

            if (session == null) {
                session = SessionFactory.createSession(21001L, 9);
                session.setShow(true);
                SessionDAO.insert(resolver, session);
                isNew = true;
                ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                                session.getSessionId()));
            } else if (!session.isShow()) {
                Trace.T("show session " + session.getSessionId());
                session.setShow(true);
                SessionDAO.showSession(resolver, session.getSessionId(), Long.toString(session.getPeerId()));
                isNew = true;
            }
        }

        // Loads every stored message of that session; those from the same sender are cast to
        // MessageOrganizeNotify, so the session must hold only that class.
        List<MessageBase> entity = MessageDAO.getAllSessionMessage(resolver, session.getSessionId());
        // 找到同一发送者未处理的通知，进行拒绝和同意的合并
        if (entity != null && !entity.isEmpty()) {
            for (MessageBase messageBase : entity) {
                if (messageBase.getFrom() == msg.getFrom()) {
                    // Only stored notices from the same sender with accept state -1 take part in
                    // merging.
                    if (((MessageOrganizeNotify) messageBase).getmAcceptState() == -1) {
                        if (((MessageOrganizeNotify) messageBase).getmNotifyType() == 2) {
                            // When that stored notice has notify type 2, the new one takes over
                            // its id, local sequence and content, keeps its own organize name
                            // unless null, is set to notify type 2 and overwrites that row;
                            // nothing new is inserted.
                            msg.setMessageId(messageBase.getMessageId());
                            msg.setLocalSequence(messageBase.getLocalSequence());
                            msg.setContent(messageBase.getContent());
                            MessageOrganizeNotify msg1 = (MessageOrganizeNotify) msg;
                            if (msg1.getmOrganizeName() == null) {
                                msg1.setmOrganizeName(((MessageOrganizeNotify) messageBase).getmOrganizeName());
                            }
                            msg1.setmNotifyType(2);
                            MessageDAO.update(resolver, msg, session.getSessionId());
                            Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
                            bundle.putInt("KEY", key);
                            CoreService.sendToMain("message_received", 1048576, bundle);
                            merged = true;
                        } else {
                            ((MessageOrganizeNotify) messageBase).setmAcceptState(((MessageOrganizeNotify) msg).getmAcceptState());
                            MessageDAO.update(resolver, messageBase, session.getSessionId());

                            Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
                            bundle.putInt("KEY", key);
                            CoreService.sendToMain("message_received", 1048576, bundle);
                        }
                    }
                }
                // The merged check sits inside the loop, so the method returns right after the
                // first overwrite.
                if (merged) {
                    return;
                }
            }
        }

        if (!isNew) {
            // Same resend check as the other paths: equal id and sequence drops, equal id with a
            // new sequence gets a fresh hex id.
            long sequence = MessageDAO.getMessageSequence(resolver, session.getSessionId(), msg.getMessageId());
            if (sequence > 0) {
                if (sequence == msg.getSequence()) {
                    return;
                }
                msg.setMessageId(CinHelper.getHexUUID());
            }
        }
        // Local sequence is the session's current maximum plus one, for example 7 gives 8, so
        // notices are ordered by arrival rather than server sequence.
        msg.setLocalSequence(MessageDAO.getMaxLocalSequence(resolver, session.getSessionId()) + 1);

        // 储存msg
        MessageDAO.insert(resolver, msg, session.getSessionId());
        Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
        // The key passed by each caller goes into the bundle under "KEY"; the values in use here
        // are 16, 18, 19, 33, 35, 39 and 40.
        bundle.putInt("KEY", key);
        CoreService.sendToMain("message_received", isNew ? 1048582 : 1048576, bundle);
    }

    @Override
    public void organizeNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content,
            long inviteId, String inviteName, String organizeName) {
        // The notify type argument is used as the message type code, so it selects the factory
        // class; a new invite starts with accept state -1 and notify type 0, which lets later
        // notices from the same sender merge with it.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmInviteId(inviteId);
        msg.setmInviteName(inviteName);
        msg.setmOrganizeName(organizeName);
        msg.setmAcceptState(-1);
        msg.setmNotifyType(0);
        Trace.T("notify invite  " + ",inviteid " + inviteId + "messageid   " + messageId.toString());
        saveAndNotifyOrganize(msg, 16);
    }

    @Override
    public void organizeNotifyLeave(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content) {
        // Leave notice: accept state 2 and key 19.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmAcceptState(2);
        saveAndNotifyOrganize(msg, 19);
    }

    @Override
    public void organizeNotifyDiss(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content) {
        // Dissolve notice: accept state 3 and key 39.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmAcceptState(3);
        saveAndNotifyOrganize(msg, 39);

    }

    @Override
    public void organizeRejectNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String organizeName,
            String content) {
        // Reject notice: accept state 4, the organize name as received, key 33.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmAcceptState(4);
        msg.setmOrganizeName(organizeName);
        saveAndNotifyOrganize(msg, 33);
    }

    @Override
    public void organizeApplyNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, long inviteId,
            String content, String inviteName, String organizeName) {
        // Apply notice: accept state -1 and notify type 1, so it too can be merged later; key 35.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmInviteId(inviteId);
        msg.setmInviteName(inviteName);
        msg.setmOrganizeName(organizeName);
        msg.setmAcceptState(-1);
        msg.setmNotifyType(1);
        saveAndNotifyOrganize(msg, 35);
    }

    @Override
    public void organizeRefuseNotifyReceived(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String organizeName,
            String content) {
        // Refuse notice: accept state 1 and notify type 2, saved with key 40.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmAcceptState(1);
        msg.setmOrganizeName(organizeName);
        msg.setmNotifyType(2);
        saveAndNotifyOrganize(msg, 40);
        // After saving, a separate NOTIFY_ALLOW_NOTIFY broadcast carries the sender id under
        // "organize_id", with action 1048580.
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", from);
        CoreService.sendToMain("NOTIFY_ALLOW_NOTIFY", 1048580, bundle);
    }

    // 富文本
    @Override
    public void richtextReceived(int sessionType, long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, String content,
            List<ClientImageInfo> imageList, boolean isBurn, String extra) {
        // Type 58 rich text; like type 10 it is queued for multi-image download by
        // saveAndNotifyImpl.
        MessageImages msg = (MessageImages) buildMessage(sessionType, 58, from, to, messageId, status, sequenceId,
                timestamp);
        // Each image gets default thumb, file and, if flagged as origin, original paths, with type
        // 58 passed to getDefaultFilePath.
        for (ClientImageInfo imageInfo : imageList) {
            imageInfo.setThumbPath(MessageMultiple.getDefaultThumbPath(imageInfo.getThumbId()));
            imageInfo.setFilePath(MessageMultiple.getDefaultFilePath(true, 58, imageInfo.getFileId(), imageInfo.getFileName()));
            if (imageInfo.isOrigin()) {
                imageInfo.setOriginPath(MessageMultiple.getDefaultOriginPath(imageInfo.getOriginId()));
            }
        }
        msg.setImgInfos(imageList);
        msg.setContent(content);
        msg.setAtMe(isBurn);
        msg.setAtUserIds(extra);
        saveAndNotify(sessionType, msg);
    }

    @Override
    public void organizeAcessNotify(long from, long to, byte[] messageId, long status, long sequenceId, long timestamp, int notifyType, String content) {
        // Access notice: accept state 0 and notify type 2, saved with key 18.
        MessageOrganizeNotify msg = (MessageOrganizeNotify) buildMessage(false, notifyType, from, to, messageId, status, sequenceId, timestamp);
        msg.setContent(content);
        msg.setmAcceptState(0);
        msg.setmNotifyType(2);
        saveAndNotifyOrganize(msg, 18);
        // Sends the same NOTIFY_ALLOW_NOTIFY broadcast as the refuse path, but with action
        // 1048579.
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", from);
        CoreService.sendToMain("NOTIFY_ALLOW_NOTIFY", 1048579, bundle);
    }

    @Override
    public void entNotifyReceived(byte ntf_type, List attrs) {

    }
}
