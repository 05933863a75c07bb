/*
 * Turns one incoming CinMessage into typed callbacks on a MessageParseListener. parse inspects the
 * outer message's method, event and header 10, then hands the message to one helper, and that
 * helper calls at most one listener method. When header 28 is present, bodies first go through
 * CinHelper.getDecodeToken, which is given CinHelper.token, header 28's value and
 * MessageBroker.checkMsgEncType; CinHelper.parseMsgFromBody then turns each body into a nested
 * CinMessage whose numbered headers hold the fields. Group-event helpers also look the group up in
 * the local table through OrganizeDAO, read the active user from CoreContext and build notice text
 * from literals or string resources. Besides string constants, the only static field is the
 * comparator that orders image-text entries, and all parsing data lives in locals.
 */
package com.dalnetix.cinclient;

import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.lang.TimeUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 消息解析公共工具类
 *
 */
public class MessageParseUtil
{
    // 默认图片名称
    public static final String DEFAULT_IMAGE_NAME = "img.jpg";

    // 默认视频名称
    public static final String DEFAULT_VIDEO_NAME = "video.MP4";

    // 默认音频名称
    public static final String DEFAULT_VOICE_NAME = "voice.amr";

    /**
     * 解析消息的监听器，应用根据自己的需要实现相应的方法
     */
    public interface MessageParseListener
    {
        /**
         * 收到文本加表情消息
         * 
         * @param content
         *            文本内容
         */
        void textMessageReceived(String content, boolean isBurn);

        /**
         * 收到文本加表情消息
         * 
         * @param content
         *            文本内容
         * @param hasAt
         *            是否有@我
         * @param users
         *            @我的用户们（其他@我的用户）
         */
        void textMessageReceivedWithAt(String content, boolean hasAt,
                String users);

        /**
         * 群组通知消息
         */
        void entNotifyReceived(byte type, List values);

        /**
         * 公告通知消息
         * 
         * @param type
         *            对应CinConstant中常量
         * @param title
         *            公告标题
         * @param messageId
         *            公告消息ID
         * @param detail
         *            公告内容
         * @param source
         *            公告来源
         * @param time
         *            发布时间
         */
        void publicOutLinkMessageReceived(byte type, String title,
                long messageId, String detail, String source, String time);

        /**
         * 收到图文混排消息
         * 
         * @param text
         *            文本内容
         * @param images
         *            图片列表
         * @param hasAt
         *            是否有@我
         * @param users
         *            @我的用户们（其他@我的用户）
         */
        void richtextReceived(String text, List<ClientImageInfo> images,
                boolean hasAt, String users);

        /***
         * 收到多张图片消息
         * 
         * @param imageInfos
         */
        void multiImageReceived(List<ClientImageInfo> imageInfos);

        /***
         * 收到图片消息
         * 
         * @param imageInfo
         */
        void imageReceived(ClientImageInfo imageInfo, boolean isBurn);

        /**
         * 收到语音消息
         * 
         * @param voiceName
         *            语音名称
         * @param voiceId
         *            语音ID
         * @param second
         *            语音时长
         * @param size
         *            语音大小
         */
        void voiceReceived(String voiceName, int voiceId, int second, int size,
                boolean isBurn);

        /**
         * 收到视频消息
         * 
         * @param videoName
         *            视频名称
         * @param videoId
         *            视频ID
         * @param url
         *            视频地址
         * @param duration
         *            视频时长
         * @param thumbURL
         *            缩略图地址
         */
        void videoReceived(String videoName, int videoId, String thumbURL,
                String url, int duration);

        /**
         * 统一或个人信息卡消息的回调接口
         * 
         * @param id
         *            id号
         * @param name
         *            名片名称
         * @param title
         *            名片职位
         * @param company
         *            名片公司
         * @param phones
         *            名片电话
         * @param mail
         *            名片邮箱
         */
        void cardMessageReceived(long id, String name, String title,
                String company, String phones, String mail);

        /***
         * 表情消息的回调接口
         * 
         * @param emoticonId
         *            id号
         * @param emoticonName
         *            表情名称
         * @param thumbnailSize
         *            缩略图大小
         * @param thumbnailWidth
         *            缩略图宽
         * @param thumbnailHeight
         *            缩略图高
         * @param thumbnailURL
         *            缩略图路径
         * @param emotionDetailSize
         *            表情大小
         */
        void emoticonReceived(String emoticonId, String emoticonName,
                int thumbnailSize, int thumbnailWidth, int thumbnailHeight,
                String thumbnailURL, int emotionDetailSize);

        /***
         * 收到文件消息
         * 
         * @param fileName
         *            文件名称
         * @param fileSize
         *            文件大小
         * @param fileURL
         *            文件地址
         */
        void fileReceived(String fileName, int fileSize, String fileURL);

        /***
         * 收到地址消息
         * 
         * @param type
         *            地址类型
         * @param longitude
         *            经度
         * @param locationName
         *            地理位置名字
         * @param zoomLevel
         *            地图的缩放等级
         * @param thumbnailURL
         *            缩略图地址
         */
        void locationMessageReceived(long type, long longitude, String locationName,
                int zoomLevel, String thumbnailURL);

        /***
         * TEA处理的群通知消息
         * 
         * @param type
         *            消息类型，对应CinConstant中的一系列常量
         * @param meetingId
         *            展示类消息Id
         * @param createName
         *            创建者名称
         */
        void eutParseMeetingNotificationSystemReceived(long type,
                long meetingId, String createName);

        /***
         * TEA处理的手机消息
         * 
         * @param body
         *            消息内容
         */
        void eutParseSystemNotificationSystemReceived(String body);

        /**
         * 收到免费短信消息
         * 
         * @param sender
         *            发送者的电话号码
         * @param content
         *            发送者的短信内容
         */
        void freeSmsMessageReceived(String sender, String content);

        /***
         * 收到用户自定义消息
         * 
         * @param content
         *            消息内容
         */
        void userDefinedMessageReceived(String content);

        /***
         * 收到用户自定义文件
         * 
         * @param fileName
         *            文件名称
         * @param fileSize
         *            文件大小
         * @param fileURL
         *            文件地址
         */
        void userDefinedFileReceived(String fileName, int fileSize,
                String fileURL);

        /***
         * 收到出链消息
         * 
         * @param type
         *            类型
         * @param title
         *            标题
         * @param id
         *            消息ID
         * @param detail
         *            内容
         * @param url
         *            出链URL
         * @param imgUrl
         *            主图URL
         * @param iconUrl
         *            缩略图URL
         * @param summary
         *            摘要信息
         */
        void outLinkMessageReceived(byte type, String title, long id,
                String detail, String url, String imgUrl, String iconUrl,
                String summary);

        /**
         * 收到图文混排消息
         * 
         * @param meetingInfos
         */
        public void ImageTextMessageReceived(ArrayList<ImageTextEntity> meetingInfos);

