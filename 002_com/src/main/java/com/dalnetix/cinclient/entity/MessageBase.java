package com.dalnetix.cinclient.entity;

import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.sync.TContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat message as stored and shown by the SDK. Subclasses add their own content and store it as
 * the "multimedia" blob (the encoding of an inner CinMessage) through getMultimedia/setMultimedia.
 * Direction 0 = sent by this user, 1 = received.
 */
public abstract class MessageBase implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int mType;
    protected String mId;
    protected int mDirection;
    protected int mFileStatus;
    protected boolean mIsBurnMessage;
    protected String mContent;
    protected long mFrom;
    protected long mTo;
    protected long mDatetime;
    protected long mLocalDatetime;
    protected long mSequence;
    protected long mLocalSequence;
    protected int mMsgStatus;
    protected int mThumbStatus;
    protected boolean mRead;
    protected boolean mListen;
    protected boolean mDelete;
    protected boolean mAtMe;
    protected String mAtUserIds;
    protected List<Long> mUserIds;
    protected byte[] mTosByteArray;
    protected List<String> mMobiles;
    protected String mTip;
    protected long mReadTime;
    protected boolean mShowTime;
    protected boolean mGroupMessage;
    protected boolean mResend;

    /** Id of the sender as the subclass knows it, or null. */
    public abstract String getFromID();

    /** The content of the subclass encoded as an inner message, or null when it has none. */
    public abstract byte[] getMultimedia();

    public abstract void setMultimedia(byte[] data);

    public String getMessageId() {
        return mId;
    }

    public void setMessageId(String messageId) {
        mId = messageId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public int getFileStatus() {
        return mFileStatus;
    }

    public void setFileStatus(int fileStatus) {
        mFileStatus = fileStatus;
    }

    public boolean isBurnMessage() {
        return mIsBurnMessage;
    }

    public void setIsBurnMessage(boolean burn) {
        mIsBurnMessage = burn;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getFrom() {
        return mFrom;
    }

    public void setFrom(long from) {
        mFrom = from;
    }

    public long getTo() {
        return mTo;
    }

    public void setTo(long to) {
        mTo = to;
    }

    public long getDateTime() {
        return mDatetime;
    }

    public void setDatetime(long datetime) {
        mDatetime = datetime;
    }

    public void setDateTime(long datetime) {
        mDatetime = datetime;
    }

    public long getLocalDatetime() {
        return mLocalDatetime;
    }

    public void setLocalDatetime(long localDatetime) {
        mLocalDatetime = localDatetime;
    }

    public long getSequence() {
        return mSequence;
    }

    public void setSequence(long sequence) {
        mSequence = sequence;
    }

    public long getLocalSequence() {
        return mLocalSequence;
    }

    public void setLocalSequence(long localSequence) {
        mLocalSequence = localSequence;
    }

    public int getMsgStatus() {
        return mMsgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        mMsgStatus = msgStatus;
    }

    public int getThumbStatus() {
        return mThumbStatus;
    }

    public void setThumbStatus(int thumbStatus) {
        mThumbStatus = thumbStatus;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public boolean isListen() {
        return mListen;
    }

    public void setListen(boolean listen) {
        mListen = listen;
    }

    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }

    public boolean isAtMe() {
        return mAtMe;
    }

    public void setAtMe(boolean atMe) {
        mAtMe = atMe;
    }

    public String getAtUserIds() {
        return mAtUserIds;
    }

    public void setAtUserIds(String atUserIds) {
        mAtUserIds = atUserIds;
    }

    public ArrayList<Long> getUserIds() {
        return (ArrayList<Long>) mUserIds;
    }

    /** Kept as an ArrayList (a copy when another list type is given). */
    public void setUserIds(List<Long> userIds) {
        mUserIds = userIds == null || userIds instanceof ArrayList ? userIds : new ArrayList<Long>(userIds);
    }

    public byte[] getTosByteArray() {
        return mTosByteArray;
    }

    public void setTosByteArray(byte[] tosByteArray) {
        mTosByteArray = tosByteArray;
    }

    public ArrayList<String> getMobiles() {
        return (ArrayList<String>) mMobiles;
    }

    /** Kept as an ArrayList (a copy when another list type is given). */
    public void setMobiles(List<String> mobiles) {
        mMobiles = mobiles == null || mobiles instanceof ArrayList ? mobiles : new ArrayList<String>(mobiles);
    }

    /**
     * Copies the identity and state of another message (id, peers, times, sequences, status and
     * flags, recipients); the type, content and attachment of this message are kept.
     */
    public void cloneBaseData(MessageBase other) {
        setMessageId(other.getMessageId());
        setDirection(other.getDirection());
        setFrom(other.getFrom());
        setTo(other.getTo());
        setDatetime(other.getDateTime());
        setLocalDatetime(other.getLocalDatetime());
        setSequence(other.getSequence());
        setLocalSequence(other.getLocalSequence());
        setMsgStatus(other.getMsgStatus());
        setFileStatus(other.getFileStatus());
        setIsBurnMessage(other.isBurnMessage());
        setRead(other.isRead());
        setListen(other.isListen());
        setDelete(other.isDelete());
        setAtMe(other.isAtMe());
        setAtUserIds(other.getAtUserIds());
        setUserIds(other.getUserIds());
        setMobiles(other.getMobiles());
        setGroupMessage(other.isGroupMessage());
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        mTip = tip;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public void setReadTime(long readTime) {
        mReadTime = readTime;
    }

    public boolean isShowTime() {
        return mShowTime;
    }

    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
    }

    public boolean isGroupMessage() {
        return mGroupMessage;
    }

    public void setGroupMessage(boolean groupMessage) {
        mGroupMessage = groupMessage;
    }

    public boolean isResend() {
        return mResend;
    }

    public void setResend(boolean resend) {
        mResend = resend;
    }

    /** Image (2), video (5), location (6) and emoticon (9) messages carry a thumbnail. */
    public boolean hasThumb() {
        switch (mType) {
            case 2:
            case 5:
            case 6:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Messages whose content is a file to upload or download: image, voice, file, video,
     * location, emoticon and user-defined file (all MessageMultiple).
     */
    public boolean needHandleFile() {
        switch (mType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /** Display name of the sender from the contact data, or the sender id when unknown. */
    public String getFromName() {
        try {
            ArrayList<TContact> list = RCSContactDataDAO.getDataByUserIdNoParse(mFrom);
            if (list != null && !list.isEmpty() && list.get(0).getDisplayName() != null) {
                return list.get(0).getDisplayName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(mFrom);
    }
}
