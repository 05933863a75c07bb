package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A contact tag (table RCSTag) with its members (table tag_mapping). */
public class RCSTag implements Parcelable {

    public long tagId;
    public String tagName;
    /** Text of the tag's member names for display. */
    public String conetent;
    public List<Long> userIds = new ArrayList<Long>();

    public RCSTag() {
    }

    /** Copies name, content and members; tagId stays. */
    public void replace(RCSTag another) {
        tagName = another.tagName;
        conetent = another.conetent;
        userIds = another.userIds;
    }

    protected RCSTag(Parcel in) {
        tagId = in.readLong();
        tagName = in.readString();
        conetent = in.readString();
        long[] ids = in.createLongArray();
        userIds = new ArrayList<Long>();
        if (ids != null) {
            for (long id : ids) {
                userIds.add(id);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tagId);
        dest.writeString(tagName);
        dest.writeString(conetent);
        long[] ids = new long[userIds == null ? 0 : userIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = userIds.get(i);
        }
        dest.writeLongArray(ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RCSTag> CREATOR = new Creator<RCSTag>() {
        @Override
        public RCSTag createFromParcel(Parcel in) {
            return new RCSTag(in);
        }

        @Override
        public RCSTag[] newArray(int size) {
            return new RCSTag[size];
        }
    };
}
