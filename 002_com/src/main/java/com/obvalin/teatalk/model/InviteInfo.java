package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A friend invitation (table invite_info). */
public class InviteInfo implements Parcelable {

    public long user_id;
    public int type;
    public long datetime;
    public String name;
    public boolean is_read;

    public InviteInfo() {
    }

    protected InviteInfo(Parcel in) {
        user_id = in.readLong();
        type = in.readInt();
        datetime = in.readLong();
        name = in.readString();
        is_read = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(user_id);
        dest.writeInt(type);
        dest.writeLong(datetime);
        dest.writeString(name);
        dest.writeByte((byte) (is_read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InviteInfo> CREATOR = new Creator<InviteInfo>() {
        @Override
        public InviteInfo createFromParcel(Parcel in) {
            return new InviteInfo(in);
        }

        @Override
        public InviteInfo[] newArray(int size) {
            return new InviteInfo[size];
        }
    };
}