        /**
         * 转发单条聊天消息
         * 
         * @param title
         *            标题
         * @param userId
         *            用户id
         * @param time
         *            发送时间
         * @param content
         *            消息内容
         * @param toId
         *            群组id或者discussId
         * @param extra
         *            附加信息
         * @param originalImageTextType
         *            原图文类型
         * @param iconUrl
         *            用户头像
         * @param portraitKey
         *            用户头像
         */
        public void ForwardMessageReceived(String title, String userId,
                long time, String content, long toId, String extra,
                long originalImageTextType, String iconUrl, String portraitKey);

        /**
         * 收到工作圈通知
         * 
         * @param imageTextId
         *            普通图文消息Id
         * @param detail
         *            普通图文消息详情
         * @param groupId
         *            工作圈groupId
         * @param messageId
         *            通知消息Id
         * @param time
         *            发布时间
         */
        public void PlainTextMessageReceived(String imageTextId, long groupId,
                String detail, String messageId, String time);

        /**
         * 解析纯文本消息中出现解析方式未定义的情况
         * 
         * @param message
         */
        void unsupportMessage(CinMessage message);

        /**
         * Called by parseOrganizeNotify with the formatted invitation text, the group id from
         * header 18 (0 when absent), the group name and the inviter name. When the message is
         * null, all four arguments are empty strings or 0.
         */
        void organizeNotifyReceived(String organizeContent, long organizeId,
                String organizeName, String inviterName);

        /**
         * Called by parseOrganizeDissNotify only when the group is found in the local table and
         * the current user is not its creator. The argument is the formatted dissolution text.
         */
        void organizeNotifyDiss(String content);

        /**
         * Called by parseOrganizeLeaveNotify only when the group is found locally and the current
         * user is among the removed members.
         */
        void organizeNotifyLeave(String content);

        /**
         * parseOrganizeRejectNotify passes the locally stored group name in the organizeId slot
         * (empty when the group is unknown), followed by the composed rejection text.
         */
        void organizeRejectNotifyReceived(String organizeId, String content);

        /**
         * Receives the text that paraseOrganizeUpdateNotify composes about the user's own
         * application, or an empty string when the message is null.
         */
        void oragnizeAccessNotifyReceived(String content);

        /**
         * paraseOrganizeRefuseNotify passes header 23's value (empty when absent) as organizeId
         * and the composed text as content.
         */
        void oragnizeRefuseNotifyReceived(String organizeId, String content);

        /**
         * paraseOrganizeApplyNotify passes the composed text, header 22 as inviterId, the
         * applicant name from header 23, and the group name as organizeId. When the group is not
         * stored locally, the group id as text is used instead of the name.
         */
        void organizeApplyNotifyReceived(String organizeContent, long inviterId,
                String inviterName, String organizeId);

        /**
         * parseBillNotify fills these arguments from outer headers 1, 2, 6, 21, 19 and 5 and from
         * the body. Any missing header becomes 0 or an empty string, so the callback always fires.
         */
        void billNotifyMessageReceived(long billId, long type, long money,
                long time, long repayTime, String billName, String repayDes);

    }

