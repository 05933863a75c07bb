/*
 * Converts chat messages between the app's entity objects and CIN protocol messages in both
 * directions, and also builds Android share intents and type labels for them. entityToCinMsg works
 * in two stages: it first turns the entity into a list of bodies and a wire type code chosen by
 * the entity's type, then wraps them in a request shell chosen by the routing type and adds
 * optional headers. cinMsgToEntity goes the other way: it reads headers to choose an entity type,
 * creates the entity through MessageFactory and fills in addressing, time, status and flags. It
 * then hands the message to MessageParseUtil.parse, which calls back into MessageParserImpl to
 * write body content into that same entity. share and getTypeStr only read an entity's type and
 * fields, sending it to other apps or naming its kind.
 */
package com.obvalin.teatalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalnetix.cinclient.MessageParseUtil;
import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.MessageStatus;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.JsonParserUtil;
import com.obvalin.teatalk.model.chat.MessageBillNotify;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.MessagePlainText;
import com.obvalin.teatalk.model.chat.MessagePublicEmail;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static helpers and keeps no state between calls, so each conversion depends only on
 * its arguments.
 */
public class MessageUtil {
    /**
     * Delegates with index set to true, so callers that omit it get the indexed form passed on to
     * the one-to-one and group request builders.
     */
    public static CinRequest entityToCinMsg(boolean addRead, int type, long selfId, String sessionId, MessageBase entityMsg) {
        return entityToCinMsg(addRead, type, selfId, sessionId, entityMsg, true);
    }

