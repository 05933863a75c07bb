/*
 * Builds chat message objects from a numeric type code and fills in id, timestamps, direction and,
 * for file-backed types, file and thumbnail metadata. The four type-based overloads all lead to
 * one private builder. That builder picks a concrete class by type and reads file and thumbnail
 * data from disk when a path is given. It then either creates a new id or adopts a supplied one.
 * Separate builders cover drafts, image lists, rich text with images and bill notifications, each
 * with its own id and timestamp handling.
 */
package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.lang.LocalStringUtils;
import com.obvalin.teatalk.utils.AmrUtils;
import com.obvalin.teatalk.utils.MD5Helper;

import java.io.File;
import java.util.List;

/**
 * 消息类的工厂方法
 */
public class MessageFactory
{

    // 通过类型创建消息，未知类型创建文本消息
    public static MessageBase createMessage(int type)
    {
        // No path, thumbnail, size or id is passed, so the builder takes the new-message branch: a
        // fresh hex UUID, both timestamps equal to the current time, and read set to true.
        return caeateMessage(type, null, null);
    }

    // 根据已有消息id创建消息
    public static MessageBase createMessage(int type, String messageId)
    {
        // Size 0 means no file size is recorded. A non-empty id selects the branch that keeps that
        // id, sets direction 1 and stamps only the local timestamp.
        return caeateMessage(type, 0, null, null, messageId);
    }

    // 创建文件消息
    public static MessageBase caeateMessage(int type, String path, String thumbPath)
    {
        // When the file at path exists, the result is cast to MessageMultiple and given the file's
        // MD5, size and name. A path should therefore come only with a type built as
        // MessageMultiple (2–6, 9, 17, 56).
        return caeateMessage(type, 0, path, thumbPath, null);
    }

    // 根据文件大小和已有消息id创建消息
    public static MessageBase caeateMessage(int type, int size, String messageId)
    {
        // Records a known size without touching the disk. The size branch runs only when no path
        // is given and size is non-zero, and it also casts the result to MessageMultiple.
        return caeateMessage(type, size, null, null, messageId);
    }

    /**
     * Central builder: it picks the class, sets the type, attaches file data, then assigns id,
     * timestamps and direction. For example, type 13 with no id yields a MessagePlainText with a
     * new UUID, direction 0 and read true, while an unlisted code such as 99 falls to the default
     * and yields a MessageText.
     */
    private static MessageBase caeateMessage(int type, int size, String path, String thumb,
            String messageId)
    {
        MessageBase message;
        switch (type)
        {
            case 13:
                message = new MessagePlainText();
                break;
            case 14:
                message = new MessageImageText();
                break;
            case 15:
                message = new MessageForward();
                break;
            case 55:
                message = new MessageDraft();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 17:
            // All these codes share MessageMultiple, the class that the file, thumbnail and size
            // steps below cast to.
            case 56: {
                MessageMultiple messageMultiple = new MessageMultiple();
                message = messageMultiple;
                break;
            }

            case 20:
                message = new MessagePublicEmail();
                break;
            case 64:
                message = new MessageOrganizeNotify();
                break;
            // Plain image lists (10) and rich text with images (58) share MessageImages; the two
            // dedicated image builders below set these same codes.
            case 10:
            case 58:
                message = new MessageImages();
                break;
            case 57:
                message = new MessageBillNotify();
                break;
            // 文本消息
            default:
                message = new MessageText();
                break;
        }
        // The type is set before the file step because that step and the direction test read it
        // back through getType.
        message.setType(type);

        if (!LocalStringUtils.isEmpty(path))
        {
            // 设置缩略图信息
            if (message.hasThumb())
            {
                // Thumbnail data is read only when the thumbnail file exists; a missing file
                // leaves every thumbnail field unset without error.
                File file = new File(thumb);
                if (file.exists())
                {
                    String id = MD5Helper.getFileMD5(file);

                    MessageMultiple messageM = (MessageMultiple) message;
                    // 设置缩略图id 和路径
                    messageM.setThumbPath(thumb);
                    // 类型3、4、17不设置缩略图id
                    switch (type)
                    {
                        case 3:
                        case 4:
                        case 17:
                            break;
                        default:
                            messageM.setThumbId(id);
                            break;
                    }
                    // The (int) cast keeps only the low 32 bits of the length, so a file of 2^31
                    // bytes or more gives a wrapped size.
                    messageM.setThumbFileSize((int) file.length());
                }
            }
            // The main file is handled independently of the thumbnail. Its MD5 becomes the file
            // id, and nothing is set if the file is missing.
            File file = new File(path);
            if (file.exists())
            {
                String fileId = MD5Helper.getFileMD5(file);

                // 设置文件id
                MessageMultiple messageM = (MessageMultiple) message;
                // 设置文件路径
                messageM.setFilePath(path);
                messageM.setFileId(fileId);
                // 设置文件大小
                messageM.setFileSize((int) file.length());
                // 设置文件名
                messageM.setFileName(file.getName());
            }
            // 根据amr文件获取类型
            if (3 == message.getType())
                ((MessageMultiple) message).setRate(AmrUtils.getAmrModeFromFile(path));
        }
        else if (size != 0)
        {
            // 未指定文件路径时直接设置文件大小
            MessageMultiple messageM = (MessageMultiple) message;
            messageM.setFileSize(size);
        }
        // An empty or null id takes the new-id branch; a supplied id is kept as is.
        if (LocalStringUtils.isEmpty(messageId))
        {
            message.setMessageId(CinHelper.getHexUUID());
            message.setDatetime(System.currentTimeMillis());
            // Local time copies the datetime just set, so the two start out equal.
            message.setLocalDatetime(message.getDateTime());
            // Types 1 and 11 get direction 1 even when newly created; every other type gets 0.
            if (1 == message.getType()
                    || 11 == message.getType())
            {
                message.setDirection(1);
            }
            else
            {
                message.setDirection(0);
            }
            message.setRead(true);
        }
        else
        {
            message.setMessageId(messageId);
            // Only the local timestamp is stamped here. Datetime and the read flag are left
            // untouched.
            message.setLocalDatetime(System.currentTimeMillis());
            message.setDirection(1);
        }
        return message;

    }

