package com.dalnetix.cinclient.brokers.social;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoding of social content carried in CinMessage bodies. Every body is itself a serialised
 * CinMessage whose method says what it is:
 * <ul>
 * <li>1 topic: header 1 topic id, 2 user id, 3 time, 4 version, 5 @user id (repeated), 6 visible
 * type; its bodies are items.</li>
 * <li>2 comment: header 1 comment id, 2 from, 3 to (0 = none), 4 time; body = text.</li>
 * <li>3 praise list: header 1 total; each body a message with header 1 praise id, 2 user, 3 time.</li>
 * </ul>
 * Topic items (method): 1 text (body), 2 image / 3 video / 4 voice (header 1 file id, 2 file
 * size, 3 thumb id, 4 thumb size), 5 location (header 1 address, 2 latitude, 3 longitude as
 * text), 6 forwarded article (header 1 title, 2 image id, 3 image size, 4 description, 5 url,
 * 6 message id, 7 image-text type), 7 visible users of a publish (header 1 user id, repeated).
 */
public class SocialBodyUtil {

    public static final byte TYPE_TOPIC = 1;
    public static final byte TYPE_COMMENT = 2;
    public static final byte TYPE_PRAISE = 3;

    public static final byte ITEM_TEXT = 1;
    public static final byte ITEM_IMAGE = 2;
    public static final byte ITEM_VIDEO = 3;
    public static final byte ITEM_VOICE = 4;
    public static final byte ITEM_LOCATION = 5;
    public static final byte ITEM_FORWARD = 6;
    public static final byte ITEM_VISIBLE = 7;

    /** Receives what {@link #parseSocialBody} finds, in body order. */
    public interface SocialBodyParseListener {
        void topicParsed(long topicId, long userId, List<Long> atFriendIdList, long dataTime,
                         String content, List<ClientImageInfo> imageIdList, RCSLocation location, long version,
                         ClientImageInfo videoId, ClientImageInfo voiceId, ImageTextEntity messageForward);

        void commentParsed(long commentId, long fromUserId, long toUserId, long dateTime, String content);

        void praiseParsed(int praiseId, List<SocialPraiseEntity> clientSocialPraiseEntityList);
    }