    /**
     * Routes one message to its parser and returns the value of header 10, or 127 for group events
     * and for messages without header 10. The checks run in a fixed order: group events, then the
     * missing-header case, then types handled from the outer message (multi-body 55 and 0, then
     * 51, 30, 57, 58), and only then the shared decode of the single body used by the switch.
     * Moving the multi-body checks below that decode would let a multi-body type 0 message reach
     * the single-image case instead of parseMultiImg.
     */
    public static int parse(CinMessage msg, MessageParseListener listener)
    {
        // 带加密类型头的消息需要先解密
        boolean isV2Encryption = msg.containsHeader((byte) 28);
        // 群组事件
        if (9 == msg.getMethod())
        {
            // The event value picks a group-notification parser. An event not listed here produces
            // no callback but still returns 127.
            if (msg.Event.getInt64() == 16L)
            {
                parseOrganizeNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 19L)
            {
                parseOrganizeLeaveNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 39L)
            {
                parseOrganizeDissNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 33L)// refuse
            {
                parseOrganizeRejectNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 35L)
            {
                paraseOrganizeApplyNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 40L)
            {
                paraseOrganizeRefuseNotify(msg, listener);
            }
            else if (msg.Event.getInt64() == 18L)
            {
                // For event 18, every occurrence of header 22 is collected as a target user id.
                // The listener hears about it only when the active user is one of those ids and
                // header 10 equals 2.
                ArrayList<CinHeader> targetShipHeaders = msg
                        .getHeaders((byte) 22);
                List<Long> uids = new ArrayList<Long>();
                for (CinHeader cinHeader : targetShipHeaders)
                {
                    uids.add(cinHeader.getInt64());
                }
                long userId = CoreContext.getInstance().mActiveUser.userId;
                int shipType = (int) msg
                        .getHeader((byte) 10)
                        .getInt64();
                if (uids.contains(userId) && shipType == 2)
                {
                    // The organize worker gets an OrganizeBroker request built from the sending
                    // group's id and the user id before the listener is notified. So the callback
                    // runs only after the request has been handed to the worker.
                    CoreContext
                            .getInstance()
                            .mCoreDispatcher
                            .getOrganizeWorker()
                            .sendMessage(
                                    OrganizeBroker.initialize(
                                            msg.From.getInt64(), userId, 0L));
                    paraseOrganizeUpdateNotify(msg, listener);
                }
            }
            // All group events share this return value, whether or not a callback fired.
            return 127;
        }
        // 纯文本消息
        if (!msg.containsHeader((byte) 10))
        {
            // Without header 10 the body is treated as plain text. parseNoType handles decoding
            // and the empty-body case.
            parseNoType(msg, listener, isV2Encryption);
            return 127;
        }
        // From here the value of header 10 is both the routing key and the return value.
        int bodyType = (int) msg
                .getHeader((byte) 10).getInt64();

        //
        // 纯文本匹配到At
        if (bodyType == 55
                && msg.getBodys().size() > 1)
        {
            // Type 55 with more than one body carries text and the user list in separate bodies,
            // which parseTextAt reads one by one. A single-body type 55 falls through to the
            // switch, where it reaches the default case.
            parseTextAt(msg, listener, isV2Encryption);
            return bodyType;
        }
        // 多图消息
        if (bodyType == 0
                && msg.getBodys().size() > 1)
        {
            // Type 0 with several bodies is a batch of images. A single-body type 0 goes on to
            // parseImage in the switch below.
            parseMultiImg(msg, listener, isV2Encryption);
            return bodyType;
        }

        // 处理会议/点播/群系统通知
        if (bodyType == 51)
        {
            // Types 51, 30, 57 and 58 read the outer message directly or decode their own bodies.
            // That is why they return before innerMsg is built.
            parseMeetingNotification(msg, listener, isV2Encryption);
            return bodyType;
        }

        // 模仿客户端自定义消息
        if (bodyType == 30)
        {
            parseSelfDefText(msg, listener, isV2Encryption);
            return bodyType;
        }
        if (bodyType == 57)
        {
            // Bill notifications are never decoded, even when header 28 is present.
            // parseBillNotify reads the outer headers and body as they are.
            parseBillNotify(msg, listener);
            return bodyType;
        }
        if (bodyType == 58)
        {
            parseRichText(msg, listener, isV2Encryption);
            return bodyType;
        }
        if ((null == msg) || (null == msg.getBody()))
        {
            // A message without a body gives an empty, non-burn text callback, the same result
            // parseNoType gives.
            listener.textMessageReceived("", false);
            return bodyType;
        }

        CinMessage innerMsg;

        if (isV2Encryption)
        {
            // The single body is decoded first, then parsed by CinHelper into a nested message.
            // The switch reads its typed fields from that message's headers.
            byte[] token = CinHelper.getDecodeToken(msg.getBody().getValue(),
                    CinHelper.token, msg
                            .getHeader((byte) 28)
                            .getValue(), MessageBroker.checkMsgEncType(msg));
            innerMsg = CinHelper.parseMsgFromBody(new CinBody(token));
        }
        else
        {
            innerMsg = CinHelper.parseMsgFromBody(msg.getBody());
        }

        // Each case reads fixed header numbers from innerMsg. Any header fetched without a null or
        // contains check must be present for the case to complete.
        switch (bodyType)
        {
        case 2:
            // 收到的是一个文件消息
            listener.fileReceived(innerMsg.getHeader(
                    (byte) 1).getString(),
                    (int) innerMsg.getHeader((byte) 2)
                            .getInt64(), innerMsg.getHeader(
                            (byte) 3)
                            .getString());
            break;

        case 1:
            // 收到语音消息
            String voiceName = innerMsg
                    .getHeader((byte) 1).getString();
            int duration = (int) innerMsg.getHeader(
                    (byte) 2).getInt64();
            // Header 4 is optional and becomes -1 when absent, while header 5 becomes 0. The
            // listener receives, in order, header 1, header 2, header 4 (or -1) and header 5 (or
            // 0), plus the burn flag read from the outer message.
            CinHeader sizeCinHeader = innerMsg
                    .getHeader((byte) 4);
            int size = sizeCinHeader == null ? -1 : (int) sizeCinHeader
                    .getInt64();
            CinHeader oriSizeCinHeader = innerMsg
                    .getHeader((byte) 5);
            int oriSize = oriSizeCinHeader == null ? 0 : (int) oriSizeCinHeader
                    .getInt64();
            listener.voiceReceived(voiceName, duration, size, oriSize,
                    isBurnMessage(msg));
            break;

        // Header 3 is optional and passed as null when missing. Headers 1, 2, 4 and 5 are read
        // without checks, and header 3 comes before header 4 in the argument list.
        case 3:
            // 收到视频消息
            listener.videoReceived(innerMsg.getHeader(
                    (byte) 1).getString(),
                    (int) innerMsg.getHeader((byte) 2)
                            .getInt64(), innerMsg
                            .getHeader((byte) 3) != null ? innerMsg
                            .getHeader((byte) 3)
                            .getString() : null, innerMsg.getHeader(
                            (byte) 4).getString(),
                    (int) innerMsg.getHeader((byte) 5)
                            .getInt64());
            break;
        // A single image. parseImage may return without any callback when header 1 or header 2 is
        // absent.
        case 0:
            // 收到图片消息
            parseImage(msg, innerMsg, listener, isV2Encryption);
            break;
        // The card id from header 1 and the name from header 3 are required. Title, company,
        // phones and mail each fall back to an empty string.
        case 6:
            // 收到名片消息
            String cardName = innerMsg.getHeader(
                    (byte) 3).getString();
            String cardTitle = innerMsg
                    .getHeader((byte) 2) == null ? ""
                    : innerMsg.getHeader((byte) 2)
                            .getString();
            listener.cardMessageReceived(innerMsg.getHeader(
                    (byte) 1).getInt64(),
                    cardName,
                    cardTitle,
                    innerMsg.getHeader((byte) 4) == null ? ""
                            : innerMsg.getHeader(
                                    (byte) 4).getString(),
                    innerMsg.getHeader((byte) 5) == null ? ""
                            : innerMsg.getHeader(
                                    (byte) 5).getString(),
                    innerMsg.getHeader((byte) 6) == null ? ""
                            : innerMsg.getHeader(
                                    (byte) 6).getString());
            break;
        // Headers 1 to 3 are required. Headers 4 to 7 are optional and default to 0, 0, null and 0
        // in that order.
        case 4:
            // 收到表情消息
            listener.emoticonReceived(innerMsg.getHeader(
                    (byte) 1).getString(),
                    innerMsg.getHeader((byte) 2)
                            .getString(),
                    (int) innerMsg.getHeader(
                            (byte) 3)
                            .getInt64(),
                    innerMsg.containsHeader((byte) 4) ? (int) innerMsg
                            .getHeader((byte) 4)
                            .getInt64() : 0,
                    innerMsg.containsHeader((byte) 5) ? (int) innerMsg
                            .getHeader((byte) 5)
                            .getInt64() : 0,
                    innerMsg.containsHeader((byte) 6) ? innerMsg
                            .getHeader((byte) 6)
                            .getString() : null,
                    innerMsg.containsHeader((byte) 7) ? (int) innerMsg
                            .getHeader(
                                    (byte) 7)
                            .getInt64() : 0);
            break;
        // Header 1 is passed as the type and header 2 as the second numeric argument. All five
        // headers must be present.
        case 7:
            // 收到地址消息
            long longitude = innerMsg.getHeader(
                    (byte) 2).getInt64();
            listener.locationMessageReceived(innerMsg.getHeader(
                    (byte) 1).getInt64(), longitude,
                    innerMsg.getHeader((byte) 3)
                            .getString(), (int) innerMsg.getHeader(
                            (byte) 4).getInt64(),
                    innerMsg.getHeader(
                            (byte) 5)
                            .getString());
            break;
        // Within type 12, outer header 22 equal to 6 selects the announcement link parser. Any
        // other value, or a missing header, goes to parsePublicImgText, which treats a missing
        // header 22 as 1.
        case 12:
            // 收到公告出链或图文混排消息
            if (msg.getHeader((byte) 22) != null
                    && msg.getHeader((byte) 22).getInt64() == 6L)
            {
                parsePublicOutLink(msg, innerMsg, listener, isV2Encryption);
            }
            else
            {
                parsePublicImgText(msg, innerMsg, listener, isV2Encryption);
            }
            break;
        // The forward parser reads only innerMsg and its sub-bodies.
        case 13:
            // 转发图文混排消息
            parseForwardImgText(msg, innerMsg, listener, isV2Encryption);
            break;
        case 50:
            // 系统通知消息
            String text;
            if (isV2Encryption)
            {
                // Type 50 does not use innerMsg. The raw outer body becomes the text, decoded
                // again from its own bytes when header 28 is present.
                byte[] token = CinHelper.getDecodeToken(msg.getBody()
                        .getValue(), CinHelper.token, msg
                        .getHeader((byte) 28)
                        .getValue(), MessageBroker.checkMsgEncType(msg));
                text = new String(token);
            }
            else
            {
                text = msg.getBody().getString();
            }
            listener.eutParseSystemNotificationSystemReceived(text);
            break;
        // Same header layout as a file message: name from header 1, size from header 2 narrowed to
        // int, address from header 3.
        case 31:
            // 用户自定义文件
            listener.userDefinedFileReceived(innerMsg.getHeader(
                    (byte) 1).getString(),
                    (int) innerMsg.getHeader((byte) 2)
                            .getInt64(), innerMsg.getHeader(
                            (byte) 3).getString());
            break;
        case 56:
            // 新的出链消息
            parseOutLink(msg, innerMsg, listener, isV2Encryption);

            break;
        case 254:
            // 群组通知消息
            String notifyText = innerMsg.getHeader((byte) 10).getString();
            Long notifyValue = innerMsg.getHeader((byte) 22).getInt64();
            String notifyExtra = innerMsg.getHeader((byte) 23).getString();
            List<Object> values = new ArrayList<Object>();
            values.add(notifyText);
            values.add(notifyValue);
            values.add(notifyExtra);
            listener.entNotifyReceived((byte) 0, values);
            break;
        default:
            // Unknown types are logged and the whole outer message is handed back to the listener.
            // The method still returns the type.
            Trace.T("error no support msg type");
            listener.unsupportMessage(msg);
            break;
        }
        return bodyType;
    }

