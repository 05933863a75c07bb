/*
 * Holds a forwarded card with title, image, description, platform and link fields, and converts it
 * to and from the Cin binary message format. getMultimedia and setMultimedia pair up for one
 * encoding, with outer type 31 and publicMessageId under header 0x10. toBlob and parseFromBlob
 * pair up for another, with outer type 98, the inherited mId under header 0x10 and an extra header
 * 10. In both encodings every field goes into a header, and the description and URL are also
 * wrapped as nested type-2 messages in the body. The readers take those body values, so the body
 * description overrides the header copy. The thumbnail helpers build a default path under the
 * image directory, compare the local file against imageSize and ask for a download through the
 * current session.
 */
package com.obvalin.teatalk.model.chat;

import android.text.TextUtils;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.utils.Trace;

import java.io.File;

public class MessageForward extends MessageBase
{
    private static final long serialVersionUID = 1L;

    // 该消息使用的头索引
    private static final byte HEADER_TITLE = 1;
    private static final byte HEADER_IMAGEID = 2;
    private static final byte HEADER_IMAGESIZE = 3;
    private static final byte HEADER_DESCRIPTION = 4;
    private static final byte HEADER_PLATFORMID = 5;
    private static final byte HEADER_PLATFORMNAME = 6;
    private static final byte HEADER_IMAGETEXTTYPE = 7;
    private static final byte HEADER_IMAGETHUMBPATH = 8;
    private static final byte HEADER_IMAGETHUMBSTATUS = 9;
    /**
     * 0x10 is 16, not 10, so this header does not collide with the header 10 that toBlob writes.
     */
    private static final byte HEADER_PUBLICMESSAGEID = 0x10;
    /**
     * Used as the outer message type byte by getMultimedia.
     */
    private static final int TYPE_PUBLIC_EMAIL = 31;

    private String title;
    private String imageId;
    private long imageSize;
    private String description;
    private long platformId;
    private String platformName;
    private long imagetextType;
    /**
     * Thumbnail status carried in header 9; it stays 0 until set or parsed.
     */
    private long mImageStatus = 0L;
    private String url;
    private String imagePath;

    /**
     * Written under header 0x10 by getMultimedia; toBlob writes the inherited mId there instead.
     */
    private String publicMessageId;

    public long getmImageStatus()
    {
        return mImageStatus;
    }

    public void setmImageStatus(long mImageStatus)
    {
        this.mImageStatus = mImageStatus;
    }

    @Override
    public String getFromID()
    {
        // Returns null for every forwarded card; none of this class's fields supply a sender id.
        return null;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return the imageId
     */
    public String getImageId()
    {
        return imageId;
    }

    /**
     * @param imageId
     *            the imageId to set
     */
    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }

    /**
     * @return the imageSize
     */
    public long getImageSize()
    {
        return imageSize;
    }