    /** Parses every body; bodies that are not a social message are skipped. */
    public static void parseSocialBody(List<CinBody> bodys, SocialBodyParseListener listener) {
        if (bodys == null || listener == null) {
            return;
        }
        for (CinBody body : bodys) {
            CinMessage msg;
            try {
                msg = CinMessageReader.parse(body.getValue());
            } catch (Exception e) {
                Trace.F("bad social body " + e);
                continue;
            }
            if (msg == null) {
                continue;
            }
            switch (msg.getMethod()) {
                case TYPE_TOPIC:
                    topicParser(listener, msg);
                    break;
                case TYPE_COMMENT: {
                    CinBody text = msg.getBody();
                    listener.commentParsed(BaseBroker.getLong(msg, (byte) 1), BaseBroker.getLong(msg, (byte) 2),
                            BaseBroker.getLong(msg, (byte) 3), BaseBroker.getLong(msg, (byte) 4),
                            text == null ? "" : text.getString());
                    break;
                }
                case TYPE_PRAISE: {
                    List<SocialPraiseEntity> list = new ArrayList<SocialPraiseEntity>();
                    for (CinBody b : msg.getBodys()) {
                        CinMessage p = CinMessageReader.parse(b.getValue());
                        if (p != null) {
                            list.add(new SocialPraiseEntity(BaseBroker.getLong(p, (byte) 1),
                                    BaseBroker.getLong(p, (byte) 2), BaseBroker.getLong(p, (byte) 3)));
                        }
                    }
                    listener.praiseParsed((int) BaseBroker.getLong(msg, (byte) 1), list);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** Parses one topic message (method 1) and hands it to the listener. */
    public static void topicParser(SocialBodyParseListener listener, CinMessage msg) {
        List<Long> at = new ArrayList<Long>();
        for (CinHeader h : msg.getHeaders((byte) 5)) {
            at.add(h.getInt64());
        }
        StringBuilder content = new StringBuilder();
        List<ClientImageInfo> images = new ArrayList<ClientImageInfo>();
        ClientImageInfo video = null;
        ClientImageInfo voice = null;
        RCSLocation location = null;
        ImageTextEntity forward = null;
        for (CinBody b : msg.getBodys()) {
            CinMessage item = CinMessageReader.parse(b.getValue());
            if (item == null) {
                continue;
            }
            switch (item.getMethod()) {
                case ITEM_TEXT:
                    if (item.getBody() != null) {
                        content.append(item.getBody().getString());
                    }
                    break;
                case ITEM_IMAGE:
                    images.add(toClientImage(item));
                    break;
                case ITEM_VIDEO:
                    video = toClientImage(item);
                    break;
                case ITEM_VOICE:
                    voice = toClientImage(item);
                    break;
                case ITEM_LOCATION:
                    location = new RCSLocation();
                    location.address = BaseBroker.getString(item, (byte) 1);
                    location.latitude = parseDouble(BaseBroker.getString(item, (byte) 2));
                    location.longitude = parseDouble(BaseBroker.getString(item, (byte) 3));
                    break;
                case ITEM_FORWARD:
                    forward = new ImageTextEntity();
                    forward.setTitle(BaseBroker.getString(item, (byte) 1));
                    forward.setImageId(BaseBroker.getString(item, (byte) 2));
                    forward.setImageSize(BaseBroker.getLong(item, (byte) 3));
                    forward.setDescription(BaseBroker.getString(item, (byte) 4));
                    forward.setUrl(BaseBroker.getString(item, (byte) 5));
                    forward.setMessageId(BaseBroker.getString(item, (byte) 6));
                    forward.setImagetextType(BaseBroker.getLong(item, (byte) 7));
                    break;
                default:
                    break;
            }
        }
        listener.topicParsed(BaseBroker.getLong(msg, (byte) 1), BaseBroker.getLong(msg, (byte) 2), at,
                BaseBroker.getLong(msg, (byte) 3), content.toString(), images, location,
                BaseBroker.getLong(msg, (byte) 4), video, voice, forward);
    }

    /** The item bodies of a topic, in the order text, images, video, voice, location, forward. */
    public static ArrayList<CinBody> buildItemBodys(SocialTopicInfo info) {
        ArrayList<CinBody> list = new ArrayList<CinBody>();
        if (info.content != null && info.content.length() > 0) {
            CinMessage m = new CinMessage(ITEM_TEXT);
            m.addBody(info.content);
            list.add(new CinBody(m.toBytes()));
        }
        if (info.imageInfos != null) {
            for (ImageInfo image : info.imageInfos) {
                list.add(new CinBody(imageItem(ITEM_IMAGE, image).toBytes()));
            }
        }
        if (info.videoInfo != null) {
            list.add(new CinBody(imageItem(ITEM_VIDEO, info.videoInfo).toBytes()));
        }
        if (info.voiceInfo != null) {
            list.add(new CinBody(imageItem(ITEM_VOICE, info.voiceInfo).toBytes()));
        }
        RCSLocation loc = info.location;
        if (loc != null && loc.address != null && loc.address.length() > 0) {
            CinMessage m = new CinMessage(ITEM_LOCATION);
            BaseBroker.addHeader(m, (byte) 1, loc.address);
            BaseBroker.addHeader(m, (byte) 2, String.valueOf(loc.latitude));
            BaseBroker.addHeader(m, (byte) 3, String.valueOf(loc.longitude));
            list.add(new CinBody(m.toBytes()));
        }
        MessageForward f = info.messageForward;
        if (f != null) {
            CinMessage m = new CinMessage(ITEM_FORWARD);
            BaseBroker.addHeader(m, (byte) 1, f.getTitle());
            BaseBroker.addHeader(m, (byte) 2, f.getImageId());
            BaseBroker.addHeader(m, (byte) 3, f.getImageSize());
            BaseBroker.addHeader(m, (byte) 4, f.getDescription());
            BaseBroker.addHeader(m, (byte) 5, f.getUrl());
            BaseBroker.addHeader(m, (byte) 6, f.getMessageId());
            BaseBroker.addHeader(m, (byte) 7, f.getImagetextType());
            list.add(new CinBody(m.toBytes()));
        }
        if (info.visibleUserIds != null && !info.visibleUserIds.isEmpty()) {
            CinMessage m = new CinMessage(ITEM_VISIBLE);
            for (Long id : info.visibleUserIds) {
                BaseBroker.addHeader(m, (byte) 1, id.longValue());
            }
            list.add(new CinBody(m.toBytes()));
        }
        return list;
    }

    /** A whole topic as one message (method 1) carrying the item bodies. */
    public static CinMessage buildTopicMessage(SocialTopicInfo info) {
        CinMessage m = new CinMessage(TYPE_TOPIC);
        BaseBroker.addHeader(m, (byte) 1, info.topicId);
        BaseBroker.addHeader(m, (byte) 2, info.userId);
        BaseBroker.addHeader(m, (byte) 3, info.dateTime);
        BaseBroker.addHeader(m, (byte) 4, info.version);
        if (info.atUserIds != null) {
            for (Long id : info.atUserIds) {
                BaseBroker.addHeader(m, (byte) 5, id.longValue());
            }
        }
        BaseBroker.addHeader(m, (byte) 6, info.visibleType);
        m.addBodys(buildItemBodys(info));
        return m;
    }

    public static CinMessage buildComment(long commentId, long from, long to, long dateTime, String content) {
        CinMessage m = new CinMessage(TYPE_COMMENT);
        BaseBroker.addHeader(m, (byte) 1, commentId);
        BaseBroker.addHeader(m, (byte) 2, from);
        BaseBroker.addHeader(m, (byte) 3, to);
        BaseBroker.addHeader(m, (byte) 4, dateTime);
        m.addBody(content == null ? "" : content);
        return m;
    }

    private static CinMessage imageItem(byte type, ImageInfo image) {
        CinMessage m = new CinMessage(type);
        BaseBroker.addHeader(m, (byte) 1, image.fileId);
        BaseBroker.addHeader(m, (byte) 2, image.fileSize);
        BaseBroker.addHeader(m, (byte) 3, image.thumbId);
        BaseBroker.addHeader(m, (byte) 4, image.thumbSize);
        return m;
    }

    private static ClientImageInfo toClientImage(CinMessage item) {
        ClientImageInfo info = new ClientImageInfo();
        info.setFileId(BaseBroker.getString(item, (byte) 1));
        info.setFileSize((int) BaseBroker.getLong(item, (byte) 2));
        info.setThumbId(BaseBroker.getString(item, (byte) 3));
        info.setThumbSize((int) BaseBroker.getLong(item, (byte) 4));
        return info;
    }

    private static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