    /**
     * 解析图片消息体
     * 
     * @param outerMsg
     * @param innerMsg
     * @param listener
     */
    public static void parseImage(CinMessage outerMsg, CinMessage innerMsg,
            MessageParseListener listener, boolean isV2Encryption)
    {
        // 收到图片消息
        if (innerMsg.getHeader((byte) 1) == null)
        {
            // A missing header 1 or header 2 ends parsing silently, with no callback.
            return;
        }
        String fileName = innerMsg.getHeader(
                (byte) 1).getString();

        if (innerMsg.getHeader((byte) 2) == null)
        {
            return;
        }

        int fileSize = (int) innerMsg.getHeader(
                (byte) 2).getInt64();
        // Header 3 falls back to DEFAULT_IMAGE_NAME. Headers 4 and 5 are then read without checks.
        String fileExport = DEFAULT_IMAGE_NAME;
        if (innerMsg.getHeader((byte) 3) != null)
        {
            fileExport = innerMsg.getHeader(
                    (byte) 3).getString();
        }
        String url = innerMsg.getHeader(
                (byte) 4).getString();
        int screenRatio = (int) innerMsg.getHeader(
                (byte) 5).getInt64();

        // Header 6 and header 7 are read as a pair: header 7 is read only when header 6 exists.
        // When header 6 is missing, they stay null and 0.
        String originId = null;
        int originFileSize = 0;
        if (innerMsg.getHeader((byte) 6) != null)
        {
            originId = innerMsg.getHeader(
                    (byte) 6).getString();
            originFileSize = (int) innerMsg.getHeader(
                    (byte) 7).getInt64();
        }

        ClientImageInfo info = new ClientImageInfo(fileName, fileSize,
                fileExport, url, screenRatio);
        info.setOriginId(originId);
        info.setOriginSize(originFileSize);
        // The burn flag comes from the outer message, not from the nested image message.
        listener.imageReceived(info, isBurnMessage(outerMsg));
    }

