/*
 * Describes one chat group: its global id, names, member limit, version, creator, top flag,
 * message-notification mode and introduction. It can be passed between components as a Parcelable.
 * Creator lookups go through the RCSAppContext singleton. The signed-in account's userId decides
 * whether the creator is the local user; otherwise the contact manager resolves the id. replace
 * copies another group's details into this instance in place, and the parcel writer and CREATOR
 * share one fixed field order.
 */
package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;

/**
 * @brief 组实体类
 */
public class RCSGroup implements Parcelable {
    public static final int GROUP_MSG_RECEIVE_AND_ALARM = 1;    // 新消息提醒
    public static final int GROUP_MSG_RECEIVE_SCLIENCE = 2;     // 接收消息但不提醒
    public static final int GROUP_MSG_NOT_RECEIVE = 3;          // 屏蔽新消息(不接收不提醒)

    public long groupId;            // 组的全局ID
    public String groupName;
    public String groupNickName;    // 组显示名称，跟groupName字段不同
    public boolean showNickName;
    public int groupMaxCount;
    public long version;
    public long creatorId;            // 创建者userId
    public boolean isTop;
    /**
     * Starts at -1, which is outside the three GROUP_MSG_* values, until a setting is assigned.
     */
    public int msgType = -1;    // 消息免打扰设置
    public String intro; // 群介绍


    public boolean isSelfCreator(){
        return creatorId == RCSAppContext.getInstance().mAccount.userId;
    }

    /**
     * A group counts as initialised once any one of creatorId, version or groupMaxCount holds a
     * value. A group with only its id and names set (creatorId 0, version 0, groupMaxCount 0)
     * returns false.
     */
    public boolean isInited(){
        return creatorId != 0
            || version > 0
            || groupMaxCount != 0;
    }

    /**
     * Logs and returns null when creatorId is zero or below. Returns the local contact when the
     * creator is the signed-in user. Otherwise returns whatever the contact manager finds for the
     * id, which may itself be null.
     */
    public TContact getCreator()
    {
        if (creatorId <= 0) {
            Trace.F("invalid creatorId id " + creatorId + " for group " + groupId);
            return null;
        }
        if (isSelfCreator()){
            return RCSAppContext.getInstance().getSelfContact();
        }
        return RCSAppContext.getInstance().getContactManager().getContactByUserId(creatorId);
    }

    /**
     * Same lookup as getCreator, but gives an empty string instead of null for an invalid id or an
     * unknown contact.
     */
    public String getCreatorName(){
        if (creatorId <= 0) {
            Trace.F("invalid creatorId id " + creatorId + " for group " + groupId);
            return "";
        }
        if (isSelfCreator()){
            return RCSAppContext.getInstance().getSelfContact().getDisplayName();
        }
        TContact creator = RCSAppContext.getInstance().getContactManager().getContactByUserId(creatorId);
        return (creator != null)?creator.getDisplayName() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the descriptive fields from another group, which must be non-null. groupId and isTop
     * are not copied, so this instance keeps its own values for both.
     */
    public void replace(RCSGroup another) {
        groupName = another.groupName;
        groupNickName = another.groupNickName;
        showNickName = another.showNickName;
        groupMaxCount = another.groupMaxCount;
        version = another.version;
        creatorId = another.creatorId;
        msgType = another.msgType;
        intro = another.intro;
    }

    public void parseFromGetInfo(CinMessage msg) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupNickName);
        dest.writeInt(this.groupMaxCount);
        dest.writeLong(this.version);
        dest.writeLong(this.creatorId);
        dest.writeInt(this.msgType);
        dest.writeByte((byte) (this.isTop ? 1 : 0));
        dest.writeByte((byte) (this.showNickName ? 1 : 0));
        dest.writeString(this.intro);
    }

    public static final Creator<RCSGroup> CREATOR = new Creator<RCSGroup>() {
        @Override
        public RCSGroup createFromParcel(Parcel source) {
            RCSGroup group = new RCSGroup();
            group.groupId = source.readLong();
            group.groupName = source.readString();
            group.groupNickName = source.readString();
            group.groupMaxCount = source.readInt();
            group.version = source.readLong();
            group.creatorId = source.readLong();
            group.msgType = source.readInt();
            // Only a byte of exactly 1 reads as true, matching the 1 or 0 the writer produces.
            group.isTop = source.readByte() == 1;
            group.showNickName = source.readByte() == 1;
            group.intro = source.readString();
            return group;
        }


        @Override
        public RCSGroup[] newArray(int size) {
            return new RCSGroup[size];
        }
    };
}
