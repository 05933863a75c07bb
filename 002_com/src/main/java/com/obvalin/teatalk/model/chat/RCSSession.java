/*
 * Represents a chat session entry, carrying its id, type, peer, unread counters, last and draft
 * messages and display flags. It is Parcelable, with writeToParcel and the Parcel constructor
 * handling fields in one fixed order. It is also Delayed, so getDelay and compareTo measure and
 * order sessions by updateTime. Equality and hashing use only the session id, which the typed
 * constructor derives from the peer id.
 */
package com.obvalin.teatalk.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cinclient.entity.MessageBase;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class RCSSession implements Parcelable,Cloneable,Delayed {
    /**
     * Session type codes are stored in mSessionType; only SESSION_TYPE_MULTIPLE gets special
     * handling here, in the typed constructor.
     */
    public static final int SESSION_TYPE_SINGLE= 0;
    public static final int SESSION_TYPE_MULTIPLE= 1;
    public static final int SESSION_TYPE_GROUP= 2;
    public static final int SESSION_TYPE_NOTIFY= 3;
    public static final int SESSION_TYPE_EUT_NOTIFICATION = 4;
	public static final int SESSION_TYPE_PUBLIC_ACCOUNT = 5;
	public static final int SESSION_TYPE_PUBLIC_PLATFORM = 6;
	public static final int SESSION_TYPE_PUBLIC_EMAIL = 7;
    public static final int SESSION_TYPE_ORGANIZE = 8 ;
    public static final int SESSION_TYPE_ORGANIZE_NOTIFICATION = 9 ;
	

    public static final int SESSION_PUBLIC_SESSIONID = -1;
    /**
     * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<RCSSession> CREATOR = new Parcelable.Creator<RCSSession>() {
        public RCSSession createFromParcel(Parcel in) {
            return new RCSSession(in);
        }

        public RCSSession[] newArray(int size) {
            return new RCSSession[size];
        }
    };

    protected String mSessionId;
    protected int mSessionType;
    protected int mUnreadCount;
    protected int mBurnUnreadCount;
    protected MessageBase mLastMessage;
    protected MessageBase mDraftMessage;
    protected long mPeerId;
    protected String mName;
    protected boolean isTop;
    protected boolean isShow;
    protected boolean isBurnSession;
    /**
     * Defaults to 1 unless a parcel supplies another value.
     */
    protected int msgType=1;
	
	private long mMaxVersion;

    public void setUpdateTime(long updateTime){
    	this.updateTime = updateTime;
    }
    
    public long getMaxVersion() {
		return mMaxVersion;
	}

	public void setMaxVersion(long mMaxVersion) {
		this.mMaxVersion = mMaxVersion;
	}
    
    protected RCSSession(){

    }

    /**
     * A multiple-type session always gets the fixed id "_multiple", so all such sessions compare
     * equal. Other types use the peer id as text; for example, peerId 1001 with type 2 gives id
     * "1001". Because the type is not part of the id, a single and a group session for the same
     * peer id are equal.
     */
    protected RCSSession(long peerId, int type) {
        if (type == SESSION_TYPE_MULTIPLE) {
            mSessionId = "_multiple";
        } else {
            mSessionId = String.valueOf(peerId);
        }
        mPeerId = peerId;
        mSessionType = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either side alone
     * misaligns every later value. updateTime is not in the parcel, so an unparceled session has
     * updateTime 0 and a delay that has already expired.
     */
    protected RCSSession(Parcel in) {
        this.mSessionId = in.readString();
        this.mSessionType = in.readInt();
        this.mUnreadCount = in.readInt();
        this.mBurnUnreadCount = in.readInt();
        this.mPeerId = in.readLong();
        this.mName = in.readString();
        this.isTop = in.readByte() == 0 ? false : true;
        // The messages travel through Java serialization, so each MessageBase and everything it
        // references must be serializable.
        this.mLastMessage = (MessageBase) in.readSerializable();
        this.mDraftMessage = (MessageBase) in.readSerializable();
        this.isShow = in.readByte() == 0 ? false : true;
        this.isBurnSession = in.readByte() == 0 ? false : true;
        this.msgType = in.readInt();
        this.mMaxVersion= in.readLong();
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public int getSessionType() {
        return mSessionType;
    }

    public void setSessionType(int sessionType) {
        this.mSessionType = sessionType;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadcount) {
        this.mUnreadCount = unreadcount;
    }

    public long getPeerId() {
        return mPeerId;
    }

    public void setPeerId(long peerId) {
        this.mPeerId = peerId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getBurnUnreadCount() {
        return mBurnUnreadCount;
    }

    public void setBurnUnreadCount(int burnUnreadCount) {
        this.mBurnUnreadCount = burnUnreadCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public MessageBase getLastMessage() {
        return mLastMessage;
    }

    public void setLastMessage(MessageBase lastMessage) {
        this.mLastMessage = lastMessage;
    }

    public MessageBase getDraftMessage() {
        return mDraftMessage;
    }

    public void setDraftMessage(MessageBase draftMessage) {
        this.mDraftMessage = draftMessage;
    }

    public boolean isBurnSession() {
        return isBurnSession;
    }

    public void setIsBurnSession(boolean isBurnSession) {
        this.isBurnSession = isBurnSession;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses only mSessionId, matching equals; a null id hashes to 31.
        result = prime * result + ((mSessionId == null) ? 0 : mSessionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain RCSSession
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RCSSession other = (RCSSession) obj;
        if (mSessionId == null) {
            if (other.mSessionId != null) {
                return false;
            }
        } else if (!mSessionId.equals(other.mSessionId)) {
            return false;
        }
        return true;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * A shallow copy from Object.clone: the clone shares the same last and draft MessageBase
     * objects.
     */
    public RCSSession clone() throws java.lang.CloneNotSupportedException {
        return (RCSSession) super.clone();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeInt(mSessionType);
        dest.writeInt(mUnreadCount);
        dest.writeInt(mBurnUnreadCount);
        dest.writeLong(mPeerId);
        dest.writeString(mName);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeSerializable(mLastMessage);
        dest.writeSerializable(mDraftMessage);
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeByte((byte) (isBurnSession ? 1 : 0));
        dest.writeInt(msgType);
        dest.writeLong(mMaxVersion);
    }
    // time in milliseconds at which this session's delay expires
    private long updateTime;

    @Override
    public long getDelay(TimeUnit unit) {
        // Returns the time remaining until updateTime, negative once it has passed; for example,
        // an updateTime 5000 ms ahead gives getDelay(SECONDS) of 5.
        return unit.convert(updateTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed another) {
        // This session sorts after a null or non-RCSSession argument.
        if (another == null || !(another instanceof RCSSession))
            return 1;
        if(another==this)return 0;
        RCSSession obj=(RCSSession) another;
        // The session with the earlier updateTime sorts first, and equal times also return -1; for
        // example, 1000 against 2000 gives -1, and 2000 against 1000 gives 1.
        long d = (updateTime - obj.updateTime);
        if (d <= 0) {
            return -1;
        } else {
            return 1;
        }
    }
}