    /**
     * 解析图文混排消息
     * 
     * @param outerMsg
     * @param innerMsg
     * @param listener
     * @param isV2Encryption
     */
    public static void parsePublicImgText(CinMessage outerMsg,
            CinMessage innerMsg, MessageParseListener listener,
            boolean isV2Encryption)
    {
        // Header 22 selects the layout. Absent counts as 1. A value of 0 gives one plain-text
        // notice built from innerMsg, 1 builds a list from every outer body, and any other value
        // gives no callback.
        long messageType = 1;
        if (outerMsg.getHeader((byte) 22) != null)
        {
            messageType = outerMsg.getHeader(
                    (byte) 22).getInt64();
        }

        if (0 == messageType)
        {
            // 纯文本
            String richtextId = innerMsg.getHeader(
                    (byte) 1).getString();
            long issueGroupId = innerMsg.getHeader(
                    (byte) 2).getInt64();
            String messageId = innerMsg.getHeader(
                    (byte) 3).getString();
            // The detail comes from the nested message's body. That body must be present, along
            // with headers 1, 2, 3 and 16.
            String detail = innerMsg.getBody().getString();
            String time = innerMsg.getHeader((byte) 16)
                    .getString();
            listener.PlainTextMessageReceived(richtextId, issueGroupId,
                    messageId, detail, time);
        }
        else if (1 == messageType)
        {
            // 图文混排消息
            ArrayList<CinBody> bodys = outerMsg.getBodys();
            ArrayList<ImageTextEntity> imageTextBundle = new ArrayList<ImageTextEntity>();
            // Each outer body, not just the first, is decoded when header 28 is present, parsed,
            // and turned into one ImageTextEntity.
            for (CinBody body : bodys)
            {
                CinMessage innerMsg2 = null;
                if (isV2Encryption)
                {
                    byte[] token = CinHelper.getDecodeToken(body.getValue(),
                            CinHelper.token,
                            outerMsg.getHeader((byte) 28)
                                    .getValue(),
                            MessageBroker.checkMsgEncType(outerMsg));
                    innerMsg2 = CinHelper.parseMsgFromBody(new CinBody(token));
                }
                else
                {
                    innerMsg2 = CinHelper.parseMsgFromBody(body);
                }

                // Every field starts at null or 0, so an entry that lacks headers is still added
                // to the bundle.
                String title = null;
                String imageId = null;
                long imageSize = 0;
                long date = 0;
                String description = null;
                String url = null;
                long orderId = 0;
                long model = 0;
                long imageTextType = 0;
                String messageId = null;

                if (innerMsg2.containsHeader((byte) 1))
                {
                    title = innerMsg2.getHeader(
                            (byte) 1).getString();
                }
                if (innerMsg2
                        .containsHeader((byte) 2))
                {
                    imageId = innerMsg2.getHeader(
                            (byte) 2)
                            .getString();
                }
                if (innerMsg2.containsHeader((byte) 3))
                {
                    imageSize = innerMsg2.getHeader(
                            (byte) 3).getInt64();

                }
                if (innerMsg2.containsHeader((byte) 4))
                {
                    date = innerMsg2.getHeader(
                            (byte) 4).getInt64();

                }
                if (innerMsg2.containsHeader((byte) 6))
                {
                    orderId = innerMsg2.getHeader(
                            (byte) 6).getInt64();

                }
                if (innerMsg2.containsHeader((byte) 7))
                {
                    model = innerMsg2.getHeader(
                            (byte) 7).getInt64();

                }
                if (innerMsg2.containsHeader((byte) 8))
                {
                    imageTextType = innerMsg2.getHeader(
                            (byte) 8).getInt64();

                }
                if (innerMsg2.containsHeader((byte) 16))
                {
                    messageId = innerMsg2.getHeader(
                            (byte) 16).getString();
                }

                // 没有messageId时改用头11的值作为ID
                if (messageId == null)
                {
                    if (innerMsg2.containsHeader((byte) 11))
                    {
                        messageId = innerMsg2.getHeader(
                                (byte) 11).getString();
                    }
                }
                // Nested parts are parsed without a decode step. A part with header 1 sets the
                // description, so the last text part wins. A part with header 2 sets url only
                // while url is still null, so the first image part wins. Parts without a body are
                // skipped.
                ArrayList<CinBody> imgTxtbodys = innerMsg2.getBodys();

                if (imgTxtbodys != null && imgTxtbodys.size() > 0)
                {
                    for (CinBody eachBody : imgTxtbodys)
                    {
                        CinMessage imgTxtMessage = CinHelper
                                .parseMsgFromBody(eachBody);
                        if (imgTxtMessage.getBody() != null)
                        {
                            if (imgTxtMessage
                                    .containsHeader((byte) 1))
                            {
                                // text
                                description = imgTxtMessage.getBody()
                                        .getString();
                            }
                            else if (imgTxtMessage
                                    .containsHeader((byte) 2)
                                    && url == null)
                            {
                                // image option
                                url = imgTxtMessage.getBody().getString();
                            }
                        }
                    }
                }

                ImageTextEntity info = new ImageTextEntity();
                info.setTitle(title);
                info.setImageId(imageId);
                info.setImageSize(imageSize);
                info.setDate(date);
                info.setDescription(description);
                info.setOrderId(orderId);
                info.setModel(model);
                info.setImagetextType(imageTextType);
                info.setMessageId(messageId);
                info.setUrl(url);

                imageTextBundle.add(info);
            }
            // Sorting by orderId means listeners see entries in header 6 order, not arrival order.
            // Entries without header 6 share orderId 0 and come first. Collections.sort is stable,
            // so ties keep arrival order: orderIds 3, 0, 1 are delivered as 0, 1, 3.
            Collections.sort(imageTextBundle, imageTextComparator);
            listener.ImageTextMessageReceived(imageTextBundle);
        }
    }
     /**
      * Fills the forward-message fields from optional headers of the nested message and from its
      * sub-bodies. It then makes one ForwardMessageReceived call, even when every header is
      * missing.
      */
     public static void parseForwardImgText(CinMessage outerMsg, CinMessage innerMsg,
                 MessageParseListener listener, boolean isV2Encryption)
     {
          Trace.T("TYPE_CLIENT_FORWARD_IMAGETEXT decode");
          // 转发图文混排消息
              String title = null;
              String userId = null;
              long time = 0;
              String content = null;
              long toId = 0;
              String extra = null;
              // The defaults mark absence differently by field: originalImageTextType is -1 and
              // portraitKey is an empty string when their headers are missing. The other strings
              // stay null and the numbers stay 0.
              long originalImageTextType = -1;
              String iconUrl = null;
              String portraitKey = "";
  
              if (innerMsg
                      .containsHeader((byte) 1))
              {
                  title = innerMsg
                          .getHeader(
                                  (byte) 1)
                          .getString();
              }
  
              if (innerMsg
                      .containsHeader((byte) 2))
              {
                  userId = innerMsg
                          .getHeader(
                                  (byte) 2)
                          .getString();
              }
  
              if (innerMsg
                      .containsHeader((byte) 3))
              {
                  time = innerMsg
                          .getHeader(
                                  (byte) 3)
                          .getInt64();
              }
  
              if (innerMsg
                      .containsHeader((byte) 5))
              {
                  toId = innerMsg
                          .getHeader(
                                  (byte) 5)
                          .getInt64();
              }
  
              if (innerMsg
                      .containsHeader((byte) 6))
              {
                  extra = innerMsg
                          .getHeader(
                                  (byte) 6)
                          .getString();
              }
  
              if (innerMsg
                      .containsHeader((byte) 7))
              {
                  originalImageTextType = innerMsg
                          .getHeader(
                                  (byte) 7)
                          .getInt64();
              }
  
              if (innerMsg
                      .containsHeader((byte) 16))
              {
                  portraitKey = innerMsg
                          .getHeader(
                                  (byte) 16)
                          .getString();
              }
              // 循环获取转发消息体信息
              if (innerMsg.getBodys() != null)
              {
                  for (CinBody body : innerMsg.getBodys())
                  {
                      CinMessage innerMsg2 = CinHelper.parseMsgFromBody(body);
                      if (innerMsg2 != null)
                      {
                          if (innerMsg2
                                  .containsHeader((byte) 1))
                          {
                              if (innerMsg2.getBody() != null)
                              {
                                  content = innerMsg2.getBody().getString();
                              }
                          }
                          else if (innerMsg2
                                  .containsHeader((byte) 2))
                          {
                              if (innerMsg2.getBody() != null)
                              {
                                  iconUrl = innerMsg2.getBody().getString();
                              }
                          }
                      }
                  }
              }
              listener.ForwardMessageReceived(title, userId, time, content, toId, extra,
                      originalImageTextType, iconUrl, portraitKey);
      }


    /**
     * Each header from 24 to 31 is optional and starts from null or 0. Header 24 is narrowed to a
     * byte, keeping only its low eight bits, so a value of 300 arrives as 44.
     */
    private static void parseOutLink(CinMessage outerMsg, CinMessage innerMsg,
            MessageParseListener listener, boolean isV2Encryption)
    {
        byte type = 0;
        {
            if (innerMsg
                    .containsHeader((byte) 24))
            {
                type = (byte) innerMsg.getHeader(
                        (byte) 24)
                        .getInt64();
            }
        }

        String title = null;
        {
            if (innerMsg
                    .containsHeader((byte) 25))
            {
                title = innerMsg.getHeader(
                        (byte) 25)
                        .getString();
            }
        }

        String url = null;
        {
            if (innerMsg
                    .containsHeader((byte) 26))
            {
                url = innerMsg.getHeader(
                        (byte) 26)
                        .getString();
            }
        }

        long id = 0L;
        {
            if (innerMsg
                    .containsHeader((byte) 27))
            {
                id = innerMsg.getHeader(
                        (byte) 27).getInt64();
            }
        }

        String summary = null;
        {
            if (innerMsg
                    .containsHeader((byte) 31))
            {
                summary = innerMsg
                        .getHeader(
                                (byte) 31)
                        .getString();
            }
        }

        String imgUrl = null;
        {
            if (innerMsg
                    .containsHeader((byte) 29))
            {
                imgUrl = innerMsg
                        .getHeader(
                                (byte) 29)
                        .getString();
            }
        }

        String iconUrl = null;
        {
            if (innerMsg
                    .containsHeader((byte) 30))
            {
                iconUrl = innerMsg
                        .getHeader(
                                (byte) 30)
                        .getString();
            }
        }

        String detail = null;
        {
            if (innerMsg
                    .containsHeader((byte) 28))
            {
                detail = innerMsg
                        .getHeader(
                                (byte) 28)
                        .getString();
            }
        }
        // The nested body is required. When its text is null or empty, header 28 is used as the
        // detail instead; for example, body "" with header 28 "abc" reports "abc".
        String body = innerMsg.getBody().getString();
        listener.outLinkMessageReceived(type, title, id,
                TextUtils.isEmpty(body) ? detail : body, url, imgUrl, iconUrl,
                summary);
    }