    /**
     * @param imageSize
     *            the imageSize to set
     */
    public void setImageSize(long imageSize)
    {
        this.imageSize = imageSize;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the platformId
     */
    public long getPlatformId()
    {
        return platformId;
    }

    /**
     * @param platformId
     *            the platformId to set
     */
    public void setPlatformId(long platformId)
    {
        this.platformId = platformId;
    }

    /**
     * @return the platformName
     */
    public String getPlatformName()
    {
        return platformName;
    }

    /**
     * @param platformName
     *            the platformName to set
     */
    public void setPlatformName(String platformName)
    {
        this.platformName = platformName;
    }

    /**
     * @return the imagetextType
     */
    public long getImagetextType()
    {
        return imagetextType;
    }

    /**
     * @param imagetextType
     *            the imagetextType to set
     */
    public void setImagetextType(long imagetextType)
    {
        this.imagetextType = imagetextType;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    /**
     * @return the publicMessageId
     */
    public String getPublicMessageId()
    {
        return publicMessageId;
    }

    /**
     * @param publicMessageId
     *            the publicMessageId to set
     */
    public void setPublicMessageId(String publicMessageId)
    {
        this.publicMessageId = publicMessageId;
    }

    /**
     * 将字段写入头，描述和链接分别作为子消息放入包含体
     */
    @Override
    public byte[] getMultimedia()
    {
        // Headers are written in the order 1 to 9 and then 0x10, each carrying the current field
        // value, so every field is emitted whether or not it was set.
        CinMessage mCinMessage = new CinMessage((byte) TYPE_PUBLIC_EMAIL);

        mCinMessage.addHeader(new CinHeader(HEADER_TITLE, title));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGEID, imageId));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGESIZE, imageSize));
        mCinMessage.addHeader(new CinHeader(HEADER_DESCRIPTION, description));
        mCinMessage.addHeader(new CinHeader(HEADER_PLATFORMID, platformId));
        mCinMessage.addHeader(new CinHeader(HEADER_PLATFORMNAME, platformName));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETEXTTYPE, imagetextType));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETHUMBPATH, imagePath));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETHUMBSTATUS, mImageStatus));
        mCinMessage.addHeader(new CinHeader(HEADER_PUBLICMESSAGEID, publicMessageId));

        // Description and URL are also nested as their own type-2 messages. Sub-header 1 tags the
        // description and sub-header 2 the URL, each with the value 1, and setMultimedia tells
        // them apart by those sub-header types.
        CinMessage descriptionMsg = new CinMessage((byte) 2);
        descriptionMsg.addHeader(new CinHeader((byte) 1, (long) 1));
        descriptionMsg.addBody(new CinBody(description));
        CinMessage urlMsg = new CinMessage((byte) 2);
        urlMsg.addHeader(new CinHeader((byte) 2, (long) 1));
        urlMsg.addBody(new CinBody(url));
        // The body order is description then URL. The reader matches by sub-header, so it does not
        // depend on this order.
        mCinMessage.addBody(new CinBody(descriptionMsg.toBytes()));
        mCinMessage.addBody(new CinBody(urlMsg.toBytes()));

        return mCinMessage.toBytes();
    }
    
    /**
     * Second encoding with outer type 98. It stores the inherited mId under header 0x10 instead of
     * publicMessageId and adds header 10 holding the byte 13. The body layout matches
     * getMultimedia, and parseFromBlob reads this form back.
     */
    public byte[] toBlob(){
        CinMessage mCinMessage = new CinMessage((byte) 98);
        mCinMessage.addHeader(new CinHeader(HEADER_TITLE, title));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGEID, imageId));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGESIZE, imageSize));
        mCinMessage.addHeader(new CinHeader(HEADER_DESCRIPTION, description));
        mCinMessage.addHeader(new CinHeader(HEADER_PLATFORMID, platformId));
        mCinMessage.addHeader(new CinHeader(HEADER_PLATFORMNAME, platformName));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETEXTTYPE, imagetextType));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETHUMBPATH, imagePath));
        mCinMessage.addHeader(new CinHeader(HEADER_IMAGETHUMBSTATUS, mImageStatus));
        mCinMessage.addHeader(new CinHeader(HEADER_PUBLICMESSAGEID, mId));
        // Header 10 is written only here; neither reader in this class maps it, so it falls to the
        // default case when parsed.
        mCinMessage.addHeader(new CinHeader((byte) 10, (byte) 13));

        CinMessage descriptionMsg = new CinMessage((byte) 2);
        descriptionMsg.addHeader(new CinHeader((byte) 1, (long) 1));
        descriptionMsg.addBody(new CinBody(description));
        CinMessage urlMsg = new CinMessage((byte) 2);
        urlMsg.addHeader(new CinHeader((byte) 2, (long) 1));
        urlMsg.addBody(new CinBody(url));
        mCinMessage.addBody(new CinBody(descriptionMsg.toBytes()));
        mCinMessage.addBody(new CinBody(urlMsg.toBytes()));

        return mCinMessage.toBytes();
    }
    
    /**
     * 解析message的结构
     */
    @Override
    public void setMultimedia(byte[] note)
    {
        // Each known header is restored to its field and unknown header types are skipped. Fields
        // whose header is absent keep their previous values.
        CinMessage mCinMessage = CinMessageReader.parse(note);
        for (CinHeader header : mCinMessage.getHeaders())
        {
            byte type = header.getType();
            switch (type)
            {
                case HEADER_TITLE:
                    title = header.getString();
                    break;
                case HEADER_IMAGEID:
                    imageId = header.getString();
                    break;
                case HEADER_IMAGESIZE:
                    imageSize = header.getInt64();
                    break;

                case HEADER_DESCRIPTION:
                    description = header.getString();
                    break;
                case HEADER_PLATFORMID:
                    platformId = header.getInt64();
                    break;
                case HEADER_PLATFORMNAME:
                    platformName = header.getString();
                    break;
                case HEADER_IMAGETEXTTYPE:
                    imagetextType = header.getInt64();
                    break;
                case HEADER_IMAGETHUMBPATH:
                    imagePath = header.getString();
                    break;
                case HEADER_IMAGETHUMBSTATUS:
                    mImageStatus = header.getInt64();
                    break;
                case HEADER_PUBLICMESSAGEID:
                    publicMessageId = header.getString();
                    break;
                default:
                    break;
            }
        }

        // Each body is parsed as a nested message. One carrying sub-header 1 supplies the
        // description, overriding the header copy read above, and one carrying sub-header 2
        // supplies the URL. HEADER_TITLE and HEADER_IMAGEID are used here only for their values 1
        // and 2.
        for (int i = 0; i < mCinMessage.getBodys().size(); i++)
        {
            CinBody mCinBody = mCinMessage.getBodys().get(i);
            CinMessage cinMessage = CinHelper.parseMsgFromBody(mCinBody);
            if (cinMessage.getHeader(HEADER_TITLE) != null && cinMessage.getBody() != null)
                description = cinMessage.getBody().getString();
            else if (cinMessage.getHeader(HEADER_IMAGEID) != null && cinMessage.getBody() != null)
                url = cinMessage.getBody().getString();
        }
    }

    /**
     * For example, key "abc" gives DirectoryBuilder.DIR_IMAGE followed by "abc.jpg"; the key is
     * appended directly with no separator added.
     */
    public static String getDefaultThumbPath(String key)
    {
        return DirectoryBuilder.DIR_IMAGE + key + ".jpg"; 
    }

    public void setDefaultImagePath()
    {
        // Only a message that reports a thumbnail gets a path derived from imageId; otherwise
        // imagePath stays as it was.
        if (hasThumb())
        {
            imagePath = getDefaultThumbPath(this.imageId);
        }
    }

    public boolean isThumbReady()
    {
        // An empty or null path counts as not ready, without touching the file system.
        if (TextUtils.isEmpty(imagePath))
        {
            return false;
        }
        File file = new File(imagePath);
        // Readiness needs an exact size match: with imageSize 2048, a 1024-byte file returns
        // false.
        return file.exists() && file.length() == imageSize;
    }

    public void requestDownloadThumb()
    {
        // Statuses 2 and 4 both suppress a new request. Because status 2 is set below before the
        // call, repeated calls do not re-request while the status stays 2.
        if (getThumbStatus() != 4
                && getThumbStatus() != 2)
        {
            // Without a current session nothing happens, and the status is left unchanged.
            RCSSession session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
            if (session != null)
            {
                Trace.T();
                setThumbStatus(2);
                RCSAppContext.getInstance()
                        .getAidlManager()
                        .downloadMsgFile(session.getSessionId(), getMessageId(),
                                1, -1);
            }
        }
    }
    
    /**
     * Reads a message already parsed from toBlob's bytes. Unlike setMultimedia, header 0x10
     * restores the inherited mId rather than publicMessageId.
     */
    public void parseFromBlob(CinMessage mCinMessage){
        for (CinHeader header : mCinMessage.getHeaders())
        {
            byte type = header.getType();
            switch (type)
            {
                case HEADER_TITLE:
                    title = header.getString();
                    break;
                case HEADER_IMAGEID:
                    imageId = header.getString();
                    break;
                case HEADER_IMAGESIZE:
                    imageSize = header.getInt64();
                    break;

                case HEADER_DESCRIPTION:
                    description = header.getString();
                    break;
                case HEADER_PLATFORMID:
                    platformId = header.getInt64();
                    break;
                case HEADER_PLATFORMNAME:
                    platformName = header.getString();
                    break;
                case HEADER_IMAGETEXTTYPE:
                    imagetextType = header.getInt64();
                    break;
                case HEADER_IMAGETHUMBPATH:
                    imagePath = header.getString();
                    break;
                case HEADER_IMAGETHUMBSTATUS:
                    mImageStatus = header.getInt64();
                    break;
                case HEADER_PUBLICMESSAGEID:
                    mId = header.getString();
                    break;
                default:
                    break;
            }
        }

        // Same body rule as setMultimedia: sub-header 1 overrides the description and sub-header 2
        // sets the URL.
        for (int i = 0; i < mCinMessage.getBodys().size(); i++)
        {
            CinBody mCinBody = mCinMessage.getBodys().get(i);
            CinMessage cinMessage = CinHelper.parseMsgFromBody(mCinBody);
            if (cinMessage.getHeader(HEADER_TITLE) != null && cinMessage.getBody() != null)
                description = cinMessage.getBody().getString();
            else if (cinMessage.getHeader(HEADER_IMAGEID) != null && cinMessage.getBody() != null)
                url = cinMessage.getBody().getString();
        }
    }

}