    /**
     * 创建草稿消息
     * 
     * @param content
     * @return
     */
    public static MessageDraft createMessage(String content)
    {
        // Unlike createMessageDraft, this overload sets no type and no multimedia, only content.
        // It uses the same new id, read flag, timestamps, direction 0 and status 4.
        MessageDraft message = new MessageDraft();
        message.setMessageId(CinHelper.getHexUUID());
        message.setContent(content);
        message.setRead(true);
        message.setDatetime(System.currentTimeMillis());
        message.setLocalDatetime(message.getDateTime());
        message.setDirection(0);
        message.setMsgStatus(4);
        return message;
    }

    /**
     * 创建文本草稿消息
     * 
     * @param content
     * @param note
     *            多媒体数据
     * @return
     */
    public static MessageDraft createMessageDraft(String content, byte[] note)
    {
        MessageDraft message = new MessageDraft();
        message.setMessageId(CinHelper.getHexUUID());
        message.setContent(content);
        // The note bytes go through MessageDraft's setMultimedia before the type is fixed at 55.
        message.setMultimedia(note);
        message.setRead(true);
        message.setType(55);
        message.setDatetime(System.currentTimeMillis());
        message.setLocalDatetime(message.getDateTime());
        message.setDirection(0);
        message.setMsgStatus(4);
        return message;
    }

    /**
     * 创建图片消息
     * 
     * @return
     */
    public static MessageImages createMessage(String messageId, List<ClientImageInfo> list)
    {
        // The id, timestamp and direction rules mirror the private builder, with the type fixed at
        // 10 before the type-1 direction test reads it.
        MessageImages message = new MessageImages();
        message.setType(10);
        if (LocalStringUtils.isEmpty(messageId))
        {
            message.setMessageId(CinHelper.getHexUUID());
            message.setDatetime(System.currentTimeMillis());
            message.setLocalDatetime(message.getDateTime());
            if (1 == message.getType())
            {
                message.setDirection(1);
            }
            else
            {
                message.setDirection(0);
            }
            message.setRead(true);
        }
        else
        {
            message.setMessageId(messageId);
            message.setLocalDatetime(System.currentTimeMillis());
            message.setDirection(1);
        }
        // A null list is skipped rather than stored.
        if (list != null)
        {
            message.setImgInfos(list);
        }
        return message;
    }

    /**
     * 创建含有图片的富文本消息
     * 
     * @param messageId
     * @param list
     * @return
     */
    public static MessageImages createRichTextMessage(String messageId,
            List<ClientImageInfo> list, String content)
    {
        MessageImages message = new MessageImages();
        // Code 58 marks rich text. Unlike the plain image builder, this one also stores the text
        // content.
        message.setType(58);
        message.setContent(content);
        if (LocalStringUtils.isEmpty(messageId))
        {
            message.setMessageId(CinHelper.getHexUUID());
            message.setDatetime(System.currentTimeMillis());
            message.setLocalDatetime(message.getDateTime());
            if (1 == message.getType())
            {
                message.setDirection(1);
            }
            else
            {
                message.setDirection(0);
            }
            message.setRead(true);
        }
        else
        {
            message.setMessageId(messageId);
            message.setLocalDatetime(System.currentTimeMillis());
            message.setDirection(1);
        }
        if (list != null)
        {
            message.setImgInfos(list);
        }
        return message;
    }

    /**
     * 创建消费通知类型的消息
     * 
     * @param msgContent
     * @param to
     * @param from
     * @param sequence
     * @param msgId
     * @param msgDate
     * @return
     */
    public static MessageBase createMessageBillNotify(String msgContent, long to, long from,
            long sequence, byte[] msgId, long msgDate)
    {
        MessageBillNotify messageB = new MessageBillNotify();
        // A null or empty id array leaves the message id unset; otherwise the bytes become a hex
        // string via CinHelper.
        if (msgId != null && msgId.length > 0)
        {
            messageB.setMessageId(CinHelper.bytes2Hex(msgId));
        }
        // The caller's msgDate becomes the datetime while local datetime takes the current clock,
        // like the existing-id path in caeateMessage. The read flag is not set here.
        messageB.setDatetime(msgDate);
        messageB.setLocalDatetime(System.currentTimeMillis());
        // Direction is fixed at 1, the value the factory gives messages built from an existing id.
        messageB.setDirection(1);
        messageB.setSequence(sequence);
        messageB.setContent(msgContent);
        messageB.setTo(to);
        messageB.setFrom(from);
        // Type 57 matches the factory case that builds MessageBillNotify.
        messageB.setType(57);
        return messageB;
    }
}