    /**
     * Reads the announcement from the nested message and its publish time from the outer message.
     * The listener always receives type 1.
     */
    private static void parsePublicOutLink(CinMessage outerMsg, CinMessage innerMsg,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String title = null;
        if (innerMsg.containsHeader((byte) 1))
        {
            title = innerMsg.getHeader((byte) 1).getString();
        }

        long messageId = 0L;
        if (innerMsg.containsHeader((byte) 2))
        {
            messageId = innerMsg.getHeader((byte) 2).getInt64();
        }

        String source = null;
        if (innerMsg.containsHeader((byte) 3))
        {
            // Header 3 holds a number and is passed on as its decimal text, so 42 becomes "42".
            source = String.valueOf(innerMsg.getHeader((byte) 3).getInt64());
        }

        if (innerMsg.containsHeader((byte) 16))
        {
            innerMsg.getHeader((byte) 16).getString();
        }

        // 公告内容在外层消息体中
        String detail = innerMsg.getBody().getString();
        String time = null;
        // Outer header 6 is formatted by TimeUtils.socialCommentNotify_time_format. Without that
        // header, time stays null.
        if (outerMsg.containsHeader((byte) 6))
        {
            time = TimeUtils.socialCommentNotify_time_format(outerMsg
                    .getHeader((byte) 6).getInt64());
        }
        listener.publicOutLinkMessageReceived((byte) 1, title, messageId,
                detail, source, time);
    }