    /**
     * Produces the request in three steps: a body list and cinType from the entity type, then a
     * shell from the routing type, then shared headers. cinType starts at 127 and stays there for
     * entity types 0 and 20 and for any type not listed, so such requests are still built with
     * whatever bodies were gathered, which is none for unlisted types. bodyMsg stays null until
     * type 57 or the routing chain assigns it.
     */
    public static CinRequest entityToCinMsg(boolean addRead, int type, long selfId, String sessionId, MessageBase entityMsg, boolean index) {
        CinRequest bodyMsg = null;
        ArrayList<CinBody> entityMessage = new ArrayList<>();
        byte cinType = 127;
        boolean isRichType = false;
        // The entity type and the wire type are paired so cinMsgToEntity can reverse them, for
        // example entity 3 sends cinType 1 and subtype 1 comes back as entity 3.
        int messageType = entityMsg.getType();
        switch (messageType) {
            case 0:
                entityMessage.add(MessageBroker.getTextBody(entityMsg.getContent()));
                break;
            case 20:
                // Takes the bodies stored as serialized multimedia bytes whole, replacing the
                // empty list instead of appending to it; cinType stays 127 for this type.
                entityMessage = CinMessageReader.parse(((MessagePublicEmail) entityMsg).getMultimedia()).getBodys();
                break;
            case 2:
                MessageMultiple msg = (MessageMultiple) entityMsg;
                // Single images and multi-image entities (type 10) both send cinType 0; the
                // receiver tells them apart only by counting bodies.
                entityMessage.add(MessageBroker.getImageBody(msg.getFileId(), msg.getFileSize(), msg.getFileName(), msg.getThumbId(), msg.getThumbFileSize(), msg.getOriginId(), msg.getOriginSize()));
                cinType = 0;
                break;
            case 3:
                MessageMultiple voiceMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getVoiceBody(voiceMsg.getFileId(), voiceMsg.getFileSize(), voiceMsg.getRate(), voiceMsg.getTotalTime()));
                cinType = 1;
                break;
            case 4:
                MessageMultiple fileMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getFileBody(fileMsg.getFileId(), fileMsg.getFileSize(), fileMsg.getFileName()));
                cinType = 2;
                break;
            case 5:
                MessageMultiple videoMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getVideoBody(videoMsg.getFileId(), videoMsg.getFileSize(), videoMsg.getFileName(), videoMsg.getThumbId(), videoMsg.getThumbFileSize()));
                cinType = 3;
                break;
            case 6:
                MessageMultiple emoticonMsg = (MessageMultiple) entityMsg;
                // Both coordinate getters are narrowed to int before being passed to the emoticon
                // body builder.
                entityMessage.add(MessageBroker.getEmoticonBody(emoticonMsg.getContent(), emoticonMsg.getFileId(), emoticonMsg.getFileSize(), (int) emoticonMsg.getLatitude(), (int) emoticonMsg.getLongitude(), emoticonMsg.getThumbId(), emoticonMsg.getThumbFileSize()));
                cinType = 4;
                break;
            case 8:
                MessageText cardMsg = (MessageText) entityMsg;
                entityMessage.add(MessageBroker.getCardBody(cardMsg.getUserId(), cardMsg.getName(), cardMsg.getMobileNum(), cardMsg.getDepartment(), cardMsg.getHeadId(), cardMsg.getUri()));
                cinType = 6;
                break;
            case 9:
                MessageMultiple locationMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getLocationBody(locationMsg.getLongitude(), locationMsg.getLatitude(), locationMsg.getThumbId(), locationMsg.getThumbFileSize(), locationMsg.getContent()));
                cinType = 7;
                break;
            case 10:
                // Adds one image body per ClientImageInfo in list order; an empty list produces a
                // request with no bodies. The raw Iterator is why each element needs a cast.
                Iterator it = ((MessageImages) entityMsg).getImgInfos().iterator();
                while (it.hasNext()) {
                    ClientImageInfo info = (ClientImageInfo) it.next();
                    entityMessage.add(MessageBroker.getImageBody(info.getFileId(), info.getFileSize(), info.getFileName(), info.getThumbId(), info.getThumbSize(), info.getOriginId(), info.getOriginSize()));
                }
                cinType = 0;
                break;
            case 12:
                entityMessage.add(MessageBroker.getTextBody(entityMsg.getContent()));
                // Sends the same text body as type 0 but under cinType 8, so only the wire type
                // distinguishes the two.
                cinType = 8;
                break;
            case 13:
                // Types 13 and 14 both send cinType 12 and reuse stored multimedia bytes; only
                // type 14 sets isRichType.
                entityMessage = CinMessageReader.parse(((MessagePlainText) entityMsg).getMultimedia()).getBodys();
                cinType = 12;
                break;
            case 14:
                entityMessage = CinMessageReader.parse(((MessageImageText) entityMsg).getMultimedia()).getBodys();
                cinType = 12;
                // isRichType later adds header 22 with value 1; on receipt, cinType 12 becomes
                // entity 13 only when header 22 is present and equals 0, otherwise 14.
                isRichType = true;
                break;
            case 15:
                MessageForward forwardMsg = (MessageForward) entityMsg;
                entityMessage.add(MessageBroker.getPublicForwardBody(forwardMsg.getTitle(), forwardMsg.getImageId(), forwardMsg.getImageSize(), forwardMsg.getDescription(), forwardMsg.getPlatformId(), forwardMsg.getPlatformName(), forwardMsg.getImagetextType(), forwardMsg.getUrl()));
                cinType = 13;
                break;
            case 16:
                cinType = 30;
                entityMessage.add(MessageBroker.getTextBody(entityMsg.getContent()));
                break;
            case 17:
                cinType = 31;
                MessageMultiple userDefinedFileMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getFileBody(userDefinedFileMsg.getFileId(), userDefinedFileMsg.getFileSize(), userDefinedFileMsg.getFileName()));
                break;
            case 50:
                MessageText textMsg = (MessageText) entityMsg;
                entityMessage.add(MessageBroker.getTextBody(entityMsg.getContent()));
                cinType = 50;
                break;
            case 55:
                cinType = 55;
                entityMessage.add(MessageBroker.getTextBody(entityMsg.getContent()));
                // Type 55 sends two bodies in a fixed order: the text first, then a nested
                // CinMessage built with method byte 2 that wraps the mention id string and is
                // serialized to bytes.
                CinMessage cinMessage = new CinMessage((byte) 2);
                cinMessage.addBody(new CinBody(entityMsg.getAtUserIds()));
                entityMessage.add(new CinBody(cinMessage.toBytes()));
                break;
            case 56:
                cinType = 56;
                MessageMultiple outLinkMsg = (MessageMultiple) entityMsg;
                entityMessage.add(MessageBroker.getOutLinkBody(outLinkMsg.getShareType(), outLinkMsg.getTitle(), outLinkMsg.getSize(), outLinkMsg.getUrl(), outLinkMsg.getFileType(), outLinkMsg.getShareContent(), outLinkMsg.getImageId(), outLinkMsg.getShareFrom()));
                break;
            case 57:
                MessageBillNotify billMsg = (MessageBillNotify) entityMsg;
                // The bill entity produces a complete request here, and entityMessage stays empty.
                // With routing type 5 this request is returned as is. With any other routing type
                // the chain below replaces it with a new shell.
                bodyMsg = MessageBroker.getBillBody(billMsg.getFrom(), billMsg.getTo(), billMsg.getDateTime(), billMsg.getSequence(), billMsg.getMsgStatus(), billMsg.getMessageId(), billMsg.getContent());
                cinType = 57;
                break;
            case 58:
                cinType = 58;
                MessageImages captionedImagesMsg = (MessageImages) entityMsg;
                // The caption goes first, as a nested CinMessage built with method byte 1. The
                // image bodies follow, each tagged with a byte index starting at 2, so three
                // images get tags 2, 3 and 4.
                CinMessage captionMsg = new CinMessage((byte) 1);
                captionMsg.addBody(MessageBroker.getTextBody(entityMsg.getContent()));
                entityMessage.add(new CinBody(captionMsg.toBytes()));
                byte i = 2;
                Iterator it2 = captionedImagesMsg.getImgInfos().iterator();
                while (it2.hasNext()) {
                    ClientImageInfo info2 = (ClientImageInfo) it2.next();
                    entityMessage.add(MessageBroker.getRichTextImageBody(info2.getFileId(), info2.getFileSize(), info2.getFileName(), info2.getThumbId(), info2.getThumbSize(), info2.getOriginId(), info2.getOriginSize(), i));
                    // The increment is cast back to byte, so after the tag reaches 127 the next
                    // image gets -128.
                    i = (byte) (i + 1);
                }
                break;
        }
        // Routing type 1 builds a multi-recipient request from the entity's user id and mobile
        // lists, with selfId as sender.
        if (type == 1) {
            bodyMsg = MessageBroker.getMessageRequest(selfId, entityMsg.getUserIds(), entityMsg.getMobiles(), cinType, entityMsg.getMessageId(), entityMessage);
        } else if (type == 7) {
            // Routing type 7 builds the request by hand with method byte 86, header 13 set to 1,
            // header 2 set to the recipient and header 1 set to the sender, then attaches the
            // bodies.
            bodyMsg = new CinRequest((byte) 86);
            bodyMsg.addHeader(new CinHeader((byte) 13, 1L));
            bodyMsg.addHeader(new CinHeader((byte) 2, entityMsg.getTo()));
            bodyMsg.addHeader(new CinHeader((byte) 1, entityMsg.getFrom()));
            bodyMsg.addBodys(entityMessage);
        } else if (type == 5 && cinType == 57) {
            // A bill sent with routing type 5 leaves here, so the read, rich and burn headers
            // below are never added to it.
            return bodyMsg;
        } else if (type == 2 || type == 8) {
            // Routing types 2 and 8 send forward entities (type 15) as public platform requests
            // and everything else as group requests that honour index.
            if (entityMsg.getType() == 15) {
                bodyMsg = MessageBroker.getPublicPlatFormRequest(entityMsg.getTo(), cinType, entityMsg.getMessageId(), entityMessage);
            } else {
                bodyMsg = MessageBroker.getGroupMessageRequest(entityMsg.getTo(), cinType, entityMsg.getMessageId(), entityMessage, index);
            }
            // Header 22 carries the sender only when from is positive, so a from of 0 or below is
            // not written.
            if (entityMsg.getFrom() > 0) {
                bodyMsg.addHeader(new CinHeader((byte) 22, entityMsg.getFrom()));
            }
        } else if (type == 6) {
            bodyMsg = MessageBroker.getPublicPlatFormRequest(entityMsg.getTo(), cinType, entityMsg.getMessageId(), entityMessage);
        } else if (entityMsg.getType() == 15) {
            bodyMsg = MessageBroker.getPublicPlatFormRequest(entityMsg.getTo(), cinType, entityMsg.getMessageId(), entityMessage);
        } else {
            bodyMsg = MessageBroker.getMessageRequest(entityMsg.getTo(), sessionId, cinType, entityMsg.getMessageId(), entityMessage, index);
        }
        if (addRead) {
            // An incoming entity (direction 1) keeps its original sender in header 1, while an
            // outgoing one is stamped with selfId; header 6 then carries the entity's time.
            if (entityMsg.getDirection() == 1) {
                bodyMsg.addHeader(new CinHeader((byte) 1, entityMsg.getFrom()));
            } else {
                bodyMsg.addHeader(new CinHeader((byte) 1, selfId));
            }
            bodyMsg.addHeader(new CinHeader((byte) 6, entityMsg.getDateTime()));
        }
        if (isRichType) {
            bodyMsg.addHeader(new CinHeader((byte) 22, 1L));
        }
        // Header 7 set to 1 is what cinMsgToEntity reads back to set isBurnMessage to true.
        if (entityMsg.isBurnMessage()) {
            bodyMsg.addHeader(new CinHeader((byte) 7, 1L));
        }
        return bodyMsg;
    }

    /**
     * Can end early: when the header 19 check fires for a message sent by selfId, it returns an
     * entity that has only its id, type and status 404. In that same check, when the sender is
     * someone else, it swaps headers 1 and 2 inside the caller's cinMessage, so the input is
     * changed.
     */
    public static MessageBase cinMsgToEntity(boolean newId, long selfId, CinMessage cinMessage) {
        String messageId;
        int type = 0;
        int subType = 127;
        // Without header 5 a fresh UUID string becomes the id, so every returned entity has one;
        // with it, the header's hex form is used.
        if (cinMessage.getHeader((byte) 5) == null) {
            messageId = String.valueOf(CinHelper.getUUID());
        } else {
            messageId = cinMessage.getHeader((byte) 5).getHexString();
        }
        // Without header 10 the subtype stays 127 and the type stays 0, so the factory is asked
        // for a type 0 entity.
        if (cinMessage.getHeader((byte) 10) != null) {
            subType = (int) cinMessage.getHeader((byte) 10).getInt64();
            switch (subType) {
                case 0:
                    // Exactly one body gives a single image (2); zero or several bodies give a
                    // multi-image entity (10).
                    if (cinMessage.getBodys().size() == 1) {
                        type = 2;
                        break;
                    } else {
                        type = 10;
                        break;
                    }
                case 1:
                    type = 3;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 5;
                    break;
                case 4:
                    type = 6;
                    break;
                case 6:
                    type = 8;
                    break;
                case 7:
                    type = 9;
                    break;
                case 12:
                    // A missing header 22 counts as 1. For example, no header gives 1, which
                    // becomes 14; a header of 0 becomes 13; a header of -5 becomes -1, which is
                    // not 0 and so also becomes 14.
                    type = ((cinMessage.getHeader((byte) 22) != null ? cinMessage.getHeader((byte) 22).getInt64() : 1L) > 0 ? 1 : ((cinMessage.getHeader((byte) 22) != null ? cinMessage.getHeader((byte) 22).getInt64() : 1L) == 0 ? 0 : -1)) == 0 ? 13 : 14;
                    break;
                case 13:
                    type = 15;
                    break;
                case 30:
                    type = 16;
                    break;
                case 31:
                    type = 17;
                    break;
                case 50:
                    type = 50;
                    break;
                case 55:
                    type = 55;
                    break;
                case 56:
                    type = 56;
                    break;
                case 57:
                    type = 57;
                    break;
                case 58:
                    type = 58;
                    break;
                default:
                    // Unknown subtypes are only logged, and the type stays 0.
                    Trace.T("error unsupport msg type " + subType);
                    break;
            }
        }
        // Created before any header is applied, so the type must be settled first. The listener
        // callbacks later cast this entity to specific subclasses, so they rely on what the
        // factory returns for the type.
        MessageBase entityMsg = MessageFactory.createMessage(type, messageId);
        // Requires headers 1 and 19, but reads header 2 without checking for it. Example: from
        // 100, to 200, selfId 300 and header 19 equal to 2 swap the headers, so the loop below
        // sets from to 200 and to to 100.
        if (cinMessage.containsHeader((byte) 1) && cinMessage.containsHeader((byte) 19)) {
            long from = cinMessage.getHeader((byte) 1).getInt64();
            long to = cinMessage.getHeader((byte) 2).getInt64();
            if (((cinMessage.getHeader((byte) 19).getInt64() & 2) != 0) && !cinMessage.isMethod((byte) 17) && subType != 50) {
                if (from == selfId) {
                    entityMsg.setMsgStatus(404);
                    return entityMsg;
                } else {
                    cinMessage.getHeader((byte) 2).setInt64(from);
                    cinMessage.getHeader((byte) 1).setInt64(to);
                }
            }
        }
        // Headers are applied in arrival order, so a later header of the same type overwrites the
        // value an earlier one set.
        for (CinHeader header : cinMessage.getHeaders()) {
            switch (header.getType()) {
                case 1:
                    // For method 17, header 1 holds the group and marks the entity as a group
                    // message, and header 2 is ignored; for other methods they are sender and
                    // recipient.
                    if (cinMessage.isMethod((byte) 17)) {
                        entityMsg.setTo(header.getInt64());
                        entityMsg.setGroupMessage(true);
                        break;
                    } else {
                        entityMsg.setFrom(header.getInt64());
                        break;
                    }
                case 2:
                    if (!cinMessage.isMethod((byte) 17)) {
                        entityMsg.setTo(header.getInt64());
                        break;
                    } else {
                        break;
                    }
                case 6:
                    entityMsg.setDatetime(header.getInt64());
                    break;
                case 7:
                    entityMsg.setIsBurnMessage(header.getInt64() == 1);
                    break;
                case 19:
                    long responese = header.getInt64();
                    // Bit 16 wins outright: a value of 24 sets only 404. Bit 8 sets status 1, but
                    // an undo match then replaces it with 6.
                    if ((responese & 16) != 0) {
                        entityMsg.setMsgStatus(404);
                        break;
                    }
                    if ((responese & 8) != 0) {
                        entityMsg.setMsgStatus(1);
                    }
                    if (MessageStatus.isUnDo(responese)) {
                        entityMsg.setMsgStatus(6);
                        break;
                    } else {
                        break;
                    }
                case 21:
                    entityMsg.setSequence(header.getInt64());
                    break;
                case 22:
                    // Header 22 replaces the sender except for method 31; whichever of headers 1
                    // and 22 comes later in the list decides from.
                    if (!cinMessage.isMethod((byte) 31)) {
                        entityMsg.setFrom(header.getInt64());
                        break;
                    }
                    break;
            }
        }
        // Direction is set from the final from, after the swap and header 22 have applied; it is
        // not recomputed if a parse callback later sets from again.
        boolean z = false;
        if (entityMsg.getFrom() == selfId) {
            z = true;
        }
        entityMsg.setDirection(z ? 0 : 1);
        // The parser walks the message bodies and invokes the matching callback, which writes
        // content into this same entity; newId reaches every default file path as needNewFile.
        MessageParseUtil.parse(cinMessage, new MessageParserImpl(newId, entityMsg));
        if (cinMessage.isMethod((byte) 2)) {
            entityMsg.getTo();
        }
        return entityMsg;
    }

    /**
     * Fills the single entity it was built with. Most callbacks cast it to the subclass they
     * expect, so a callback whose subclass differs from the entity the factory created throws
     * ClassCastException.
     */
    static class MessageParserImpl implements MessageParseUtil.MessageParseListener {
        private MessageBase message;
        /**
         * Forwarded to setDefaultFilePath and getDefaultFilePath by every callback that stores a
         * downloadable file.
         */
        private boolean needNewFile;

        public MessageParserImpl(boolean newFile, MessageBase message) {
            this.message = message;
            this.needNewFile = newFile;
        }

        /**
         * Sets accept state -1 and notify type 0; organizeApplyNotifyReceived differs only in
         * setting notify type 1.
         */
        @Override
        public void organizeNotifyReceived(String content, long inviteId, String inviteName, String dfmInfo) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setContent(content);
            multiple.setmInviteId(inviteId);
            multiple.setmInviteName(inviteName);
            multiple.setmOrganizeName(dfmInfo);
            multiple.setmAcceptState(-1);
            multiple.setmNotifyType(0);
        }

        @Override
        public void organizeApplyNotifyReceived(String content, long inviteId, String inviteName, String dfmInfo) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setContent(content);
            multiple.setmInviteId(inviteId);
            multiple.setmInviteName(inviteName);
            multiple.setmOrganizeName(dfmInfo);
            multiple.setmAcceptState(-1);
            multiple.setmNotifyType(1);
        }

        @Override
        public void oragnizeRefuseNotifyReceived(String content, String dfmInfo) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setmOrganizeName(content);
            multiple.setContent(dfmInfo);
        }

        @Override
        public void oragnizeAccessNotifyReceived(String content) {
            this.message.setContent(content);
        }

        @Override
        public void organizeRejectNotifyReceived(String inviteName, String rejectInfo) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setmOrganizeName(inviteName);
            multiple.setContent(rejectInfo);
        }

        /**
         * Accept state 2 here and 3 in organizeNotifyDiss let these notifications be told apart
         * from the invite callbacks, which use -1.
         */
        @Override
        public void organizeNotifyLeave(String content) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setContent(content);
            multiple.setmAcceptState(2);
        }

        @Override
        public void organizeNotifyDiss(String content) {
            MessageOrganizeNotify multiple = (MessageOrganizeNotify) this.message;
            multiple.setContent(content);
            multiple.setmAcceptState(3);
        }

        @Override
        public void textMessageReceived(String msg, boolean isBurn) {
            this.message.setContent(msg);
            this.message.setIsBurnMessage(isBurn);
        }

        @Override
        public void userDefinedMessageReceived(String msg) {
            this.message.setContent(msg);
        }

        /**
         * The name is also written as content, so anything that displays content shows the
         * contact's name.
         */
        @Override
        public void cardMessageReceived(long userId, String name, String mobileNum, String department, String headId, String uri) {
            MessageText text = (MessageText) this.message;
            text.setUserId(userId);
            text.setMobileNum(mobileNum);
            text.setName(name);
            text.setContent(name);
            text.setDepartment(department);
            text.setHeadId(headId);
            text.setUri(uri);
        }

        @Override
        public void locationMessageReceived(long longitude, long latitude, String thumbId, int thumbDataSize, String address) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setLatitude(longitude);
            multiple.setLongitude(latitude);
            multiple.setThumbId(thumbId);
            multiple.setThumbFileSize(thumbDataSize);
            multiple.setContent(address);
            multiple.setDefaultThumbPath();
        }

        /**
         * Copies the file, thumbnail and origin fields first, then calls the default-path setters,
         * then sets the burn flag.
         */
        @Override
        public void imageReceived(ClientImageInfo info, boolean isBurn) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setFileId(info.getFileId());
            multiple.setFileName(info.getFileName());
            multiple.setFileSize(info.getFileSize());
            multiple.setThumbFileSize(info.getThumbSize());
            multiple.setThumbId(info.getThumbId());
            multiple.setOriginId(info.getOriginId());
            multiple.setOriginSize(info.getOriginSize());
            multiple.setDefaultThumbPath();
            multiple.setDefaultFilePath(this.needNewFile);
            multiple.setDefaultOriginPath();
            multiple.setIsBurnMessage(isBurn);
        }

        @Override
        public void voiceReceived(String fileId, int fileSize, int rate, int totalTime, boolean isBurn) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setFileId(fileId);
            multiple.setFileSize(fileSize);
            multiple.setDefaultFilePath(this.needNewFile);
            multiple.setTotalTime(totalTime);
            multiple.setRate(rate);
            multiple.setIsBurnMessage(isBurn);
        }

        @Override
        public void fileReceived(String fileId, int fileSize, String fileName) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setFileId(fileId);
            multiple.setFileName(fileName);
            multiple.setFileSize(fileSize);
            multiple.setDefaultFilePath(this.needNewFile);
        }

        @Override
        public void userDefinedFileReceived(String fileId, int fileSize, String fileName) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setFileId(fileId);
            multiple.setFileName(fileName);
            multiple.setFileSize(fileSize);
            multiple.setDefaultFilePath(this.needNewFile);
        }

        /**
         * Each info gets a file path, built from the entity's type, its own file id and name, and
         * a thumbnail path from its thumb id before being appended. Infos are added after any
         * already held by the entity.
         */
        @Override
        public void multiImageReceived(List<ClientImageInfo> infos) {
            MessageImages multiple = (MessageImages) this.message;
            for (ClientImageInfo info : infos) {
                info.setFilePath(MessageMultiple.getDefaultFilePath(this.needNewFile, multiple.getType(), info.getFileId(), info.getFileName()));
                info.setThumbPath(MessageMultiple.getDefaultThumbPath(info.getThumbId()));
                multiple.addInfo(info);
            }
        }

        @Override
        public void videoReceived(String fileId, int fileSize, String fileName, String thumbId, int thumbDataSize) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setFileId(fileId);
            multiple.setFileName(fileName);
            multiple.setFileSize(fileSize);
            multiple.setDefaultFilePath(this.needNewFile);
            multiple.setThumbId(thumbId);
            multiple.setThumbFileSize(thumbDataSize);
            multiple.setDefaultThumbPath();
        }

        @Override
        public void emoticonReceived(String emotionData, String thumbId, int thumbDataSize, int longitude, int smileFileSize, String fileId, int latitude) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setContent(emotionData);
            multiple.setFileId(thumbId);
            multiple.setFileSize(thumbDataSize);
            multiple.setDefaultFilePath(this.needNewFile);
            multiple.setLatitude(longitude);
            multiple.setLongitude(smileFileSize);
            multiple.setThumbId(fileId);
            multiple.setThumbFileSize(latitude);
        }

        @Override
        public void freeSmsMessageReceived(String mobileNum, String content) {
            this.message.setContent(content);
            ((MessageText) this.message).setMobileNum(mobileNum);
        }

        @Override
        public void eutParseMeetingNotificationSystemReceived(long meetingId, long operationType, String meetingHostName) {
        }

        @Override
        public void eutParseSystemNotificationSystemReceived(String content) {
            this.message.setContent(content);
        }

        /**
         * Replaces the entity's message id, which came from header 5 or a UUID, with
         * imageMessageId.
         */
        @Override
        public void PlainTextMessageReceived(String title, long date, String content, String url, String imageMessageId) {
            MessagePlainText multiple = (MessagePlainText) this.message;
            multiple.setTitle(title);
            multiple.setDate(date);
            multiple.setDescription(content);
            multiple.setUrl(url);
            multiple.setMessageId(imageMessageId);
        }

        /**
         * Each entry's image path is built from its numeric image id turned into a string, and the
         * list is stored only after every path is set.
         */
        @Override
        public void ImageTextMessageReceived(ArrayList<ImageTextEntity> imgList) {
            MessageImageText multiple = (MessageImageText) this.message;
            for (ImageTextEntity imgEntity : imgList) {
                imgEntity.setImagePath(MessageImageText.getDefaultThumbPath(String.valueOf(imgEntity.getImageId())));
            }
            multiple.setList(imgList);
        }

        /**
         * The default image path is set right after the image id and size are stored.
         */
        @Override
        public void ForwardMessageReceived(String imageTitle, String imagetextMessageId, long imageTextFileSize, String imageTextDigest, long imageId, String title, long date, String url, String imagetextExternInfo) {
            MessageForward multiple = (MessageForward) this.message;
            multiple.setTitle(imageTitle);
            multiple.setImageId(imagetextMessageId);
            multiple.setImageSize(imageTextFileSize);
            multiple.setDefaultImagePath();
            multiple.setDescription(imageTextDigest);
            multiple.setPlatformId(imageId);
            multiple.setPlatformName(title);
            multiple.setImagetextType(date);
            multiple.setUrl(url);
            multiple.setPublicMessageId(imagetextExternInfo);
        }

        @Override
        public void textMessageReceivedWithAt(String msg, boolean isAtMe, String atUserIds) {
            this.message.setContent(msg);
            this.message.setAtMe(isAtMe);
            this.message.setAtUserIds(atUserIds);
        }

        /**
         * setDefaultThumbPath runs first, but the following setThumbPath replaces its result with
         * a path built from imageId, so the imageId path is the one kept.
         */
        @Override
        public void outLinkMessageReceived(byte shareType, String title, long timestamp, String url, String shareImage, String shareContent, String imageId, String shareFrom) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setShareType(shareType);
            multiple.setTitle(title);
            multiple.setSize(timestamp);
            multiple.setShareType(shareType);
            multiple.setUrl(url);
            multiple.setShareContent(shareContent);
            multiple.setImageId(imageId);
            multiple.setShareFrom(shareFrom);
            multiple.setDefaultThumbPath();
            multiple.setThumbPath(MessageMultiple.getDefaultThumbPath(String.valueOf(imageId)));
        }

        @Override
        public void publicOutLinkMessageReceived(byte shareType, String title, long timestamp, String url, String shareImage, String shareContent) {
            MessageMultiple multiple = (MessageMultiple) this.message;
            multiple.setShareType(shareType);
            multiple.setTitle(title);
            multiple.setSize(timestamp);
            multiple.setShareType(shareType);
            multiple.setShareContent(shareContent);
            multiple.setUrl(url);
        }

        /**
         * Replaces the content with the SDK's localized placeholder text for unsupported types.
         */
        @Override
        public void unsupportMessage(CinMessage cinMessage) {
            Trace.T();
            this.message.setContent(SDKResource.getResource().getUnsupportTypeMessage());
        }

        /**
         * Overwrites the sender, recipient, time, sequence, status and id taken from headers with
         * the values carried in the body. If the JSON parse throws, the bill notify object is left
         * unset but the raw content is still stored.
         */
        @Override
        public void billNotifyMessageReceived(long from, long to, long dateTime, long sequence, long msgStatus, String messageId, String content) {
            this.message.setFrom(from);
            this.message.setTo(to);
            this.message.setDatetime(dateTime);
            this.message.setSequence(sequence);
            this.message.setMsgStatus((int) msgStatus);
            this.message.setMessageId(messageId);
            this.message.setContent(content);
            MessageBillNotify msg = (MessageBillNotify) this.message;
            try {
                msg.setBillNotify(JsonParserUtil.parserBillNotify(content));
            } catch (Exception e) {
            }
        }

        /**
         * Builds image paths the same way as multiImageReceived, then stores the caption as
         * content along with the mention flag and ids.
         */
        @Override
        public void richtextReceived(String titleText, List<ClientImageInfo> imageInfos, boolean isAtMe, String atUserIds) {
            MessageImages multiple = (MessageImages) this.message;
            for (ClientImageInfo info : imageInfos) {
                info.setFilePath(MessageMultiple.getDefaultFilePath(this.needNewFile, multiple.getType(), info.getFileId(), info.getFileName()));
                info.setThumbPath(MessageMultiple.getDefaultThumbPath(info.getThumbId()));
                multiple.addInfo(info);
            }
            this.message.setContent(titleText);
            this.message.setAtMe(isAtMe);
            this.message.setAtUserIds(atUserIds);
        }

        @Override
        public void entNotifyReceived(byte type, List entNotifyObjects) {
        }
    }

    public static void share(Context context, MessageBase message) {
        Intent intent;
        if (message.getType() != 16 && message.getType() != 9 && message.getType() != 0) {
            if (message.getType() != 8) {
                intent = new Intent("android.intent.action.SEND");
                if (message.needHandleFile()) {
                    MessageMultiple msg = (MessageMultiple) message;
                    if (new File(msg.getFilePath()).exists()) {
                        intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + msg.getFilePath()));
                        intent.setType("image/*");
                    }
                } else if (message instanceof MessageImages) {
                }
            } else {
                MessageText cardMsg = (MessageText) message;
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", cardMsg.getName() + ":" + cardMsg.getMobileNum());
            }
        } else {
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", message.getContent());
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToSocial(Activity activity, MessageBase message) {
    }

    /**
     * Returns null for text and for every unlisted type, so callers must handle null. Types 2 and
     * 10 share the image label, and types 14 and 15 share the image-text label.
     */
    public static String getTypeStr(Context context, int type) {
        switch (type) {
            case 0:
                return null;
            case 1:
            case 7:
            case 11:
            case 13:
            default:
                return null;
            case 2:
            case 10:
                return context.getString(R.string.general_message_type_image);
            case 3:
                return context.getString(R.string.general_message_type_audio);
            case 4:
                return context.getString(R.string.general_message_type_file);
            case 5:
                return context.getString(R.string.general_message_type_video);
            case 6:
                return context.getString(R.string.general_message_type_emoticon);
            case 8:
                return context.getString(R.string.general_message_type_card);
            case 9:
                return context.getString(R.string.general_message_type_location);
            case 14:
            case 15:
                return context.getString(R.string.general_message_type_image_text);
            case 16:
                return context.getString(R.string.general_message_type_user_defined_text);
            case 17:
                return context.getString(R.string.general_message_type_user_defined_file);
            case 20:
                return context.getString(R.string.general_message_type_notify_tips);
            case 58:
                return context.getString(R.string.general_message_type_richtext);
        }
    }
}
