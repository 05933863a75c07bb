/*
 * Models a multi-article image-and-text message as a list of ImageTextEntity items and converts it
 * to and from the Cin binary format. getMultimedia nests one type-31 message per item inside an
 * outer type-31 message. Each item's eleven fields go into headers, and its URL and description go
 * into two further nested messages. setMultimedia walks the same nesting back into a fresh list,
 * which replaces the current one.
 */
package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.config.DirectoryBuilder;

import java.util.ArrayList;

/**
 * 图文消息实体类
 * 
 */
public class MessageImageText extends MessageBase
{
    private static final long serialVersionUID = 1L;

    // 该消息使用的头索引
    private static final byte HEADER_TITLE = 1;
    private static final byte HEADER_IMAGEID = 2;
    private static final byte HEADER_IMAGESIZE = 3;
    private static final byte HEADER_DATE = 4;
    private static final byte HEADER_DESCRIPTION = 5;
    private static final byte HEADER_ORDERID = 6;
    private static final byte HEADER_MODEL = 7;
    private static final byte HEADER_IMAGETEXTTYPE = 8;
    private static final byte HEADER_IMAGE_THUMBPATH = 9;
    private static final byte HEADER_IMAGE_THUMBSTATUS = 10;
    /**
     * Header numbering here is independent of MessageForward's: for example, description is header
     * 5 here but 4 there.
     */
    private static final byte HEADER_MESSAGE_ID = 11;

    /**
     * getMultimedia iterates this list directly, so it needs a non-null list; getTotalCount treats
     * null as zero.
     */
    ArrayList<ImageTextEntity> list;

    public MessageImageText()
    {
        super();
    }

    @Override
    public String getFromID()
    {
        // Returns null for every instance; no field here supplies a sender id.
        return null;
    }

    /**
     * @return the list
     */
    public ArrayList<ImageTextEntity> getList()
    {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(ArrayList<ImageTextEntity> list)
    {
        this.list = list;
    }

    @Override
    public byte[] getMultimedia()
    {
        // Outer container in which each item becomes one body. An empty list yields a container
        // with no bodies, which setMultimedia reads back as an empty list.
        CinMessage mCinMessage = new CinMessage((byte) 31);
        for (ImageTextEntity ite : list)
        {
            CinMessage mCinBody = new CinMessage((byte) 31);
            mCinBody.addHeader(new CinHeader(HEADER_TITLE, ite.getTitle()));
            mCinBody.addHeader(new CinHeader(HEADER_IMAGEID, ite.getImageId()));
            mCinBody.addHeader(new CinHeader(HEADER_IMAGESIZE, ite.getImageSize()));
            mCinBody.addHeader(new CinHeader(HEADER_DATE, ite.getDate()));
            mCinBody.addHeader(new CinHeader(HEADER_DESCRIPTION, ite.getDescription()));
            mCinBody.addHeader(new CinHeader(HEADER_ORDERID, ite.getOrderId()));
            mCinBody.addHeader(new CinHeader(HEADER_MODEL, ite.getModel()));
            mCinBody.addHeader(new CinHeader(HEADER_IMAGETEXTTYPE, ite.getImagetextType()));
            mCinBody.addHeader(new CinHeader(HEADER_IMAGE_THUMBPATH, ite.getImagePath()));
            mCinBody.addHeader(new CinHeader(HEADER_IMAGE_THUMBSTATUS, ite.getThumbStatus()));
            mCinBody.addHeader(new CinHeader(HEADER_MESSAGE_ID, ite.getMessageId()));

            // The URL is nested under sub-header 2 and the description under sub-header 1, each
            // with the value 1. The parser tells them apart by these header types, not by
            // position.
            CinMessage qBody = new CinMessage((byte) 31);
            qBody.addHeader(new CinHeader((byte) 2, 1L));
            qBody.addBody(new CinBody(ite.getUrl()));
            mCinBody.addBody(new CinBody(qBody.toBytes()));
            CinMessage cinBody1 = new CinMessage((byte) 31);
            cinBody1.addHeader(new CinHeader((byte) 1, 1L));
            cinBody1.addBody(new CinBody(ite.getDescription()));
            mCinBody.addBody(new CinBody(cinBody1.toBytes()));
            mCinMessage.addBody(new CinBody(mCinBody.toBytes()));
        }
        return mCinMessage.toBytes();
    }

    /**
     * 解析message的结构
     */
    @Override
    public void setMultimedia(byte[] note)
    {
        // Each top-level body is one item, kept in order, so the item count equals the body count.
        ArrayList<CinBody> bodys = CinMessageReader.parse(note).getBodys();
        ArrayList<ImageTextEntity> mList = new ArrayList<ImageTextEntity>();
        for (CinBody body : bodys)
        {
            CinMessage mCinMessage = CinHelper.parseMsgFromBody(body);
            ImageTextEntity ite = new ImageTextEntity();
            for (CinHeader header : mCinMessage.getHeaders())
            {
                byte type = header.getType();
                switch (type)
                {
                    case HEADER_TITLE:
                        ite.setTitle(header.getString());
                        break;
                    case HEADER_IMAGEID:
                        ite.setImageId(header.getString());
                        break;
                    case HEADER_IMAGESIZE:
                        ite.setImageSize(header.getInt64());
                        break;
                    case HEADER_DATE:
                        ite.setDate(header.getInt64());
                        break;
                    case HEADER_DESCRIPTION:
                        ite.setDescription(header.getString());
                        break;
                    case HEADER_ORDERID:
                        ite.setOrderId(header.getInt64());
                        break;
                    case HEADER_MODEL:
                        ite.setModel(header.getInt64());
                        break;
                    case HEADER_IMAGETEXTTYPE:
                        ite.setImagetextType(header.getInt64());
                        break;
                    case HEADER_IMAGE_THUMBPATH:
                        ite.setImagePath(header.getString());
                        break;
                    case HEADER_IMAGE_THUMBSTATUS:
                        ite.setThumbStatus(header.getInt64());
                        break;
                    case HEADER_MESSAGE_ID:
                        ite.setMessageId(header.getString());
                        break;
                    default:
                        break;
                }
            }
            // The nested bodies are optional. When a sub-header-1 message is present, its text
            // replaces the description taken from header 5.
            ArrayList<CinBody> mCinBodys = mCinMessage.getBodys();
            if (mCinBodys != null && mCinBodys.size() > 0)
            {
                for (CinBody mCinBody : mCinBodys)
                {
                    CinMessage inMessages = CinHelper.parseMsgFromBody(mCinBody);
                    if (inMessages.containsHeader(HEADER_TITLE))
                    {
                        ite.setDescription(inMessages.getBody().getString());
                    }
                    else if(inMessages.containsHeader((byte)2))
                    {
                        ite.setUrl(inMessages.getBody().getString());
                    }
                }
            }
            mList.add(ite);
        }
        // The list is replaced only after every body has been parsed, so an exception during
        // parsing leaves the previous list in place.
        list = mList;
    }

    public int getTotalCount()
    {
        // A null list counts as zero items rather than throwing.
        return list == null ? 0 : list.size();
    }

    public static String getDefaultThumbPath(String key)
    {
        // Same layout as MessageForward's helper: the image directory, then the key, then ".jpg".
        return DirectoryBuilder.DIR_IMAGE + key + ".jpg"; 
    }

}