    /**
     * Orders ImageTextEntity values by ascending orderId. A null left argument compares as smaller
     * and a null right argument as larger, so a lone null entry sorts first. Explicit branches are
     * used instead of subtraction, so large long differences cannot overflow an int result.
     */
    public static Comparator<ImageTextEntity> imageTextComparator = new Comparator<ImageTextEntity>()
        {
            @Override
            public int compare(ImageTextEntity left, ImageTextEntity right)
            {
                if (left == null)
                {
                    return -1;
                }
                if (right == null)
                {
                    return 1;
                }
                if (left.getOrderId() > right.getOrderId())
                {
                    return 1;
                }
                else if (left.getOrderId() == right.getOrderId())
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
        };

    /**
     * True only when outer header 7 exists and equals 1. A null message, a missing header or any
     * other value gives false.
     */
    private static boolean isBurnMessage(CinMessage outerMsg)
    {
        if (outerMsg == null)
            return false;
        if ((outerMsg.getHeader((byte) 7) != null && outerMsg
                .getHeader((byte) 7).getInt64() == 1))
        {
            return true;
        }
        return false;
    }

    /**
     * Handles messages without header 10. A null message or missing body gives empty text with
     * burn false, so the listener always hears something.
     */
    public static void parseNoType(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String content = "";
        if (outerMessage == null || outerMessage.getBody() == null)
        {
            listener.textMessageReceived("", false);
            return;
        }

        if (isV2Encryption)
        {
            byte[] token = CinHelper.getDecodeToken(outerMessage.getBody()
                    .getValue(), CinHelper.token,
                    outerMessage.getHeader((byte) 28)
                            .getValue(),
                    MessageBroker.checkMsgEncType(outerMessage));
            // A null decode result leaves content as the empty string instead of building a String
            // from null. Without header 28, the body's own string is used.
            if (token != null)
            {
                content = new String(token);
            }
        }
        else
        {
            content = outerMessage.getBody().getString();
        }
        // The burn flag comes from outer header 7 in both branches.
        listener.textMessageReceived(content, isBurnMessage(outerMessage));
    }

    /**
     * A missing or empty body list is reported as empty text, not as an empty image list.
     */
    public static void parseMultiImg(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        List<ClientImageInfo> imageInfos = new ArrayList<ClientImageInfo>();
        if (outerMessage == null || outerMessage.getBodys() == null
                || outerMessage.getBodys().size() <= 0)
        {
            listener.textMessageReceived("", false);
            return;
        }

        ArrayList<CinBody> bodys = outerMessage.getBodys();
        for (CinBody body : bodys)
        {
            ClientImageInfo imageInfo = new ClientImageInfo();
            if (isV2Encryption)
            {
                byte[] token = CinHelper
                        .getDecodeToken(
                                body.getValue(),
                                CinHelper.token,
                                outerMessage
                                        .getHeader(
                                                (byte) 28)
                                        .getValue(),
                                MessageBroker
                                        .checkMsgEncType(outerMessage));
                // The loop variable is replaced with the decoded body, so
                // ClientImageInfo.parseFromBody reads the decoded bytes. Each body becomes one
                // ClientImageInfo, in arrival order.
                body = new CinBody(token);
            }
            imageInfo.parseFromBody(body);
            imageInfos.add(imageInfo);
        }
        listener.multiImageReceived(imageInfos);
    }

    /**
     * All three values come from outer headers 11, 18 and 22, which must be present. The value of
     * header 22 is passed first, as the type.
     */
    public static void parseMeetingNotification(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String createName = outerMessage.getHeader(
                (byte) 11).getString();
        long meetingId = outerMessage.getHeader(
                (byte) 18).getInt64();
        listener.eutParseMeetingNotificationSystemReceived(
                outerMessage.getHeader(
                        (byte) 22)
                        .getInt64(), meetingId, createName);
    }

    /**
     * The whole body becomes the text, decoded first when header 28 is present. The body must
     * exist.
     */
    public static void parseSelfDefText(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String text = "";
        if (isV2Encryption)
        {
            byte[] token = CinHelper.getDecodeToken(outerMessage.getBody()
                    .getValue(), CinHelper.token, outerMessage
                    .getHeader((byte) 28).getValue(),
                    MessageBroker.checkMsgEncType(outerMessage));
            text = new String(token);
        }
        else
        {
            text = outerMessage.getBody().getString();
        }
        listener.userDefinedMessageReceived(text);
    }

    /**
     * Reads every bill field from outer headers, defaulting to 0 or an empty string. A message
     * lacking all of them still produces a callback of zeros and empty strings.
     */
    private static void parseBillNotify(CinMessage outerMessage,
            MessageParseListener listener)
    {
        long billId = outerMessage.getHeader(
            (byte) 1) == null ? 0
            : outerMessage.getHeader(
                (byte) 1).getInt64();
        long type = outerMessage.getHeader(
            (byte) 2) == null ? 0
            : outerMessage.getHeader((byte) 2).getInt64();
        long put = outerMessage.getHeader(
            (byte) 6) == null ? 0
            : outerMessage.getHeader((byte) 6).getInt64();
        long billTime = outerMessage.getHeader(
            (byte) 21) == null ? 0
            : outerMessage.getHeader((byte) 21).getInt64();
        long repayTime = outerMessage.getHeader(
            (byte) 19) == null ? 0
            : outerMessage.getHeader((byte) 19).getInt64();
        String billName = outerMessage.getHeader(
            (byte) 5) == null ? ""
            : outerMessage.getHeader((byte) 5).getString();
        String repayDes = outerMessage.getBody() == null ? "" : outerMessage
            .getBody().getString();
        listener.billNotifyMessageReceived(billId, type, put, billTime, repayTime,
            billName, repayDes);
    }

    /**
     * Walks every outer body. A nested message with method 1 supplies the text; anything else is
     * parsed as an image and added in arrival order.
     */
    public static void parseRichText(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String text = "";
        List<CinBody> bodys = outerMessage.getBodys();
        List<ClientImageInfo> images = new ArrayList<ClientImageInfo>();
        if (bodys != null && bodys.size() > 0)
        {
            for (CinBody body : bodys)
            {
                CinMessage innerMsg = null;
                if (isV2Encryption)
                {
                    byte[] token = CinHelper.getDecodeToken(body.getValue(),
                            CinHelper.token,
                            outerMessage.getHeader((byte) 28)
                                    .getValue(),
                            MessageBroker.checkMsgEncType(outerMessage));
                    // The loop variable is replaced by the decoded body, so the image parser below
                    // also reads decoded bytes.
                    body = new CinBody(token);
                    innerMsg = CinHelper.parseMsgFromBody(body);
                }
                else
                {
                    innerMsg = CinHelper.parseMsgFromBody(body);
                }
                if (innerMsg.isMethod((byte) 1))
                {
                    // A method-1 part without a body resets text to empty. With several text
                    // parts, the last one wins.
                    if (innerMsg.getBody() == null)
                    {
                        text = "";
                        continue;
                    }
                    text = innerMsg.getBody().getString();
                }
                else
                {
                    ClientImageInfo image = new ClientImageInfo();
                    image.parseFromBody(body);
                    images.add(image);
                }
            }
        }
        String users = "";
        Trace.T("users\t" + users);
        String[] userIds = users.split(",");
        boolean hasAt = false;
        long myId = getAccountID();
        if (userIds.length > 0)
        {
            for (int i = 0; i < userIds.length; i++)
            {
                if (userIds[i].contains(Long.toString(myId)))
                {
                    hasAt = true;
                }
            }
        }
        listener.richtextReceived(text, images, hasAt, users);
    }

    /**
     * Uses the same method-1 split as the other overload, but over the bodies of an already parsed
     * innerMessage, with no decode step. The text is the part's own body string, not the nested
     * message's body.
     */
    public static void parseRichText(CinMessage outerMessage,
            CinMessage innerMessage, MessageParseListener listener,
            boolean isV2Encryption)
    {
        String text = "";
        List<CinBody> bodys = innerMessage.getBodys();
        List<ClientImageInfo> images = new ArrayList<ClientImageInfo>();
        if (bodys != null && bodys.size() > 0)
        {
            for (CinBody body : bodys)
            {
                CinMessage innerMsg = CinHelper.parseMsgFromBody(body);
                if (innerMsg.isMethod((byte) 1))
                {
                    text = body.getString();
                }
                else
                {
                    ClientImageInfo image = new ClientImageInfo();
                    image.parseFromBody(body);
                    images.add(image);
                }
            }
        }
        String users = "";
        Trace.T("users\t" + users);
        String[] userIds = users.split(",");
        boolean hasAt = false;
        long myId = getAccountID();
        if (userIds.length > 0)
        {
            for (int i = 0; i < userIds.length; i++)
            {
                if (userIds[i].contains(Long.toString(myId)))
                {
                    hasAt = true;
                }
            }
        }
        listener.richtextReceived(text, images, hasAt, users);
    }

    /**
     * Separates the user list from the text. A part whose nested message has method 2 sets users,
     * and any other part sets text. Later parts overwrite earlier ones of the same kind.
     */
    public static void parseTextAt(CinMessage outerMessage,
            MessageParseListener listener, boolean isV2Encryption)
    {
        String text = "";
        String users = "";
        List<CinBody> bodys = outerMessage.getBodys();
        if (bodys != null && bodys.size() > 0)
        {
            for (CinBody body : bodys)
            {
                if (isV2Encryption)
                {
                    byte[] token = CinHelper
                            .getDecodeToken(
                                    body.getValue(),
                                    CinHelper.token,
                                    outerMessage
                                            .getHeader(
                                                    (byte) 28)
                                            .getValue(),
                                    MessageBroker
                                            .checkMsgEncType(outerMessage));
                    // When header 28 is present, each body is decoded first and the token is
                    // parsed directly by CinMessageReader.
                    CinMessage message = CinMessageReader.parse(token);
                    // 方法2的消息体是被@的用户列表
                    if (message.isMethod((byte) 2))
                    {
                        users = (message.getBody() == null) ? ""
                                : message.getBody().getString();
                        continue;
                    }
                    text = (token == null) ? "" : new String(token);
                }
                else
                {
                    CinMessage message = CinHelper.parseMsgFromBody(body);
                    if (message.isMethod((byte) 2))
                    {
                        users = body.getString();
                        continue;
                    }
                    text = body.getString();
                }
            }
        }
        Trace.T("users\t" + users);
        // Wrapping both sides in commas matches whole ids only. With users "101,202" and account
        // 202, ",101,202," contains ",202,", so hasAt is true; with account 20, ",20," is not
        // found.
        boolean hasAt = ("," + users + ",").contains("," + getAccountID() + ",");
        listener.textMessageReceivedWithAt(text, hasAt, users);
    }

    /**
     * 解析邀请加入群组的事件
     * 
     * @param outerMessage
     * @param info
     */
    public static void parseOrganizeNotify(CinMessage outerMessage,
            MessageParseListener info)
    {
        // A null message still produces a callback, with empty strings and id 0.
        if (outerMessage == null)
        {
            info.organizeNotifyReceived("", 0, "", "");
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Header 18 gives the group id (0 if absent). Header 22 gives the name, falling back to
        // the id as text, so id 12345 gives "12345". Header 23 gives the inviter, or an empty
        // string.
        long organizeId = outerMessage.containsHeader((byte) 18) ? outerMessage
                .getHeader((byte) 18).getInt64() : 0;
        String organizeName = outerMessage
                .containsHeader((byte) 22) ? outerMessage
                .getHeader((byte) 22).getString()
                : organizeId + "";
        String inviterName = outerMessage
                .containsHeader((byte) 23) ? outerMessage
                .getHeader((byte) 23).getString() : "";
        // The string-resource template receives the group name and the inviter name as its two
        // format arguments, in that order.
        sb.append(String.format(CoreContext
                .getInstance()
                .getContext()
                .getString(R.string.obvalin_sdk_str_invite_you_join_the_group),
                organizeName, inviterName));
        info.organizeNotifyReceived(sb.toString(), organizeId, organizeName,
                inviterName);
    }

    /**
     * 解析被移出群组的事件
     * 
     * @param outerMessage
     * @param info
     */
    public static void parseOrganizeLeaveNotify(CinMessage outerMessage,
            MessageParseListener info)
    {
        if (outerMessage == null)
            return;
        // 这个找不到群信息还可以继续，但是后面有判断，所以处理的时候加上空指针判断
        long organizeId = outerMessage.From.getInt64();
        String organizeNotify = null;
        Organize organize = OrganizeDAO.getOrganize(CoreContext.getInstance()
                .getContext().getContentResolver(), organizeId);
        if (organize != null)
        {
            organizeNotify = "你已被\"" + organize.groupName + "\"群组移除";
        }
        long mAccountId = CoreContext.getInstance().mActiveUser.userId;
        // 删除单人
        long id = 0;
        // Header 18 names the single removed user. It is consulted only when the message carries
        // no bodies.
        if (outerMessage.containsHeader((byte) 18))
        {
            id = outerMessage.getHeader((byte) 18)
                    .getInt64();
        }
        HashMap<Long, String> map = new HashMap<Long, String>();
        ArrayList<CinBody> leaveBodys = outerMessage.getBodys();
        if (leaveBodys != null && !leaveBodys.isEmpty())
        {
            // 如果包含body则是多人删除的情况，如果没有body则是单人删除的情况
            for (CinBody body : leaveBodys)
            {
                // Each body is a nested message with header 1 as the user id and header 2 as the
                // name. A repeated user id keeps the last name, and the callback fires only when
                // the active user is among the keys.
                CinMessage keyValue = CinHelper.parseMsgFromBody(body);
                long userId = keyValue.getHeader(
                        (byte) 1).getInt64();
                String name = keyValue.getHeader(
                        (byte) 2).getString();
                map.put(userId, name);
            }
            if (map.containsKey(mAccountId) && organizeNotify != null)
            {
                // 多人删除后要发自己选择的人
                info.organizeNotifyLeave(organizeNotify);
            }
        }
        else
        {
            if (id == mAccountId && organizeNotify != null)// 单人删除
            {
                info.organizeNotifyLeave(organizeNotify);
            }
        }
    }

    /**
     * 解析解散群组事件
     * 
     * @param oMsg
     * @param info
     */
    public static void parseOrganizeDissNotify(CinMessage oMsg,
            MessageParseListener info)
    {
        if (oMsg == null)
            return;
        // Nothing is reported for a null message or for a group missing from the local table.
        long mAccountId = CoreContext.getInstance().mActiveUser.userId;

        long organizeId = oMsg.From.getInt64();
        Organize organize = OrganizeDAO.getOrganize(CoreContext.getInstance()
                .getContext().getContentResolver(), organizeId);
        if (organize == null)
            return;

        // The group's creator gets no notice. Every other member gets the formatted text with the
        // stored group name.
        if (mAccountId != organize.creatorId)
        {
            info.organizeNotifyDiss(String
                    .format(CoreContext
                            .getInstance()
                            .getContext()
                            .getString(R.string.obvalin_sdk_str__dissolution_the_masses),
                            organize.groupName));
        }

    }

    /**
     * 解析拒绝加入群组的通知
     * 
     * @param oMsg
     * @param info
     */
    public static void parseOrganizeRejectNotify(CinMessage oMsg,
            MessageParseListener info)
    {
        if (oMsg == null)
        {
            // A null message reports two empty strings.
            info.organizeRejectNotifyReceived("", "");
            return;
        }
        // The text starts with header 11, which must be present, then the fixed phrase, then the
        // stored name of the group from header 1 in quotes. When that group is unknown, the quotes
        // are empty.
        StringBuilder sb = new StringBuilder();
        // 接收人
        sb.append(oMsg.getHeader((byte) 11)
                .getString());

        sb.append("拒绝加入群组\"");
        String organizeName = "";
        long gid = oMsg.getHeader((byte) 1)
                .getInt64();
        Organize org = OrganizeDAO.getOrganize(CoreContext.getInstance()
                .getContext().getContentResolver(), gid);
        if (org != null)
        {
            sb.append(org.groupName);
            organizeName = org.groupName;
        }
        sb.append("\"");
        info.organizeRejectNotifyReceived(organizeName, sb.toString());
    }

    /**
     * 解析群组加入申请结果的通知
     * 
     * @param oMsg
     * @param info
     */
    public static void paraseOrganizeUpdateNotify(CinMessage oMsg,
            MessageParseListener info)
    {
        if (oMsg == null)
        {
            info.oragnizeAccessNotifyReceived("");
            return;
        }
        // The group is looked up by the event's sender id. When it is not found, a fixed literal
        // replaces the name inside the quotes.
        Organize org = OrganizeDAO.getOrganize(CoreContext.getInstance()
                .getContext().getContentResolver(), oMsg.From.getInt64());
        StringBuilder sb = new StringBuilder();
        sb.append("您申请加入群组\"");
        if (org != null)
        {
            sb.append(org.groupName);
        }
        else
        {
            sb.append("xxx");
        }
        sb.append("\"");
        info.oragnizeAccessNotifyReceived(sb.toString());
    }

    /**
     * 解析群组加入申请被拒绝的通知
     * 
     * @param oMsg
     * @param info
     */
    public static void paraseOrganizeRefuseNotify(CinMessage oMsg,
            MessageParseListener info)
    {
        if (oMsg == null)
        {
            info.oragnizeRefuseNotifyReceived("", "");
            return;
        }
        // Header 23 supplies the group name shown in quotes. When it is absent, the quotes are
        // empty and the first argument is an empty string.
        StringBuilder sb = new StringBuilder();
        String name = "";
        if (oMsg.containsHeader((byte) 23))
        {
            name = oMsg.getHeader((byte) 23).getString();
        }
        sb.append("您申请加入群组\"").append(name).append("\"");
        info.oragnizeRefuseNotifyReceived(name, sb.toString());
    }

    /**
     * 解析申请加入群组的通知
     * 
     * @param oMsg
     * @param info
     */
    public static void paraseOrganizeApplyNotify(CinMessage oMsg,
            MessageParseListener info)
    {
        // Headers 1 (group id) and 22 (applicant id) are both required. Without either, or for a
        // null message, an empty callback with id 0 is sent.
        if (oMsg == null
                || !oMsg.containsHeader((byte) 1)
                || !oMsg.containsHeader((byte) 22))
        {
            info.organizeApplyNotifyReceived("", 0, "", "");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // 申请人
        String applicant = "";
        if (oMsg.containsHeader((byte) 23))
        {
            applicant = oMsg.getHeader((byte) 23)
                    .getString();
        }
        sb.append(applicant);
        sb.append("申请加入群\"");
        // 申请人
        long applicantId = oMsg
                .getHeader((byte) 22)
                .getInt64();
        long oragnizeId = oMsg.getHeader(
                (byte) 1).getInt64();
        // 普通群
        Organize org = OrganizeDAO.getOrganize(CoreContext.getInstance()
                .getContext().getContentResolver(), oragnizeId);
        // The group name defaults to the id's decimal text and is replaced by the stored name when
        // the group is known. That name goes both into the text and into the last argument.
        String orgName = String.valueOf(oragnizeId);
        if (org != null)
        {
            orgName = org.groupName;
        }
        sb.append(orgName);
        sb.append("\"");

        info.organizeApplyNotifyReceived(sb.toString(), applicantId, applicant,
                orgName);
    }

    /**
     * InnerProvider.local_query() picks which context holds the signed-in user: CoreContext's
     * active user when it returns true, RCSAppContext's account otherwise. If the chosen context
     * or its user is null, an error is traced and 0 is returned.
     */
    private static long getAccountID()
    {
        if (InnerProvider.local_query())
        {
            if (CoreContext.getInstance() != null
                    && CoreContext.getInstance().mActiveUser != null)
            {
                return CoreContext.getInstance().mActiveUser.userId;
            }
        }
        else
        {
            if (RCSAppContext.getInstance() != null
                    && RCSAppContext.getInstance().mAccount != null)
            {
                return RCSAppContext.getInstance().mAccount.userId;
            }
        }
        Trace.T("error");
        return 0;
    }
}
