package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;

/**
 * An organize (enterprise group, table Organize): like RCSGroup, plus an administrator, a
 * portrait, a proclamation and an introduction.
 */
public class Organize implements Parcelable {

    public long groupId;
    public String groupName;
    public int groupMaxCount;
    public long version;
    public long creatorId;
    public int msgType = -1;
    public boolean isTop;
    public long admin;
    public String groupPortraitid;
    public String groupProclamation;
    public String groupIntroduction;

    public Organize() {
    }

    public boolean isSelfCreator() {
        return RCSAppContext.getInstance().mAccount != null
                && creatorId == RCSAppContext.getInstance().mAccount.userId;
    }

    public boolean isAdmin(long userId) {
        return admin == userId;
    }

    /** The creator's contact, null when the creator is unknown. */
    public TContact getCreator() {
        if (creatorId <= 0) {
            Trace.F("invalid creatorId " + creatorId + " for organize " + groupId);
            return null;
        }
        if (isSelfCreator()) {
            return RCSAppContext.getInstance().getSelfContact();
        }
        return RCSAppContext.getInstance().getContactManager().getContactByUserId(creatorId);
    }

    /** Copies every field except groupId and isTop. */
    public void replace(Organize another) {
        groupName = another.groupName;
        groupMaxCount = another.groupMaxCount;
        version = another.version;
        creatorId = another.creatorId;
        msgType = another.msgType;
        admin = another.admin;
        groupPortraitid = another.groupPortraitid;
        groupProclamation = another.groupProclamation;
        groupIntroduction = another.groupIntroduction;
    }

    protected Organize(Parcel in) {
        groupId = in.readLong();
        groupName = in.readString();
        groupMaxCount = in.readInt();
        version = in.readLong();
        creatorId = in.readLong();
        msgType = in.readInt();
        isTop = in.readByte() == 1;
        admin = in.readLong();
        groupPortraitid = in.readString();
        groupProclamation = in.readString();
        groupIntroduction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupMaxCount);
        dest.writeLong(version);
        dest.writeLong(creatorId);
        dest.writeInt(msgType);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeLong(admin);
        dest.writeString(groupPortraitid);
        dest.writeString(groupProclamation);
        dest.writeString(groupIntroduction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Organize> CREATOR = new Creator<Organize>() {
        @Override
        public Organize createFromParcel(Parcel in) {
            return new Organize(in);
        }

        @Override
        public Organize[] newArray(int size) {
            return new Organize[size];
        }
    };
}
