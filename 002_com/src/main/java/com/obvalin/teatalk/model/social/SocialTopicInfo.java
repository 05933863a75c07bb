package com.obvalin.teatalk.model.social;

import com.dalnetix.cinclient.brokers.social.SocialBodyUtil;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.application.RCSAppContext;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One social-circle topic (a "moment"). messageId is the local id of a topic created on this
 * device (row key while it is a draft/unsent); topicId is the server id. status: 0 draft,
 * 1 sending, 2 sent, 3 send failed. visibleType: 0 public, 1 private, 2 visible to some, 3
 * hidden from some. It is Parcelable only (so Intent.putExtra is unambiguous); the attachments,
 * comments and praises travel in their Java serialised form, the UI-side contacts (rcsContact,
 * at list) are not carried.
 */
public class SocialTopicInfo implements Parcelable {

    public static final int STATUS_DRAFT = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FAILED = 3;

    public String messageId;
    public long topicId;
    public long userId;
    public String content;
    public long dateTime;
    public long version;
    public int status;
    public int visibleType;
    public List<Long> atUserIds;
    /** The users a topic of visibleType 2 is shown to, or one of type 3 is hidden from. */
    public List<Long> visibleUserIds;
    public List<SocialComment> commentIds;
    public List<ImageInfo> imageInfos;
    public ImageInfo videoInfo;
    public ImageInfo voiceInfo;
    public RCSLocation location;
    public MessageForward messageForward;
    public Map<Long, SocialPraise> praiseMap;
    /** Filled on the UI side from the contact cache. */
    public TContact rcsContact;
    public boolean hasAtMe;
    public boolean hasParseAtMe;
    /** Cached line count of the content text, 0 while not measured. */
    public int textLineCount;

    private ArrayList<TContact> mAtList;

    public List<SocialComment> getComments() {
        return commentIds == null ? new ArrayList<SocialComment>() : commentIds;
    }

    public List<SocialPraise> getPraises() {
        if (praiseMap == null) {
            return new ArrayList<SocialPraise>();
        }
        return new ArrayList<SocialPraise>(praiseMap.values());
    }

    public TContact getContact() {
        return rcsContact;
    }

    public void setAtList(ArrayList<TContact> atList) {
        mAtList = atList;
    }

    public ArrayList<TContact> getAtList() {
        return mAtList;
    }

    /** True when the signed-in user has praised this topic. */
    public boolean isPraised() {
        if (praiseMap == null || praiseMap.isEmpty()) {
            return false;
        }
        TContact self = RCSAppContext.getInstance() == null ? null : RCSAppContext.getInstance().getSelfContact();
        return self != null && praiseMap.containsKey(self.getUserId());
    }

    /** The content bodies of a publish request (see {@link SocialBodyUtil} for the encoding). */
    public ArrayList<CinBody> getRequestBodys() {
        return SocialBodyUtil.buildItemBodys(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SocialTopicInfo() {
    }

    @SuppressWarnings("unchecked")
    protected SocialTopicInfo(Parcel in) {
        messageId = in.readString();
        topicId = in.readLong();
        userId = in.readLong();
        content = in.readString();
        dateTime = in.readLong();
        version = in.readLong();
        status = in.readInt();
        visibleType = in.readInt();
        atUserIds = (List<Long>) in.readSerializable();
        commentIds = (List<SocialComment>) in.readSerializable();
        imageInfos = (List<ImageInfo>) in.readSerializable();
        videoInfo = (ImageInfo) in.readSerializable();
        voiceInfo = (ImageInfo) in.readSerializable();
        location = (RCSLocation) in.readSerializable();
        messageForward = (MessageForward) in.readSerializable();
        praiseMap = (Map<Long, SocialPraise>) in.readSerializable();
        hasAtMe = in.readInt() != 0;
        hasParseAtMe = in.readInt() != 0;
        textLineCount = in.readInt();
        visibleUserIds = (List<Long>) in.readSerializable();
    }

    private static java.io.Serializable list(List<?> list) {
        return list == null ? null : new ArrayList<Object>(list);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeLong(topicId);
        dest.writeLong(userId);
        dest.writeString(content);
        dest.writeLong(dateTime);
        dest.writeLong(version);
        dest.writeInt(status);
        dest.writeInt(visibleType);
        dest.writeSerializable(list(atUserIds));
        dest.writeSerializable(list(commentIds));
        dest.writeSerializable(list(imageInfos));
        dest.writeSerializable(videoInfo);
        dest.writeSerializable(voiceInfo);
        dest.writeSerializable(location);
        dest.writeSerializable(messageForward);
        dest.writeSerializable(praiseMap == null ? null : new java.util.LinkedHashMap<Long, SocialPraise>(praiseMap));
        dest.writeInt(hasAtMe ? 1 : 0);
        dest.writeInt(hasParseAtMe ? 1 : 0);
        dest.writeInt(textLineCount);
        dest.writeSerializable(list(visibleUserIds));
    }

    public static final Creator<SocialTopicInfo> CREATOR = new Creator<SocialTopicInfo>() {
        @Override
        public SocialTopicInfo createFromParcel(Parcel source) {
            return new SocialTopicInfo(source);
        }

        @Override
        public SocialTopicInfo[] newArray(int size) {
            return new SocialTopicInfo[size];
        }
    };
}
